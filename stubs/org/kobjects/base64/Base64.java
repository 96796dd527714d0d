package org.kobjects.base64;

/**
 * Stand-in for the kObjects Base64 codec that the SOAP login uses: hands the work on to
 * java.util.Base64; decoding skips line breaks and other whitespace.
 */
public class Base64 {
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
