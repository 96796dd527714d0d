/*
 * Holds the decoded fields of a header with a stream creation date, encryption settings, duration,
 * channel and text fields, plus printData() for debug output and release() to drop references.
 * release() nulls the date object, the strings and the key array, while printData() dereferences
 * the date. Call printData() only after stStreamCreateDate is set and before release(), or it
 * throws NullPointerException.
 */
package kr.co.telviren.lib.network;

public class mFocusPacketItem_Hdr_FPO
{

	public int nFPO_ID = 0xfff10000;			//< FPO ID
	public int nLen;							//< Length
	public byte byVersion;						//< Protocol Version
	public long lnCSID;							//< Central Server ID
	public StreamDate stStreamCreateDate;		//< Stream Creation Date
	public byte byEncriptMode;					//< Encryption Mode
	public byte[] byEncryptionKey;				//< Encryption Key
	public int nUserPWCRC;						//< User PW CRC
	public int nDuration;						//< Duration
	public byte byStreamCount;					//< Stream Index Count
	public byte bySecurity;						//< Security Info
	public short sLandID;						//< Encoding Language
	public byte byCH;							//< Channel
	/**
	 * Java bytes are signed, so a length from 128 to 255 stored here reads as negative; mask it
	 * with & 0xFF before using it as a count, so that a stored -56 gives 200. The same holds for
	 * byDescrLen.
	 */
	public byte byCHTitleLen;					//< Channel Title Length
	public String szCHTitle;					//< Channel Title
	public byte byDescrLen;						//< Description Length
	public String szDescr;						//< Description

	public static class StreamDate
	{
		public short sYear;						//< Year
		public byte byMonth;					//< Month
		public byte byDay;						//< Day
		public byte byHour;						//< Hour
		public byte byMin;						//< Min
		public byte bySec;						//< Sec
		public byte byFlag;						//< Flag
		public short sGMTBias;					//< GMT Bias
		public short nDSTBias;					//< DST Bias
	};

	/* 메모리 해제 */
	public void release()
	{
		if (stStreamCreateDate != null)
		    stStreamCreateDate = null;
		if (szCHTitle != null)
		    szCHTitle = null;
		if (szDescr != null)
		    szDescr = null;
		if (byEncryptionKey != null)
		    byEncryptionKey = null;
	}

	/* 디버깅용 메시지 출력 */
	public void printData()
	{
		System.out.println("dwFPO_ID = " + nFPO_ID);
		System.out.println("dwLen = " + nLen);
		System.out.println("byVersion = " + byVersion);
		System.out.println("lnCSID = " + lnCSID);
		// This is the first dereference of stStreamCreateDate; if it is null, the exception stops
		// printing here, after only the four lines above.
		System.out.println("nGMTBias = " + stStreamCreateDate.sGMTBias);
		System.out.println("wYear = " + stStreamCreateDate.sYear);
		System.out.println("byMonth = " + stStreamCreateDate.byMonth);
		System.out.println("byDay = " + stStreamCreateDate.byDay);
		System.out.println("byHour = " + stStreamCreateDate.byHour);
		System.out.println("byMin = " + stStreamCreateDate.byMin);
		System.out.println("bySec = " + stStreamCreateDate.bySec);
		System.out.println("byFlag = " + stStreamCreateDate.byFlag);
		System.out.println("nDSTBias = " + stStreamCreateDate.nDSTBias);
		System.out.println("byEncriptMode = " + byEncriptMode);
		// Printing a byte[] with println shows its type and hash code, not the key bytes.
		System.out.println("dwEncryptionKey = " + byEncryptionKey);
		System.out.println("dwuserPWCRC = " + nUserPWCRC);
		System.out.println("dwDuration = " + nDuration);
		System.out.println("byStreamCount = " + byStreamCount);
		System.out.println("bySecurity = " + bySecurity);
		System.out.println("wLandID = " + sLandID);
		System.out.println("byChannel = " + byCH);
		System.out.println("byChannelTitleLen = " + byCHTitleLen);
		System.out.println("szChannelTitle = " + szCHTitle);
		System.out.println("byDescriptionLen = " + byDescrLen);
		System.out.println("szDescription = " + szDescr);
	}
}
