/*
 * Holds the fields of one media item, with an optional DynamicParameter block and extension bytes;
 * release() drops the array and nested references so they can be garbage-collected once nothing
 * else holds them.
 */
package kr.co.telviren.lib.network;

public class mFocusPacketItem
{
	public int nTimeStamp;
	public int nTotalUnitsSize;

	public byte byIntraFrame;
	public byte byFragmentNum;
	public byte byNumOfFragment;
	public byte byOdd;
	public byte byDynamicParamExist;

	public byte byFragment;
	public byte byExtensionLen;
	public int nDataSize;
	public byte byStreamNum;

	public DynamicParameter dynamicParam;

	public static class DynamicParameter {

		public short sMotionBlockLen;		//Motion	Block	Bitmap	길이
		public byte byQuality;

		public byte byMSensitivity;
		public byte byCExtensionLen;

		public byte[] byMotionBlock;		//Motion	Block	Bitmap	Data
		public byte[] byCExtension;
	};

	public byte[] byExtension;
	
	
	public int nLen;


	/* 메모리 해제 */
	public void release()
	{
		// After release() dynamicParam is null, so later readers must check it before use.
		if (dynamicParam != null)
		{
			if (dynamicParam.byMotionBlock != null)
				dynamicParam.byMotionBlock = null;
			if (dynamicParam.byCExtension != null)
				dynamicParam.byCExtension = null;
			dynamicParam = null;
		}
		if (byExtension != null)
		{
			byExtension = null;
		}
	}

}
