package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

/**
 * Builds a playback-control request from public fields that the caller sets before setPacket. The
 * body is written in a fixed order, mixing 1-byte and 4-byte values. getLength lists the same
 * widths in the same order, so a field added to one must be added to the other.
 */
public class NetRequest_VODTransCtrl extends NetHdr_Packet {

	public int byChNo;
	public int byFrameType;
	public int nReqDate;
	public int nReqTime;
	

	public int byScheme;
	public int byDst;
	public int byDirection;
	public int byKeyFrame;
	public int nIFrameInterval;
	public int byAutoNext;
	public int dwReserved;			
								
	public NetRequest_VODTransCtrl(){
		mPacketID = 178257932;					
		byChNo = -1;				
		byFrameType = 0;
		nReqDate = 0;			
		nReqTime = 0;
		byScheme = 0;			
		byDst = 0;
		// Defaults for a fresh request: direction 1, interval 1, channel -1 (sent as 0xFF), and
		// everything else 0.
		byDirection = 1;			
		byKeyFrame = 0;
		nIFrameInterval = 1;
		byAutoNext = 0;
		dwReserved = 0;
	}
	
	public int getLength(){
		int nLen = super.getLength();
		// Body size: 1+1+4+4+1+1+1+1+4+1+4 = 23 bytes. Each term lines up with one write in
		// setPacket.
		nLen = nLen + 1
				+ 1
				+ 4
				+ 4
				+ 1
				+ 1
				+ 1
				+ 1
				+ 4
				+ 1
				+ 4;

		return nLen;
	}
	
	public int setPacket(byte[] reqData, int reqDataLen) {
		
		mAppedDataLen = getLength() - super.getLength();
		
		int nOffSet = super.setPacket(reqData, reqDataLen);

		int nOffSetNow = nOffSet;

		// Fields with the by prefix are ints cut to their low byte. For example, 300 is sent as
		// 44.
		reqData[nOffSetNow] = (byte)byChNo;
		nOffSetNow += 1;
			
		reqData[nOffSetNow] = (byte)byFrameType;
		nOffSetNow += 1;
		
		NetworkUtil.intToByte(reqData, nOffSetNow, nReqDate);
		nOffSetNow       +=4;
		
		NetworkUtil.intToByte(reqData, nOffSetNow, nReqTime);
		nOffSetNow       +=4;

		reqData[nOffSetNow] = (byte)byScheme;
		nOffSetNow += 1;
		
		reqData[nOffSetNow] = (byte)byDst;
		nOffSetNow += 1;
		
		reqData[nOffSetNow] = (byte)byDirection;
		nOffSetNow += 1;
		
		reqData[nOffSetNow] = (byte)byKeyFrame;
		nOffSetNow += 1;
		
		// The interval and dwReserved take 4 bytes each, unlike the other by fields.
		NetworkUtil.intToByte(reqData, nOffSetNow, nIFrameInterval);
		nOffSetNow       +=4;

		reqData[nOffSetNow] = (byte)byAutoNext;
		nOffSetNow += 1;
		
		NetworkUtil.intToByte(reqData, nOffSetNow, dwReserved);
		nOffSetNow       +=4;

		// Returns the offset just past the body, which is the header end plus 23.
		return nOffSetNow;								
	}
}
