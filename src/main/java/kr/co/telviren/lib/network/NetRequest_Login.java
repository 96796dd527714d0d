/*
 * Builds the login body: user ID and password, each with a 2-byte length prefix, then the oemCode
 * byte. When a caller sets mPacketID to 0x0AA0_0004 instead of the constructor's value, each
 * string is replaced by the lowercase hex of its SHA-256 digest, 64 characters long. getLength and
 * setPacket repeat the same branch and hashing, so they must stay in step; setPacket calls
 * getLength to fill the header's data length. The static helpers convert between bytes and hex
 * text.
 */
package kr.co.telviren.lib.network;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_Login extends NetHdr_Packet {

    public String 	userID;
    public String 	userPW;
    public byte     oemCode;

    public boolean	bEnc = true;

    public NetRequest_Login() {

        mPacketID = 0x0A00_0001;

        userID     = "";
        userPW     = "";
        oemCode    = 1;
    }

    /**
     * Plain example: a 4-character ID and an 8-character password give 12 + 2 + 4 + 2 + 8 + 1 = 29
     * bytes. Hashed, any ID and password give 12 + 66 + 66 + 1 = 145 bytes.
     */
    @Override
    public int getLength() {
        int len = super.getLength();

        // Hashed login: ID and password are sent as SHA-256 hex strings
        if (mPacketID == 0x0AA0_0004) {
            byte[] bData = new byte[64];
            MessageDigest md;

            try {
                byte[] mdArray = null;

                // A SHA-256 digest is 32 bytes, so getHexString returns 64 bytes for each string.
                md = MessageDigest.getInstance("SHA-256");
                try {
                    // US-ASCII encoding turns each non-ASCII character into '?' before hashing, so
                    // such an ID hashes the same as its '?' form.
                    mdArray = md.digest(userID.getBytes("US-ASCII"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                try {
                    bData = getHexString(mdArray);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                len += 2;
                len += bData.length;

                try {
                    // digest() resets the MessageDigest, so the same instance can hash the
                    // password after the ID.
                    mdArray = md.digest(userPW.getBytes("US-ASCII"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                try {
                    bData = getHexString(mdArray);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                len += 2;
                len += bData.length;
                // The trailing byte is for oemCode.
                len += 1;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        else {
            len += 2;
            len += userID.length();

            len += 2;
            len += userPW.length();

            len += 1;
        }
        return len;
    }

    /**
     * Lowercase hex digits, indexed by a 4-bit value from getHexString.
     */
    final static byte[] HEX_CHAR_TABLE = {
            (byte)'0', (byte)'1', (byte)'2', (byte)'3',
            (byte)'4', (byte)'5', (byte)'6', (byte)'7',
            (byte)'8', (byte)'9', (byte)'a', (byte)'b',
            (byte)'c', (byte)'d', (byte)'e', (byte)'f'
    };

    /**
     * Turns each byte into two ASCII hex digits, high nibble first, so the output is twice the
     * input length; 0x3C becomes '3', 'c'.
     */
    public static byte[] getHexString(byte[] raw) throws UnsupportedEncodingException {
        byte[] hex = new byte[2 * raw.length];
        int index = 0;

        for (byte b : raw) {
            // Masking stops sign extension: the byte -1 becomes 255 and maps to 'f', 'f', while
            // unmasked v >>> 4 would run past the table.
            int v = b & 0xFF;
            hex[index++] = HEX_CHAR_TABLE[v >>> 4];
            hex[index++] = HEX_CHAR_TABLE[v & 0xF];
        }

        return hex;
    }

    @Override
    public int setPacket(byte[] reqData, int reqDataLen) { 
		   
		// getLength hashes both strings again, since it works out the body size on its own.
		mAppedDataLen = getLength() - super.getLength();

        byte[] bData = new byte[64];

		// The header fills offsets 0 to 11, and the body starts at offset 12.
		int pos = super.setPacket(reqData, reqDataLen); 
		
		if (mPacketID == 0x0AA0_0004) {
		
			MessageDigest md;

		try {
            byte[] mdArray = null;

            md = MessageDigest.getInstance("SHA-256");
            try {
                mdArray = md.digest(userID.getBytes("US-ASCII"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            try {
                bData = getHexString(mdArray);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

			// The prefix is 64, the length of the hex digest, followed by its ASCII bytes.
			NetworkUtil.shortToByte(reqData, pos, (short)bData.length);
			pos += 2;
			System.arraycopy(bData, 0, reqData, pos, bData.length);
			pos += bData.length;

            try {
                mdArray = md.digest(userPW.getBytes("US-ASCII"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                bData = getHexString(mdArray);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

			NetworkUtil.shortToByte(reqData, pos, (short)bData.length);
			pos += 2;
			System.arraycopy(bData, 0, reqData, pos, bData.length);
			pos += bData.length;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		}
		else {
			// Plain branch: the prefixes hold the character counts of userID and userPW.
			NetworkUtil.shortToByte(reqData, pos, (short)userID.length());
			pos += 2;
			NetworkUtil.stringToByte(reqData, pos, userID);
			pos += userID.length();
			
			NetworkUtil.shortToByte(reqData, pos, (short)userPW.length());
			pos += 2;
			NetworkUtil.stringToByte(reqData, pos, userPW);
			pos += userPW.length();
		}
			
		// oemCode ends the body in both branches; it defaults to 1.
		reqData[pos] = oemCode;
		pos+=1;		
		
		return pos;
	}
	
	/**
	 * Parses pairs of hex digits into bytes: "0aff" gives {10, -1}. Null or empty input returns
	 * null, a lone final digit is dropped because the length is halved with rounding down, and a
	 * non-hex pair throws NumberFormatException.
	 */
	public static byte[] hexToByteArray(String hex) {
        byte[] ba;
        if (hex == null || hex.length() == 0) {
            ba = null;
        } else {
            ba = new byte[hex.length() / 2];
            for (int i = 0; i < ba.length; i++) {
                ba[i] = (byte) Integer.parseInt(
                        hex.substring(2 * i, 2 * i + 2), 16);
            }
        }
        return ba;
    }

    /**
     * Returns lowercase hex, two digits per byte, or null for null or empty input.
     */
    public static String byteArrayToHex(byte[] ba) {

        if (ba == null || ba.length == 0) {
            return null;
        }

        StringBuffer sb = new StringBuffer(ba.length * 2);
        String hexNumber;
        for (int x = 0; x < ba.length; x++) {
            // Prepending "0" and keeping the last two characters pads short values: 5 gives "05",
            // and 171 gives "0ab", cut to "ab".
            hexNumber = "0" + Integer.toHexString(0xff & ba[x]);

            sb.append(hexNumber.substring(hexNumber.length() - 2));
        }
        return sb.toString();
    }
}
