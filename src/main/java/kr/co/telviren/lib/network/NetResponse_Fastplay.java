/*
 * Reads a 1-byte channel and then a 4-byte time value. clear resets the channel to 0, not the
 * initial -1.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_Fastplay extends NetHdr_Packet {
	public byte chNo=-1;
	public int reqTime=0;
	
	public NetResponse_Fastplay(){
	}
	
	public void clear(){
		super.Clear();
		chNo = 0;
		reqTime = 0;
	}
	
	public void parseData(byte recvBuf[], int bufLen){	
		int		nOffSetNow		= 0;		
		chNo = recvBuf[nOffSetNow];					++nOffSetNow;
		reqTime = NetworkUtil.byteArrayToInt(recvBuf,nOffSetNow);
		
	}
}
