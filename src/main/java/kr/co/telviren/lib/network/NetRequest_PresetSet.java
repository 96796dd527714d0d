/*
 * Builds a preset set body of channel, preset number and a 2-byte name-length field, 16 bytes in
 * all.
 */
package kr.co.telviren.lib.network;

public class NetRequest_PresetSet extends NetHdr_Packet {
	
	public int chNo;
	public int presetNo;
	 
	public NetRequest_PresetSet() {
		mPacketID = 0x0A03_0205;
		chNo      = -1; 
		presetNo  = 0;
		 
	} 
	
	public int getLength() { 
    	return super.getLength()
			   + 1
			   + 1
			   + 2;
    }
    
	public int setPacket(byte[] reqData, int reqDataLen) { 
	   
		mAppedDataLen = getLength() - super.getLength();
		
		int pos = super.setPacket(reqData, reqDataLen); 
		reqData[pos] = (byte)chNo;
		pos += 1;
		reqData[pos] = (byte)presetNo;
		pos += 1;
		// Only the first byte of the 2-byte field is written, as 1; pos then skips both, so the
		// second byte keeps whatever the buffer held.
		reqData[pos] = (byte)1; // 이름에 대한 길이 
		pos += 2; 
		
		return pos;
	}
   
	 
}
