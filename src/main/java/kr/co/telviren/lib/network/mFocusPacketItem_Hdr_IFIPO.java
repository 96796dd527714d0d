package kr.co.telviren.lib.network;

/**
 * Video frame index entry that gives the file offset of a frame.
 */
public class mFocusPacketItem_Hdr_IFIPO
{
	public int nIFIPO_ID = 0xFFF40000;	//< ID Value
	public int nLen;					//< Length in Bytes
	public int nIndexOffset;			//< Video Frame File Offset
	public byte byExtensionLen;				//< Extension Length
	public byte[] byExtension;

	/**
	 * Sets byExtension to null; calling it again is harmless.
	 */
	public void release()
	{
	    if (byExtension != null)
		    byExtension = null;
	}

	/* 디버깅용 메시지 출력 */
	public void printData()
	{
		System.out.println("dwIFIPO_ID = " + nIFIPO_ID);
		System.out.println("dwLen = " + nLen);
		System.out.println("dwIndexOffset = " + nIndexOffset);
		System.out.println("byExtensionLen = " + byExtensionLen);
		System.out.println("Extension = " + byExtension);
	}
}
