/*
 * Builds a fast-play body of chNo, the 4-byte reqTime and a direction byte, 18 bytes in all.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_Fastplay extends NetHdr_Packet {

    public byte chNo;
    public int  reqTime;
    public int  direction;

    public NetRequest_Fastplay() {

        mPacketID 	= 0x0A06_0005;
        // Unless set, chNo is sent as the byte 0xFF.
        chNo      	= -1;
        reqTime = 0;
        direction = 0;
    }

    @Override
    public int getLength() {
        return  super.getLength()
                + 1
                + 4
                + 1;
    }

    @Override
    public int setPacket(byte[] reqData, int reqDataLen) { 
		   
		mAppedDataLen = getLength() - super.getLength();
		
		int pos = super.setPacket(reqData, reqDataLen); 
		reqData[pos] = chNo;
		pos += 1;
		NetworkUtil.intToByte(reqData, pos, reqTime); 
		pos += 4;
		// Only the low 8 bits of direction are sent, so 257 goes out as 1.
		reqData[pos] = (byte)direction;
		pos += 1;
		
		return pos;
	}
}
