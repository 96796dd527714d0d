/*
 * Builds a normal-play body with the fast-play layout: chNo, the 4-byte reqTime and a direction
 * byte, 18 bytes in all.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_Normalplay extends NetHdr_Packet {
	
	public byte chNo;
	public int  reqTime;
    public int  direction;
	
	public NetRequest_Normalplay() {

        mPacketID 	= 0x0A06_0007;
		chNo      	= -1;
		reqTime     = 0;
        direction   = 0;
	} 
	
	public int getLength() { 
		return super.getLength()
				+ 1
				+ 4
				+ 1;
	}
	
	public int setPacket(byte[] reqData, int reqDataLen) { 
		   
		mAppedDataLen = getLength() - super.getLength();
		
		int pos = super.setPacket(reqData, reqDataLen); 
		reqData[pos] = chNo;
		pos += 1;
		NetworkUtil.intToByte(reqData, pos, reqTime);
		pos += 4;
        // direction is an int, so only its low 8 bits reach the buffer.
        reqData[pos] = (byte)direction;
        pos += 1;
		
		return pos;
	}
	
	
}
