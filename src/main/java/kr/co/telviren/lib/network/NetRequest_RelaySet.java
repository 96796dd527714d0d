/*
 * Builds a request whose 2-byte body is a relay number followed by an action code. Set the public
 * fields, then call setPacket.
 */
package kr.co.telviren.lib.network;

public class NetRequest_RelaySet extends NetHdr_Packet {
	public  int relayNum;
	public  int byAction;
	public NetRequest_RelaySet(){
		mPacketID = 167972865;
		// -1 means no relay chosen. Cast to a byte it is sent as 0xFF unless the caller sets it.
		relayNum = -1;
		byAction = 0;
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

		// Only the low 8 bits of each int field are sent.
		reqData[nOffSetNow] = (byte)relayNum;
		nOffSetNow += 1;	
		
		reqData[nOffSetNow] = (byte)byAction;
		nOffSetNow += 1;
		
		return nOffSetNow;								
	}
}
