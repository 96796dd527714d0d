/*
 * Holds the decoded fields of a video payload header with frame size, stream number, an optional
 * DynamicParameter block and extension bytes. release() drops the video, motion-block and
 * extension references, and printData() writes every field to standard output.
 */
package kr.co.telviren.lib.network;

public class mFocusPacketItem_Hdr_VSPO
{
	public int nVSPO_ID = 0xFFF20000;	//< ID
	public int nLen;					//< Length in Bytes

	public byte[] byClsVideo;			//< Video Data
	public byte byStreamNum;			//< Stream ID
	public byte byInterlaceFrame;		//< Interlace-Progressive Flag
	public int nWidth;					//< width
	public int nHeight;					//< height
	public byte byIFrameRate;			//< I-Frame rate

	public byte byExtensionLen;				//< Extension Length
	public byte[] byExtension;
	/**
	 * printData() reads this object without a null check, and release() sets it to null, so
	 * printData() works only while dynamicParam is set and release() has not run.
	 */
	public DynamicParameter dynamicParam;

	public static class DynamicParameter
	{
		public short sMotionBlockLen;			//< Motion Block Bitmap Length
		public byte byQuality;
		public byte byMSensitivity;
		public byte byCExtensionLen;
		public byte[] byMotionBlock;
		public byte[] byCExtension;
	};

	/* 메모리 해제 */
	public void release()
	{
		if (byClsVideo != null)
		    byClsVideo = null;		
		// The nested arrays are cleared before dynamicParam itself, so any outside reference to
		// the same DynamicParameter object also loses them.
		if (dynamicParam != null)
		{
			if (dynamicParam.byMotionBlock != null)
				dynamicParam.byMotionBlock = null;
			if (dynamicParam.byCExtension != null)
			    dynamicParam.byCExtension = null;
			dynamicParam = null;
		}
		if (byExtension != null)
			byExtension = null;
	}
	
	/* 디버깅용 메시지 출력 */
    public void printData()
    {
        System.out.println("dwVSPO_ID = " + nVSPO_ID);
        System.out.println("dwLen = " + nLen);
        // Arrays print as type and hash code, so this line and the MotionBlock, CExtension and
        // Extension lines show which array is held, not its bytes.
        System.out.println("clsVideo = " + byClsVideo);
        System.out.println("byStreamNum = " + byStreamNum);
        System.out.println("byInterlaceFrame = " + byInterlaceFrame);
        System.out.println("wWidth = " + nWidth);
        System.out.println("wHeight = " + nHeight);
        System.out.println("byIFrameRate = " + byIFrameRate);
        System.out.println("byQuality = " + dynamicParam.byQuality);
        System.out.println("byMSensitivity = " + dynamicParam.byMSensitivity);
        System.out.println("wMotionBlockLen = " + dynamicParam.sMotionBlockLen);
        System.out.println("MotionBlock = " + dynamicParam.byMotionBlock);
        System.out.println("byCExtensionLen = " + dynamicParam.byCExtensionLen);
        System.out.println("CExtension = " + dynamicParam.byCExtension);
        System.out.println("byExtensionLen = " + byExtensionLen);
        System.out.println("Extension = " + byExtension);
    }
}
