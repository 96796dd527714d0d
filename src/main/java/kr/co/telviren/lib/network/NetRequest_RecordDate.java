/*
 * Builds a request whose body follows the base header. The body is two 4-byte integers, nYYYYMM
 * and then dwSv9Byte. getLength adds those 8 bytes to the base length.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_RecordDate extends NetHdr_Packet {

	public NetRequest_RecordDate(){
		mPacketID = 168034310;
	}
	
	public int getLength(){
		int nLen = super.getLength();
		nLen = nLen + 4
			 + 4;
		
		return nLen;
	}
	
	public int setPacket(byte[] reqData, int reqDataLen, int nYYYYMM, int dwSv9Byte) {
		
		// The body size, 8, is stored before super.setPacket writes the header, whose return value
		// is where the body begins.
		mAppedDataLen = getLength() - super.getLength();	
		int nOffSet = super.setPacket(reqData, reqDataLen);	

		int nOffSetNow = nOffSet;

		NetworkUtil.intToByte(reqData, nOffSetNow, nYYYYMM);
		nOffSetNow       +=4;
		
		
		NetworkUtil.intToByte(reqData, nOffSetNow, dwSv9Byte);
		nOffSetNow       +=4;
		
		return nOffSetNow;								
	}

}
