package kr.co.telviren.lib.network;

/**
 * Audio stream payload object; its ID field defaults to ID_ASPO from mFocusPacketItem_Hdr.
 */
public class mFocusPacketItemHdr_ASPO
{
	public int nASPO_ID = 0xFFF30000;		//< ID Value
	public int nLen;					//< Length in Bytes
	public byte byStreamNum;			//< Stream ID
	public short sSampleRate;			//< Sample Rate
	public byte bySampleSize;			//< Sample Size
	public byte byAChannel;				//< Number of Channels
	public short sReserved;				//< Reserved
	public byte byExtensionLen;			//< Extension Length
	public byte[] byClsAudio;			//< Audio Data
	public byte[] byExtension;

	/* 메모리 해제 */
	public void release()
	{
		if (byClsAudio != null)
		    byClsAudio = null;
		if (byExtension != null)
		    byExtension = null;
	}

	/* 디버깅용 메시지 출력 */
	public void printData()
	{
		// Arrays print as object references here, not as their byte contents.
		System.out.println("dwASPO_ID = " + nASPO_ID);
		System.out.println("dwLen = " + nLen);
		System.out.println("clsAudio = " + byClsAudio);
		System.out.println("byStreamNum = " + byStreamNum);
		System.out.println("wSampleRate = " + sSampleRate);
		System.out.println("bySampleSize = " + bySampleSize);
		System.out.println("byAChannel = " + byAChannel);
		System.out.println("wReserved = " + sReserved);
		System.out.println("byExtensionLen = " + byExtensionLen);
		System.out.println("Extension = " + byExtension);
	}
}
