package kr.co.telviren.lib.network;

/**
 * File attribute header with only an ID and a length; release and printData do nothing.
 */
public class mFocusPacketItem_Hdr_FATH
{
	public int nFATH_ID = 0xFFF80000;	//< ID Value
	public int nLen;					//< Length

	/* 메모리 해제 */
	public void release()
	{

	}
	public void printData()
	{

	}
}
