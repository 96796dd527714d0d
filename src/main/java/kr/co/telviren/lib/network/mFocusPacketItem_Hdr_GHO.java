package kr.co.telviren.lib.network;

/**
 * Top-layer stream header; its length starts at 0 until a parsed value is stored.
 */
public class mFocusPacketItem_Hdr_GHO
{
	public int nGHO_ID = 0xFFFF0000;	//< ID Value
	public int nGHO_Length = 0;			//< Length in Bytes

	/* 디버깅용 메시지 출력 */
	public void printData()
	{
		System.out.println("m_GHO_ID = " + nGHO_ID);
		System.out.println("m_GHO_Length = " + nGHO_Length);
	}
}
