/*
 * Has no body to read; clear only calls the base Clear.
 */
package kr.co.telviren.lib.network;

public class NetResponse_Device_Detach extends NetHdr_Packet {
	public NetResponse_Device_Detach(){
	}
	
	public void clear(){
		super.Clear();
	}
	public void parseData(byte recvBuf[], int bufLen){	
	}
}
