package kr.co.telviren.lib.network;

public class mFocusPacketItem_Hdr
{
	/**
	 * Object type IDs keep the marker in the upper 16 bits and leave the lower 16 bits zero, e.g.
	 * 0xfff2 becomes 0xfff20000; every header class sets its ID field to one of these.
	 */
	public static final int ID_GHO = 0xffff0000;			//< GARO Header on Top-Layer Stream
	public static final int ID_FATH = 0xfff80000;			//< File Attribute Header
	public static final int ID_VSPO = 0xfff20000;			//< Video Stream Payload Object Header
	public static final int ID_ASPO = 0xfff30000;			//< Audio Stream Payload Object Header
	public static final int ID_FPO = 0xfff10000;			//< File Properties Object
	public static final int ID_EIPO = 0xfff50000;			//< Event Index Payload Object
	public static final int ID_IFIPO = 0xfff40000;			//< ID Value 0xfff4, Video Frame Index Payload Object
	public static final int ID_DO = 0xfff60000;				//< ID Value 0xfff6, Data Object

}
