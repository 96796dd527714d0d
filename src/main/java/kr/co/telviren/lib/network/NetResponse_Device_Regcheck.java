/*
 * Reads a 2-byte length and then that many bytes of EUC-KR text as regName. It reports an error if
 * the bytes used do not add up to the whole buffer.
 */
package kr.co.telviren.lib.network;

import java.io.UnsupportedEncodingException;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_Device_Regcheck extends NetHdr_Packet {
	public short	regNameLen = 0;
	public String	regName;
	
	public void parseData(byte recvBuf[], int bufLen){	
		
		int nOffSetNow = 0;		
		
		regNameLen = NetworkUtil.byteArrayToShort(recvBuf,nOffSetNow);
		nOffSetNow	 += 2;
		
		try {
			// A length of 5 reads bytes 2–6 and leaves the offset at 7.
			regName 		= new String(recvBuf,	nOffSetNow,	regNameLen,"EUC-KR");
			nOffSetNow  += regNameLen;
			System.out.println("[Check_Device] ok : "+regName);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// This compares against recvBuf.length, not bufLen, so the buffer must be sized to exactly
		// this body to pass.
		if(recvBuf.length != nOffSetNow){
		System.out.println("[Check_Device] error");
		}
	}
}
