/*
 * Builds a packet whose body is the single byte ch, 13 bytes in all.
 */
package kr.co.telviren.lib.network;

public class NetRequest_CH_Close extends NetHdr_Packet {

	public byte ch;
	
	public NetRequest_CH_Close() {
		mPacketID = 0x0A09_0000;
	} 
	
	public int getLength() { 
		return super.getLength()
				+ 1;
	}
	
	public int setPacket(byte[] reqData, int reqDataLen) { 
		   
		// Works out to 1, the body size, before the header is written.
		mAppedDataLen = getLength() - super.getLength();
		
		int pos = super.setPacket(reqData, reqDataLen); 
		reqData[pos] = ch;	
		pos += 1;
		
		return pos;
	}
	
	
}
