package kr.co.telviren.lib.network;

/**
 * Data object header with only an ID and a length, so release has nothing to free.
 */
public class mFocusPacketItem_Hdr_DO
{
	public int nDO_ID = 0xFFF60000;		//< ID Value 0xfff6
	public int nLen;					//< Length

	/* 메모리 해제 */
	public void release()
	{
	}
}
