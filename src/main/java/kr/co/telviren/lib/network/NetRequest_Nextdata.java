/*
 * Builds a packet whose body is the one byte chNo, 13 bytes in all.
 */
package kr.co.telviren.lib.network;

public class NetRequest_Nextdata extends NetHdr_Packet {
	
	public int chNo;
	
	public NetRequest_Nextdata() {
		mPacketID = 0x0A06_0008;
		chNo = -1;
	} 
	
	public int getLength() { 
		return super.getLength()
				+ 1;
	}
	
	public int setPacket(byte[] reqData, int reqDataLen) { 
		   
		mAppedDataLen = getLength() - super.getLength();
		
		int pos = super.setPacket(reqData, reqDataLen); 
		// chNo is an int, but only its low byte is sent; the default -1 goes out as 0xFF.
		reqData[pos] = (byte)chNo;
		pos += 1;
		
		return pos;
	}
	
	
}
