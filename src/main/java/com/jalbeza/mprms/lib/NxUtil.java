/*
 * Converts between Java numbers and raw byte arrays in both byte orders, decodes zero-terminated
 * byte strings in several charsets, formats bytes as hex for logging, and resolves host names.
 * Every method whose name starts with "net" uses little-endian order, while the plain
 * byteArrayTo*, get4ByteToInt and get2ByteToInt readers use big-endian. All methods are static and
 * keep no state between calls. The only internal chain is updateDNSIP, which sends both address
 * fields of a device through updateIP_fromDNS.
 */
package com.jalbeza.mprms.lib;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.http.util.EncodingUtils;

public class NxUtil
{
	
	/**
	 * Reads a little-endian short from the last two bytes of buf, filling missing leading
	 * positions with zero, so an empty array gives 0. Example: {0x01,0x02} gives 0x0201 = 513,
	 * while {0x05} becomes {0x00,0x05} and reads as 0x0500 = 1280.
	 */
	public static short netbyteArrayToShort(byte[] buf)
	{
		ByteBuffer b = ByteBuffer.allocate(2);
		byte[] transbyte=new byte[2];
		short value;

		for (int i = 0; i < 2; i++) {  
			if (buf.length + i < 2) {  
				transbyte[i] = 0;  
			} else {  
				transbyte[i] = buf[buf.length + i - 2];  
			}  
		} 
		ByteBuffer buff = ByteBuffer.wrap(transbyte);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		value = buff.getShort();
		
		return value;
	}


	/**
	 * Same scheme over the last four bytes: {1,2,3,4} gives 0x04030201, and any bytes before the
	 * last four are ignored.
	 */
	public static int netbyteArrayToInt(byte[] buf)
	{
		ByteBuffer b = ByteBuffer.allocate(4);
		byte[] transbyte=new byte[4];
		int value;

		for (int i = 0; i < 4; i++) {  
			if (buf.length + i < 4) {  
				transbyte[i] = 0;  
			} else {  
				transbyte[i] = buf[buf.length + i - 4];  
			}  
		} 
		ByteBuffer buff = ByteBuffer.wrap(transbyte);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		value = buff.getInt();
		
		return value;
	}
	
	
	/**
	 * Eight-byte little-endian form of the same scheme; shorter input is zero-padded at the front
	 * of the eight-byte window.
	 */
	public static long netbyteArrayToLong(byte[] buf)
	{
		ByteBuffer b = ByteBuffer.allocate(8);
		byte[] transbyte=new byte[8];
		long value;

		for (int i = 0; i < 8; i++) {  
			if (buf.length + i < 8) {  
				transbyte[i] = 0;  
			} else {  
				transbyte[i] = buf[buf.length + i - 8];  
			}  
		} 
		ByteBuffer buff = ByteBuffer.wrap(transbyte);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		value = buff.getLong();

		return value;
	}	
	
	
	/**
	 * Big-endian counterpart: {0x12,0x34} gives 0x1234, and {0x05} pads to {0x00,0x05} and gives
	 * 5.
	 */
	public static short byteArrayToShort(byte[] buf)
	{
		ByteBuffer b = ByteBuffer.allocate(2);
		byte[] transbyte=new byte[2];
		short value;

		for (int i = 0; i < 2; i++) {  
			if (buf.length + i < 2) {  
				transbyte[i] = 0;  
			} else {  
				transbyte[i] = buf[buf.length + i - 2];  
			}  
		} 
		ByteBuffer buff = ByteBuffer.wrap(transbyte);
		buff.order(ByteOrder.BIG_ENDIAN);
		value = buff.getShort();
		
		return value;
	}


	/**
	 * Big-endian int from the last four bytes; {0x00,0x00,0x01,0x00} gives 256.
	 */
	public static int byteArrayToInt(byte[] buf)
	{
		ByteBuffer b = ByteBuffer.allocate(4);
		byte[] transbyte=new byte[4];
		int value;

		for (int i = 0; i < 4; i++) {  
			if (buf.length + i < 4) {  
				transbyte[i] = 0;  
			} else {  
				transbyte[i] = buf[buf.length + i - 4];  
			}  
		} 
		ByteBuffer buff = ByteBuffer.wrap(transbyte);
		buff.order(ByteOrder.BIG_ENDIAN);
		value = buff.getInt();
		
		return value;
	}
	
	
	public static long byteArrayToLong(byte[] buf)
	{
		ByteBuffer b = ByteBuffer.allocate(8);
		byte[] transbyte=new byte[8];
		long value;

		for (int i = 0; i < 8; i++) {  
			if (buf.length + i < 8) {  
				transbyte[i] = 0;  
			} else {  
				transbyte[i] = buf[buf.length + i - 8];  
			}  
		} 
		ByteBuffer buff = ByteBuffer.wrap(transbyte);
		buff.order(ByteOrder.BIG_ENDIAN);
		value = buff.getLong();

		return value;
	}	

	
	
	/**
	 * Bytes come out big-endian, the ByteBuffer default in effect when putInt runs; 0x01020304
	 * gives {1,2,3,4}.
	 */
	public static byte[] intToByteArray(int n) {
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.putInt(n);
		buffer.order(ByteOrder.BIG_ENDIAN);

		return buffer.array();
	}


	/**
	 * Order is set before putInt so it takes effect: 0x01020304 gives {4,3,2,1}.
	 */
	public static byte[] netintToByteArray(int n) {
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(n);

		return buffer.array();
	}


    public static byte[] netlongToByteArray(long n) {
    	ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(n);

        return buffer.array();
    }

	
    /**
     * The four IEEE 754 bytes of the float, low byte first.
     */
    public static byte[] netfloatToByteArray(float n) {
    	ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putFloat(n);

        return buffer.array();
    }
    
    
	/**
	 * Big-endian: 0x1234 gives {0x12,0x34}.
	 */
	public static byte[] shortToByteArray(short n) {
		ByteBuffer buffer = ByteBuffer.allocate(2);
		buffer.putShort(n);
		buffer.order(ByteOrder.BIG_ENDIAN);

		return buffer.array();
	}
	
	/**
	 * Little-endian: 0x1234 gives {0x34,0x12}.
	 */
	public static byte[] netshortToByteArray(short n) {
		ByteBuffer buffer = ByteBuffer.allocate(2);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putShort(n);

		return buffer.array();
	}

	
	/**
	 * Writes little-endian into arr[offset..offset+3]: 0x11223344 puts 0x44 at offset and 0x11 at
	 * offset+3, and offset+3 must lie inside arr.
	 */
	public static void setInt2Array(int in, byte[] arr, int offset) {
		arr[3 + offset] = (byte) ( (in >>24) & 0xff);
		arr[2 + offset] = (byte) ( (in >>16) & 0xff);
		arr[1 + offset] = (byte) ( (in >>8) & 0xff);
		arr[0 + offset] = (byte) ( (in&0xff) );
	}
	
	

	/**
	 * Clears only the first len bytes; a len above buf.length throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void ZeroMemory(byte[] buf, int len) 
	{
		for (int i = 0; i < len; i++)
			buf[i] = 0;
	}
	
	
	// Builds a little-endian int from buf[index..index+3], one nibble at a time
	public static int get4ByteToInt2(byte[] buf, int index) 
	{
		// Each pass shifts num left by eight bits in total and appends one byte as high then low
		// nibble, starting at buf[index+3], so {0x01,0x02,0x03,0x04} gives 0x04030201.
		int num = 0;
		for (int i = 3; i > -1; i--) {
			num <<= 4;
			num = (num + ((buf[index + i] & 0xf0) >> 4)) << 4;
			num += buf[index + i] & 0xf;
		}
		return num;
	}

	
	/**
	 * Decodes exactly count bytes from off with the platform default charset; zero bytes do not
	 * end the string.
	 */
	public static String getArrayToString(byte[] buf, int off, int count) {
		byte[] data = new byte[count];
		System.arraycopy(buf,off, data, 0, count);
		return new String(data);
	}

	
	/**
	 * Stops at the first zero byte within max_len, or keeps all max_len bytes if none is found,
	 * then decodes with the default charset; {'A','B',0,'C'} with max_len 4 gives "AB".
	 */
	public static String get_Multibyte2String(byte[] buf, int offset, int max_len) {
		int strlen = max_len;
		
		for (int i = 0; i < max_len; i++) {
			if (buf[offset + i] == 0) {
				strlen = i;
				break;
			}
		}
		return new String(buf, offset, strlen);		
	}
	
	
	/**
	 * Same zero-terminated scan, but decodes with the charset named by localetype through
	 * EncodingUtils.
	 */
	public static String get_Multibyte2StringWithLocale(byte[] buf, int offset, int max_len, String localetype) {
		int strlen = max_len;
		
		for (int i = 0; i < max_len; i++) {
			if (buf[offset + i] == 0) {
				strlen = i;
				break;
			}
		}		
		return EncodingUtils.getString(buf, offset, strlen, localetype);
	}	
	
	
	public static String get_UTF8_2_String(byte[] buf, int offset, int len) {
		int strlen = len;

		for (int i = 0; i < len; i++) {
			if (buf[offset + i] == 0) {
				strlen = i;
				break;
			}
		}
		return EncodingUtils.getString(buf, offset, strlen, "UTF-8");
	}

	
	/**
	 * Scans two-byte units and ends only on a unit whose two bytes are both zero, because single
	 * zero bytes occur inside ordinary UTF-16LE text; an odd len drops the last byte, so len 5
	 * reads at most 4 bytes.
	 */
	public static String get_UTF_16LE_2_String(byte[] buf, int offset, int len) {
		int i = 0;
		int strlen = (len / 2) * 2;
		for (i = 0; i < (len / 2); i++) {
			if ((buf[offset + i * 2] == 0) && (buf[offset + i * 2 + 1] == 0)) {
				strlen = i * 2;
				break;
			}
		}
		return EncodingUtils.getString(buf, offset, strlen, "UTF-16LE");
	}

	
	/**
	 * Reads b[0..3] big-endian into a long so the top bit stays positive: {0xFF,0xFF,0xFF,0xFF}
	 * gives 4294967295 rather than -1.
	 */
	public static final long unsignedIntToLong(byte[] b)
	{
	    long l = 0;
	    l |= b[0] & 0xFF;
	    l <<= 8;
	    l |= b[1] & 0xFF;
	    l <<= 8;
	    l |= b[2] & 0xFF;
	    l <<= 8;
	    l |= b[3] & 0xFF;
	    return l;
	}
	
	
	/**
	 * Big-endian and unsigned: {0xFF,0xFE} gives 65534.
	 */
	public static final int unsignedShortToInt(byte[] b) 
	{
	    int i = 0;
	    i |= b[0] & 0xFF;
	    i <<= 8;
	    i |= b[1] & 0xFF;
	    return i;
	}

	
	/**
	 * Reads a big-endian int from the buffer's backing array at index pos and also moves the
	 * buffer's position to pos; array() throws for a buffer without an accessible array.
	 */
	public static final int get4ByteToInt2(ByteBuffer bb, int pos) 
	{
		bb.position(pos);
		byte[] b = bb.array();
		return (b[pos]&0xFF) << 24 | (b[pos+1]&0xFF) << 16 | (b[pos+2]&0xFF) << 8 | (b[pos+3]&0xFF);
		
	}
	
	
	/**
	 * Big-endian and signed: {0x80,0,0,0} gives Integer.MIN_VALUE.
	 */
	public static final int get4ByteToInt(byte[] b, int offset) 
	{
	    return (b[offset]&0xFF) << 24 | (b[offset+1]&0xFF) << 16 | (b[offset+2]&0xFF) << 8 | (b[offset+3]&0xFF);
	}

	
	/**
	 * Little-endian read: {0x01,0,0,0} gives 1, where get4ByteToInt gives 0x01000000.
	 */
	public static final int get4ByteToCmd(byte[] b, int offset) 
	{
	    return (b[offset+3]&0xFF) << 24 | (b[offset+2]&0xFF) << 16 | (b[offset+1]&0xFF) << 8 | (b[offset]&0xFF);
	}	
	
	
	/**
	 * Big-endian, giving a value from 0 to 65535.
	 */
	public static final int get2ByteToInt(byte[] b, int offset) 
	{
	    return (b[offset]&0xFF) << 8 | (b[offset+1]&0xFF);
	}

	
	public static void debug_hex(int n)
	{
		Log.d("nsys", "DEBUG HEX1 : " + Integer.toHexString(n));
	}		
	
	/**
	 * Logs the first len bytes under tag "nsys" as space-separated two-digit lowercase hex and
	 * returns the same text; the byte -1 prints as "ff" because the format treats a byte as
	 * unsigned.
	 */
	public static String debug_hex(byte[] data, int len)
	{
		String msg = "DEBUG HEX2 : ";
		for (int i = 0; i < len; i++)
		{

	        msg += String.format("%02x ", data[i]);

		}
		Log.d("nsys", msg);
		return msg;
	}	


	/**
	 * Same output, but reading len bytes from data[offset].
	 */
	public static String debug_hex(byte[] data, int offset, int len)
	{
		String msg = "DEBUG HEX3 : ";
		for (int i = 0; i < len; i++)
		{

	        msg += String.format("%02x ", data[i+offset]);

		}
		Log.d("nsys", msg);
		return msg;
	}	

		
	/**
	 * Two hex characters per byte: "0aFF" gives {0x0a,(byte)0xFF}. Null or empty input gives null,
	 * an odd length ignores the last character, and a non-hex pair throws NumberFormatException.
	 */
	public static byte[] hexToByteArray(String strhex){
		byte[] ba;

		if ((strhex != null) && (strhex.length() != 0)) {
			ba = new byte[strhex.length() / 2];
			for (int i = 0; i < ba.length; i++)
				ba[i] = (byte) Integer.parseInt(
						strhex.substring(2 * i, 2 * i + 2),
						16);
		} else {
			ba = null;
		}
		return ba;
	}


	/**
	 * Null or empty input gives null rather than an empty string.
	 */
	public static String byteArrayToHex(byte [] ba) {   
		String str;

		if ((ba != null) && (ba.length != 0)) {
			StringBuffer sb = new StringBuffer(ba.length * 2);   
			for (int x = 0; x < ba.length; x++) {
				// Prefixing "0" and keeping the last two characters pads single digits: 0x05 gives
				// "05" and 0xAB gives "ab".
				str = "0" + Integer.toHexString(0xFF & ba[x]);
				sb.append(str.substring(str.length() - 2));
			}   
			return sb.toString();   
		}

		return null;
	}


	/**
	 * -1 gives 255.
	 */
	public static int unsignedByteToInt(byte b) {
		return (int) b & 0xFF;
	}
	
	
	/**
	 * Resolves a host name to its textual address on a new thread and blocks the caller until that
	 * thread ends; a numeric address comes back unchanged, and a failed lookup returns null.
	 */
	public static String updateIP_fromDNS(String strURL)
	{
		class CThread_getIP extends Thread
		{
			private String url;
			private String org_dns;
			
			public CThread_getIP(String dns)
			{
				org_dns = dns;
			}
			
			String getIP() {
				// Loops until run has returned, so url holds either the lookup result or null.
				while (this.isAlive()) {
					// wait for end of this thread
				}
				return url;
			}
	        public void run()
	        {
				// UnknownHostException is caught before its superclass IOException; in the reverse
				// order the first catch would make the second unreachable and the code would not
				// compile.
				try {
					InetAddress giriAddress = InetAddress.getByName(org_dns);// 여기서 에러 가능성 있음
					url = giriAddress.getHostAddress();
					Log.e("DDNS", "addr : " + url);
					
				} catch (UnknownHostException e) {
					e.printStackTrace();
					Log.e("DDNS", "addr :  error UnknownHost");
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("DDNS", "addr :  error IOException");
				}
	        }
	    }
		
	    CThread_getIP e = new CThread_getIP(strURL);
	    e.start();
	    return e.getIP();
	}
	
	
	/**
	 * Replaces both ddnsip and ip with resolved addresses through two blocking lookups in turn; a
	 * null device is ignored, and a failed lookup leaves that field null.
	 */
	public static void updateDNSIP(NxDevice cur_dev)
	{		
		if (cur_dev != null)
		{
			cur_dev.ddnsip = NxUtil.updateIP_fromDNS(cur_dev.ddnsip);
			cur_dev.ip = NxUtil.updateIP_fromDNS(cur_dev.ip);
		}
	}	
	
	
	/**
	 * True only when the package name equals one of the three listed names.
	 */
	public static boolean isUsingGCM(Context con)
	{
		String strPkgName = con.getPackageName();
		
		return (strPkgName.equals("com.jalbeza.mprms.co_skb") ||
				strPkgName.equals("com.jalbeza.mprms.co_acq") ||
				strPkgName.equals("com.jalbeza.mprms"));
	}	
}
