/*
 * Builds a header-only request of 12 bytes with a zero data length.
 */
package kr.co.telviren.lib.network;

public class NetRequest_LastRecDateTime extends NetHdr_Packet {
	
	public NetRequest_LastRecDateTime() {
		mPacketID = 0x0BF0_0001;
	} 
	
	public int getLength() { 
		return super.getLength();
	}
	
	public int setPacket(byte[] reqData, int reqDataLen) { 
		   
		// Zero, because getLength returns only the header size.
		mAppedDataLen = getLength() - super.getLength();
		
		return super.setPacket(reqData, reqDataLen);
	}
	
	
}
