/*
 * Holds the app's serializable settings and adds helpers for uppercase hex conversion, for mapping
 * the vendor code to a device type constant, and for string encryption. FNENCRYPT encrypts text
 * and returns hex through toHex, and FNDECRYPT reverses this through toByte. Both take the cipher
 * name, key and IV from NxCore's native methods, so they depend on NxCore's library having loaded.
 */
package com.jalbeza.mprms.lib;

import java.io.Serializable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.util.EncodingUtils;

public class NxCfg implements Serializable{
	private static final long serialVersionUID = 1L;

	public String device_id;
	
	public String appname;
	public int vendor = 0;
	public boolean admin_mode = false;
	public int appid = 0;
	public String MPW;
	public boolean opengl_scale = true; //opengl 스케일링 모드.
	public boolean capture_type = true; // 녹화 타입.
	public boolean deinterlace = false; //디인터레이스 적용.
	public int autotimeout = 0; //오토로그아웃 타임. 0:no
	public boolean menu_autohide = true; // 메뉴 오토 hide
	public boolean wasScreenOn = true;
	public boolean keepScreenOn = true;
	public boolean securityLogin = false; // 설정시 시큐리티멤버 로그인 여부.
	public int dateFormatOn = 0; //날짜 포멧.
	public boolean push = false;
	public boolean popup = false;
	public boolean sound = true;
	public boolean vib = false;
	public boolean hide_securityLoginPopup = false;
	public boolean hide_notice = true;
	public int last_notinum = -1;
	public int dborder = 0;
	public int cpu_core = 1;
	public boolean auto_launch = false; //앱 자동실행. default=false
	public boolean fire_app = false; //FIRE TV 제조사 적용.
	public int alpha; //FIRE TV용 버튼 alpha
	public int x;
	public int y;
	
	public static final int BY_DEVICE_TYPE_MV3000_iOS
		= 1;
	public static final int BY_DEVICE_TYPE_MV3000_ANDROID
		= 2;
	public static final int BY_DEVICE_TYPE_MPRMS_iOS
		= 3;
	public static final int BY_DEVICE_TYPE_MPRMS_ANDROID
		= 4;
	public static final int BY_DEVICE_TYPE_MYCAM_iOS
		= 5;
	public static final int BY_DEVICE_TYPE_MYCAM_ANDROID
		= 6;
	public static final int BY_DEVICE_TYPE_OLLEH_iOS
		= 7;
	public static final int BY_DEVICE_TYPE_OLLEH_ANDROID
		= 8;
	public static final int BY_DEVICE_TYPE_SUNIL_iOS
		= 9;
	public static final int BY_DEVICE_TYPE_SUNIL_ANDROID
		= 10;
	public static final int BY_DEVICE_TYPE_UBTECH_iOS
		= 11;
	public static final int BY_DEVICE_TYPE_UBTECH_ANDROID
		= 12;

	public void setDeviceID( String devID) {
		device_id = devID;
	}

	public String getDeviceID() {
		return device_id;
	}

	/**
	 * Each byte becomes two uppercase hex digits; null gives an empty string.
	 */
	public static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2*buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}

	private final static String HEX = "0123456789ABCDEF";

	private static void appendHex(StringBuffer sb, byte b) {
		// Masking after the shift avoids sign extension: byte -1 gives (b>>4)&0x0f = 15 and b&0x0f
		// = 15, so "FF".
		sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
	}
	
	public static String toHex(String txt) {
		// Uses the platform default charset, as fromHex does when rebuilding the String, so a
		// round trip relies on both sides sharing it.
		return toHex(txt.getBytes());
	}
	
	public static String fromHex(String hex) {
		return new String(toByte(hex));
	}
	
	public static byte[] toByte(String hexString) {
		// Reads two digits per byte, and an odd trailing digit is ignored; non-hex text throws
		// NumberFormatException, and "FF" parses to 255, which byteValue turns into -1.
		int len = hexString.length()/2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
		return result;
	}
	
	public int getDeviceType() {
		int nType;
		
		// The nested switches amount to one lookup: vendor 2 gives 12, 3 gives 6, 10 gives 4, 15
		// gives 8, and any other value, including 0 and 1, gives 2.
		switch (vendor) {
		case 2:
			nType = BY_DEVICE_TYPE_UBTECH_ANDROID;
			break;
			
		default:
			switch (vendor) {
			case 3:
				nType = BY_DEVICE_TYPE_MYCAM_ANDROID;
				break;
				
			default:
				switch (vendor) {
				case 10:
					nType = BY_DEVICE_TYPE_MPRMS_ANDROID;
					break;
					
				default:
					switch (vendor) {
					case 15:
						nType = BY_DEVICE_TYPE_OLLEH_ANDROID;
						break;
						
					case 0:
					case 1:
					default:
						nType = BY_DEVICE_TYPE_MV3000_ANDROID;
						break;
					}
					
					break;
				}
				
				break;
			}

			break;
		}
		
		return nType;
	}
	
	public static String FNENCRYPT(String clear) throws Exception{
        // clear.getBytes uses the default charset while FNDECRYPT decodes with the charset it is
        // given, so a round trip returns the same text only when they match.
        Cipher cipher = Cipher.getInstance(NxCore.FNENCCipher());
        cipher.init(Cipher.ENCRYPT_MODE,new SecretKeySpec(NxCore.FNENCKey(), "AES"),new IvParameterSpec(NxCore.FNENCIV()));
        byte[] encrypted = cipher.doFinal((clear.getBytes()));
        // Ciphertext is returned as uppercase hex, which toByte in FNDECRYPT accepts.
        return toHex(encrypted);
    }
    

    public static String FNDECRYPT(String encrypted, String charset) throws Exception{
        Cipher cipher = Cipher.getInstance(NxCore.FNENCCipher());
        cipher.init(Cipher.DECRYPT_MODE,new SecretKeySpec(NxCore.FNENCKey(), "AES"),new IvParameterSpec(NxCore.FNENCIV()));
        // Input must be even-length hex; if doFinal rejects the bytes, its exception propagates to
        // the caller.
        byte[] enc = toByte(encrypted);
        byte[] result = cipher.doFinal(enc);
        return EncodingUtils.getString(result, charset);
    }
}
