package kr.co.telviren.lib.network;

/**
 * Event index entry that gives the file offset where an event occurs.
 */
public class mFocusPacketItem_Hdr_EIPO
{
	public int nEIPO_ID = 0xFFF50000;	//< Event Index Payload Object ID
	public int nLen;					//< Length in Bytes
	public int nEventOffset;			//< Event Occurrence File Offset
	public byte byExtensionLen;				//< Extension Length
	public byte[] byExtension;

	/* 메모리 해제 */
	public void release()
	{
	    if (byExtension != null)
		    byExtension = null;
	}
	
	/* 디버깅용 메시지 출력 */
    public void printData()
    {
        // The label reads ASPO but the value printed is the EIPO ID.
        System.out.println("dwASPO_ID = " + nEIPO_ID);
        System.out.println("dwLen = " + nLen);
        System.out.println("dwEventOffset = " + nEventOffset);
        System.out.println("byExtensionLen = " + byExtensionLen);
        System.out.println("Extension = " + byExtension);
    }
}
