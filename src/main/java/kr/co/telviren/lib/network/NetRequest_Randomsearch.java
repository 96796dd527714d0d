/*
 * Builds a random search body of chNo, reqDate, reqTime, scheme and dst, in declaration order, 23
 * bytes in all.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_Randomsearch extends NetHdr_Packet {

    public byte chNo;   // 1
    public int  reqDate;// 4
    public int  reqTime;// 4
    public int  scheme; // 1
    public int  dst;    // 1


    public NetRequest_Randomsearch() { 
    	
    	mPacketID 	= 0x0A06_0009;
        chNo      	= -1;
        reqDate 	= 0;
        reqTime 	= 0;
        scheme 		= 0;
        dst 		= 0;
    }
 
    @Override
    public int getLength() {
        return  super.getLength()
                + 1
                + 4
                + 4
                + 1
                + 1;
    }

    @Override
    public int setPacket(byte[] reqData, int reqDataLen) { 
		   
		// Works out to 11: 1 + 4 + 4 + 1 + 1.
		mAppedDataLen = getLength() - super.getLength();

		int pos = 0;
		pos = super.setPacket(reqData, reqDataLen); 
				
		reqData[pos] = chNo;
		pos += 1;
		NetworkUtil.intToByte(reqData, pos, reqDate);
		pos += 4;
		NetworkUtil.intToByte(reqData, pos, reqTime);
		pos += 4;
		// scheme and dst are ints but take one byte each, so only their low 8 bits are sent; 300
		// goes out as 44.
		reqData[pos] = (byte)scheme;
		pos += 1;
		reqData[pos] = (byte)dst;
		pos += 1;
		
		return pos;
	}
}
