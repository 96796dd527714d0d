/*
 * Builds a channel open body: reqIP with a 2-byte length prefix, then six fixed fields, 26 bytes
 * plus the string length in all.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_CH_Open extends NetHdr_Packet {

	public byte     chNo;			// 1 byte
	public int		reqDate;		// 4 byte
	public int		reqTime;		// 4 byte
	public String 	reqIP;			// 2 + x
	public byte		accessMode;		// 1 byte
    public byte     dst;
    public byte     direction;


	public NetRequest_CH_Open() {

		mPacketID = 0x0A00_0002;
		chNo      = -1;
		accessMode = 0;
		reqDate = 0;
		reqTime = 0;
		reqIP   = "";
        dst    	= 0;
        direction = 0;
	}

	@Override
	public int getLength() {
		// Example: a 9-character reqIP gives 12 + 2 + 9 + 12 = 35 bytes, of which 23 are the body.
		return  super.getLength()
				+ 2 + reqIP.length()
				+ 1
				+ 1 + 4
				+ 4 + 1
                + 1;
	}

	@Override
	public int setPacket(byte[] reqData, int reqDataLen) { 
		   
		mAppedDataLen = getLength() - super.getLength();

		int pos = 0;
		pos = super.setPacket(reqData, reqDataLen);
        // The prefix holds the character count cast to short, so reqIP must stay under 32768
        // characters.
        NetworkUtil.shortToByte(reqData, pos, (short)reqIP.length());
        pos += 2;
		NetworkUtil.stringToByte(reqData, pos, reqIP);
		pos += reqIP.length();
		    
		// The wire order is accessMode before chNo, unlike the field order; dst and direction go
		// last.
		reqData[pos] = accessMode;
		pos+= 1;
		reqData[pos] = chNo;
		pos+= 1;
		NetworkUtil.intToByte(reqData, pos, reqDate);
		pos += 4;
		NetworkUtil.intToByte(reqData, pos, reqTime);
		pos += 4;
		reqData[pos] = dst;
		pos+=1;
        reqData[pos] = direction;
        pos += 1;
		
		return pos;
	}
	/**
	 * Resets the body fields to the constructor's values; super.Clear() zeroes the header fields,
	 * mPacketID included.
	 */
	public void clear() { 
		
		super.Clear();
		chNo      = -1;
		accessMode = 0;
		reqDate = 0;
		reqTime = 0;
		reqIP   = "";
        dst    	= 0;
        direction = 0;
	
	}

}
