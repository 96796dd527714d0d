/*
 * Sends only the 12-byte header, with its own packet ID and a zero data length.
 */
package kr.co.telviren.lib.network;

public class NetRequest_Pubinfo extends NetHdr_Packet {
	
	public NetRequest_Pubinfo() {
		mPacketID = 0x0AA0_0002;
	}
	
	public int getLength() { 
		return super.getLength();
	}
	
	public int setPacket(byte[] reqData, int reqDataLen) { 
		   
		// Zero, since getLength adds nothing to the header size.
		mAppedDataLen = getLength() - super.getLength();
		
		return super.setPacket(reqData, reqDataLen);
	}
	
	
}
