/*
 * Parses a status report in fixed order with a forward-moving cursor. The layout is: two bytes, a
 * 4-byte free RAM count, five status bytes, two length-prefixed EUC-KR strings (login ID and
 * connected IP), five 4-byte counts and dates, and a final storage-count byte. bufLen is not
 * consulted.
 */
package kr.co.telviren.lib.network;

import java.io.UnsupportedEncodingException;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_DynamicInfo extends NetHdr_Packet {
	
	public byte	cChangedFixInfo	= 0; 
	public byte	cCPUUsage			= 0; 
	public int	nFreeRamSize		= 0; 
	public byte	cRecord			= 0; 
	public byte	cOptionShow		= 0; 
	public  byte	cScreenMode		= 0; 
	public  byte	cConnectedNum		= 0; 
	public  byte	cAvgNetTransferRate= 0; 
	public  String szLogInID			= null;
	public  String szConnectedIP		= null;
	public  int	nInputCamera		= 0; 
	public  int	nInputAudio		= 0; 
	public  int	nRecordedCamera	= 0; 
	public  int	nRecordedAudio		= 0; 
	public  int	nOldestRecordDate	= 0; 
	public  byte	cStorageCount		= 0; 
		
		
	public NetResponse_DynamicInfo(){
	}
	
	public void parseData(byte recvBuf[], int bufLen){	
		int nOffSetNow	= 0;		
		int nEachSize 	= 0;
		
		// The fixed part before the first string is 1+1+4+1+1+1+1+1 = 11 bytes.
		cChangedFixInfo      = recvBuf[nOffSetNow];	++nOffSetNow;	
		cCPUUsage            = recvBuf[nOffSetNow];	++nOffSetNow;	
		nFreeRamSize         = NetworkUtil.byteArrayToInt(recvBuf,nOffSetNow);	nOffSetNow += 4;
		cRecord              = recvBuf[nOffSetNow];	++nOffSetNow;	
		cOptionShow          = recvBuf[nOffSetNow];	++nOffSetNow;	
		cScreenMode          = recvBuf[nOffSetNow];	++nOffSetNow;	
		cConnectedNum        = recvBuf[nOffSetNow];	++nOffSetNow;	
		cAvgNetTransferRate  = recvBuf[nOffSetNow];	++nOffSetNow;	

		// With a 5-byte login ID and an 11-byte IP, the strings end at 11+2+5+2+11 = 31. The five
		// ints then fill offsets 31–50, and the storage count is at 51.
		nEachSize			 = NetworkUtil.byteArrayToShort(recvBuf,nOffSetNow);	nOffSetNow	+= 2;
		try {
			szLogInID 		     = new String(recvBuf,	nOffSetNow,	nEachSize,"EUC-KR");	nOffSetNow  += nEachSize;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		nEachSize			 = NetworkUtil.byteArrayToShort(recvBuf,nOffSetNow);	nOffSetNow	+= 2;
		try {
			szConnectedIP 		     = new String(recvBuf,	nOffSetNow,	nEachSize,"EUC-KR");	nOffSetNow  += nEachSize;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		nInputCamera			= NetworkUtil.byteArrayToInt(recvBuf,nOffSetNow);	nOffSetNow	+= 4;
		nInputAudio				= NetworkUtil.byteArrayToInt(recvBuf,nOffSetNow);	nOffSetNow	+= 4;
		nRecordedCamera			= NetworkUtil.byteArrayToInt(recvBuf,nOffSetNow);	nOffSetNow	+= 4;
		nRecordedAudio			= NetworkUtil.byteArrayToInt(recvBuf,nOffSetNow);	nOffSetNow	+= 4;
		nOldestRecordDate		= NetworkUtil.byteArrayToInt(recvBuf,nOffSetNow);	nOffSetNow	+= 4;
		// This last byte is read without moving the cursor, so the body is expected to end here.
		cStorageCount      	 	= recvBuf[nOffSetNow];
	}
}
