/*
 * Reads two consecutive 4-byte integers, the last recorded date and time. Both are zeroed before
 * reading.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_LastRecDateTime  extends NetHdr_Packet {
	public int	nLastDate	= 0;
	public int 	nLastTime	= 0;
	public NetResponse_LastRecDateTime(){
		nLastDate	= 0;
		nLastTime	= 0;
	}
	
	public void parseData(byte recvBuf[], int bufLen){	
		nLastDate	= 0;
		nLastTime	= 0;
		
		int nOffSetNow	= 0;		
		nLastDate	= NetworkUtil.byteArrayToInt(recvBuf,nOffSetNow);	nOffSetNow 	+= 4; 
		nLastTime	= NetworkUtil.byteArrayToInt(recvBuf,nOffSetNow);
	}
}
