/*
 * Reads the channel number from the first byte of the body.
 */
package kr.co.telviren.lib.network;

public class NetResponse_CH_Close extends NetHdr_Packet {
	public byte chNo=-1;
	
	public NetResponse_CH_Close(){
	}
	
	public void parseData(byte recvBuf[], int bufLen){	
		int		nOffSetNow		= 0;		
		chNo = recvBuf[nOffSetNow];
	}
}
