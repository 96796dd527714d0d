/*
 * Reads a date and a declared size, then copies up to that many following bytes into a 1 MiB
 * buffer. The size is clamped so the copy stays inside both arrays.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_EventLog extends NetHdr_Packet {
	int PACKET_SIZE = 1024*1024;
	public int 	dwLogDate;
	public int 	dwFileSize;
	public byte[] 	pData = new byte[PACKET_SIZE];

	public NetResponse_EventLog(){
		pData = new byte[PACKET_SIZE];		
	}
	

	public void parseData(byte recvBuf[], int bufLen){	
		
		int nOffSetNow	= 0;	
		dwLogDate	= NetworkUtil.byteArrayToInt(recvBuf,nOffSetNow);	nOffSetNow 	+= 4; 
		dwFileSize	= NetworkUtil.byteArrayToInt(recvBuf,nOffSetNow);	nOffSetNow 	+= 4; 
		
		// With recvBuf of 100 bytes and a declared size of 500, nAvail is 92. dwFileSize becomes
		// 92 and 92 bytes are copied.
		int nAvail = Math.max(0, Math.min(recvBuf.length - nOffSetNow, pData.length));
		if(dwFileSize < 0){
			dwFileSize = 0;
		}
		if(dwFileSize > nAvail){
			dwFileSize = nAvail;
		}
		
		System.arraycopy(recvBuf, nOffSetNow, pData, 0, dwFileSize);
	}
	
	/**
	 * Drops the buffer without calling super.Clear. parseData reads pData.length, so it needs a
	 * buffer in place.
	 */
	public void Clear(){
		pData = null;
	}
}
