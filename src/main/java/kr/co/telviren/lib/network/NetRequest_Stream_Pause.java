/*
 * Builds a request with a 2-byte body: the channel byte, then the low 8 bits of mode. The public
 * fields are set first and then written by setPacket.
 */
package kr.co.telviren.lib.network;

public class NetRequest_Stream_Pause extends NetHdr_Packet {
	public byte chNo;
	public int mode;

	public NetRequest_Stream_Pause(){
		mPacketID = 167903240;
		// Left at -1, the channel goes out as 0xFF.
		chNo	= -1;
		mode	= 0;
	}
	
	public int getLength(){
		int nLen = super.getLength();
		nLen = nLen + 1
			 + 1;
		
		return nLen;
	}
	public int setPacket(byte[] reqData, int reqDataLen) {
		mAppedDataLen = getLength() - super.getLength();
		int nOffSet = super.setPacket(reqData, reqDataLen);

		int nOffSetNow = nOffSet;

		reqData[nOffSetNow] = chNo;
		nOffSetNow += 1;	
		
		reqData[nOffSetNow] =(byte) mode;
		nOffSetNow += 1;
		
		return nOffSetNow;								
	}
}
