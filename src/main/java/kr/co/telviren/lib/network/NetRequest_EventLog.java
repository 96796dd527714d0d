/*
 * Builds a packet whose body is the 4-byte int reqDate, 16 bytes in all.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_EventLog extends NetHdr_Packet {
	
	public int reqDate;
	
	public NetRequest_EventLog() {
		mPacketID = 0x0A0B_0200;
		reqDate   = 0;
	} 
	
	public int getLength() { 
		return super.getLength()
				+ 4;
	}
	
	public int setPacket(byte[] reqData, int reqDataLen) { 
		   
		mAppedDataLen = getLength() - super.getLength();
		
		int pos = super.setPacket(reqData, reqDataLen); 
		// The date goes right after the header, at offset 12, in NetworkUtil's int byte order.
		NetworkUtil.intToByte(reqData, pos, reqDate);
		pos += 4;
		
		return pos;
	}
	
	
}
