/*
 * Parses a text message split into lines on '\n'. The first line chooses the kind of message. If
 * it is "[DEVICE_INFO]", later lines set capability flags from KEY=VALUE pairs. If it is
 * "EVENT_NOTIFY", later lines mark camera inputs as present or lost in mVideoStatus. Every flag is
 * reset at the start of each parse, so the fields only describe the latest message.
 */
package kr.co.telviren.lib.network;

public class NetResponse_Bypass extends NetHdr_Packet {
	public boolean isDeviceInfo = false;
	public boolean bDualStream = false;
	public boolean bExtVODCtrl = false;
	public boolean bExtLIVECtrl = false;
	public boolean isEventNoti = false;
	/**
	 * One slot per channel 1–16. -1 means no report, 1 means video present, 0 means video lost.
	 */
	public int[]	mVideoStatus = new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
	public int 		mRecMode_Cam = 0;

	public NetResponse_Bypass() {
	}

	public void parseData(byte recvBuf[], int bufLen) {	
		
		isDeviceInfo = false;
		bDualStream = false;
		bExtVODCtrl = false;
		bExtLIVECtrl = false;
		isEventNoti = false;
		mRecMode_Cam = 0;
		for (int i = 0; i < 16; i++) {
			mVideoStatus[i] = -1;
		}
		
		// Decodes exactly bufLen bytes with the platform default charset.
		String	msg = new String(recvBuf, 0, bufLen);
		String delims = "[\n]";
		String[] stringArray = msg.split(delims);
		
		// The header is compared without regard to case and must match the whole first line,
		// brackets included.
		if(stringArray[0].equalsIgnoreCase("[DEVICE_INFO]")) {
			isDeviceInfo = true;
			for(int i = 1; i < stringArray.length; i++) {
				// Lines are matched by substring. The value is the piece after the first '=', so
				// "DUAL_STREAM=TRUE" sets the flag and any other value clears it.
				if(stringArray[i].contains("DUAL_STREAM")) {
			        String[] subStringArray = stringArray[i].split("=");
			        if(subStringArray[1].equalsIgnoreCase("TRUE"))
			        	bDualStream = true;
			        else
			        	bDualStream = false;
				}
				if(stringArray[i].contains("VOD_EX_CTL")) {
			        String[] subStringArray = stringArray[i].split("=");
			        if(subStringArray[1].equalsIgnoreCase("TRUE"))
			        	bExtVODCtrl = true;
			        else
			        	bExtVODCtrl = false;
				}
				if(stringArray[i].contains("LIVE_EX_CTL")) {
			        String[] subStringArray = stringArray[i].split("=");
			        if(subStringArray[1].equalsIgnoreCase("TRUE"))
			        	bExtLIVECtrl = true;
			        else
			        	bExtLIVECtrl = false;
				}
			}
		}
		
		// Checked separately from the device header; one first line can match only one of the two.
		if(stringArray[0].equalsIgnoreCase("EVENT_NOTIFY")) {
			isEventNoti = true;
			for(int i = 1; i < stringArray.length; i++) {
				if(stringArray[i].contains("VIDEOIN_CAM")) {
			        String[] subStringArray = stringArray[i].split("=");
			        // "VIDEOIN_CAM=3" sets mVideoStatus[2] to 1. Channels outside 1–16 are skipped
			        // without error.
			        int CH = Integer.parseInt(subStringArray[1]);
			        if(CH >= 1 && CH <= mVideoStatus.length)
			        	mVideoStatus[CH - 1] = 1;
				}
				
				if(stringArray[i].contains("VIDEOLOSS_CAM")) {
			        String[] subStringArray = stringArray[i].split("=");
			        int CH = Integer.parseInt(subStringArray[1]);
			        if(CH >= 1 && CH <= mVideoStatus.length)
			        	mVideoStatus[CH - 1] = 0;
				}
			}
		}

	}
}
