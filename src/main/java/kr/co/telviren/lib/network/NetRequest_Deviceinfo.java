/*
 * Builds a header-only request: getLength is 12 and the data length written is 0.
 */
package kr.co.telviren.lib.network;

public class NetRequest_Deviceinfo extends NetHdr_Packet {
	
	public NetRequest_Deviceinfo() {
		mPacketID = 0x0A07_0002;
	} 
	
	public int getLength() { 
		return super.getLength();
	}
	
	public int setPacket(byte[] reqData, int reqDataLen) { 
		   
		// Zero, because no body follows the header.
		mAppedDataLen = getLength() - super.getLength();
		
		return super.setPacket(reqData, reqDataLen);
	}
	
	
}
