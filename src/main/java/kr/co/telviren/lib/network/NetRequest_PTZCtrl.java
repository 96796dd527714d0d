/*
 * Builds a two-byte body of channel number and control code after the header, 14 bytes in all.
 */
package kr.co.telviren.lib.network;

public class NetRequest_PTZCtrl extends NetHdr_Packet {
	
	public int chNo;
	public int ctrlCode;
	 
	public NetRequest_PTZCtrl() {
		mPacketID = 0x0A03_0201;
		chNo      = -1; 
		ctrlCode  = 0;
		 
	} 
	
	public int getLength() { 
    	return super.getLength()
			   + 1
			   + 1;
    }
    
	public int setPacket(byte[] reqData, int reqDataLen) { 
	   
		mAppedDataLen = getLength() - super.getLength();
		
		int pos = super.setPacket(reqData, reqDataLen); 
		// Both int fields are cut to their low byte, so values above 255 wrap; the default chNo of
		// -1 goes out as 0xFF.
		reqData[pos] = (byte)chNo;
		pos += 1;
		reqData[pos] = (byte)ctrlCode;
		pos += 1;
		
		return pos;
	}
   
	 
}
