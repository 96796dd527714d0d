/*
 * Static helpers that pack and unpack ints, shorts and longs in big-endian order (little-endian
 * for the reverse variants). They also render bytes as binary or hex text, copy strings into byte
 * buffers, and turn a calendar date into epoch seconds. None of them check bounds, so callers must
 * size arrays and offsets to fit.
 */
package kr.co.telviren.lib.util;

public class NetworkUtil {
	/**
	 * Masking each byte with 0xFF stops sign extension, so bytes 12 34 56 78 give 0x12345678.
	 */
	public static int byteArrayToInt(byte[] b,int nOffset) 
	{
	    return (b[nOffset] & 0xFF) << 24 |
	            (b[nOffset+1] & 0xFF) << 16 |
	            (b[nOffset+2] & 0xFF) << 8 |
	            b[nOffset+3] & 0xFF;
	}
	
	public static void intToByte(byte[] b,int nOffset,int n) 
	{
		b[nOffset+3] = (byte)(    0x000000FF   &  n);	
		b[nOffset+2] = (byte)(   (0x0000FF00   &  n)  >>>  8);
		b[nOffset+1] = (byte)(  (0x00FF0000   &  n)  >>>  16 );
	    b[nOffset+0] = (byte)( (0xFF000000   &  n)  >>>  24);
	}
	
	public static short byteArrayToShort(byte[] b, int nOffset) 
	{
		// The high byte is not masked, but the cast to short discards the sign-extended upper
		// bits.
		return (short) ((b[nOffset] << 8) | (b[nOffset+1] & 0xff));
	}
		
	public static String byteArrayToBinaryString(byte[] b,int nOffset,int nlen) {
	    StringBuilder sb = new StringBuilder();
	    for(int i=0;i<nlen;i++)
	    {
	    	sb.append(byteToBinaryString(b[nOffset+i]));
	    }
	    return sb.toString();
	}
	
	/**
	 * Builds the string most-significant bit first: bit 0 lands at index 7, so byte 5 gives
	 * 00000101.
	 */
	public static String byteToBinaryString(byte n) {
	    StringBuilder sb = new StringBuilder("00000000");
	    for (int bit = 0; bit < 8; bit++) {
	        if (((n >> bit) & 1) > 0) {
	            sb.setCharAt(7 - bit, '1');
	        }
	    }
	    return sb.toString();
	}
	
	public static String bytArrayToHex(byte[] a) {
	   StringBuilder sb = new StringBuilder();
	   for(byte b: a)
	      sb.append(String.format("%02X", b&0xff));
	   return sb.toString();
	}

	public static long byteArrayToLong(byte buf[], int nOffset) 
    {
        long longret = 0;
        for(int i=0; i<8; i++) {int temp=(8-1-i)*8; longret += ((long)(buf[i + nOffset] & 0xff) << temp);}
        return longret;
    }
	
	public static short reverseByteArrayToShort(byte[] b, int nOffset) 
	{
		return (short) ((b[nOffset+1] << 8) | (b[nOffset] & 0xff));
	}
	
	public static int reverseByteArrayToInt(byte[] b,int nOffset) 
	{
	    return              
	            (b[nOffset+3] & 0xFF) << 24 | 
	            (b[nOffset+2] & 0xFF) << 16 | 
	            (b[nOffset+1] & 0xFF) << 8 |
	            b[nOffset+0] & 0xFF;
	}
	
	public static void shortToByte(byte[] b,int nOffset,short n) 
	{
		b[nOffset+0] = (byte)(  (0xFF00   &  n)  >>>  8);
	    b[nOffset+1] = (byte)( 0x00FF   &  n);		
	}
	
	/**
	 * Each char is cast to byte, which keeps only its low 8 bits, and no terminator or padding is
	 * written.
	 */
	public static void stringToByte(byte[] b,int nOffset,String str) 
	{
		int str_len = str.length();

	    for(int i=0; i<str_len; i++)
	    	b[nOffset+i] = (byte)str.charAt(i);
	}
	
	public static void stringToByte2(byte[] b,int nOffset,String str) 
	{
		for(int i=0; i<str.length(); i++)
			b[nOffset+i] = (byte)str.charAt(i);
	}
	
	/**
	 * Takes a one-based month and returns seconds since the Unix epoch, with no time zone. The
	 * year is shifted to start in March so that leap days fall at its end. At the epoch itself, mo
	 * becomes 11 and yr 1969, and the day count 1+336+718685+492-19+4 = 719499 cancels to 0.
	 */
	public static long mktime2 (int year,int mon, int day,int hour, int min, int sec) {

		long ret;
		int yr = year, mo=mon;

		/* shift months so the year starts in March and February comes last */
		mo -= 2;
		if (mo <= 0) {
			mo += 12;
			yr -= 1;
		}

		/* first, find # of days elapsed from 1 March 0 to at present */
		ret = 		day;
		ret += 	(367*mo)/12;
		ret += 	365 * yr;
		ret += 	yr/4;
		ret -=	yr/100;
		ret +=	yr/400;
		/* add in days elapsed this year */
		/* subtract off 719,499 to get January 1, 1970, 0:00 */
		ret -= 719499L;

		ret = 24L*ret + (long)hour;        /* now have # of hours   */
		ret = 60*ret + min;       /* now have # of minutes */
		ret = 60*ret + sec;

		return(ret);
	}
}
