/*
 * Reads a five-byte normal-play reply body: the channel number from offset 0 and a four-byte
 * request time from offset 1.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_Normalplay extends NetHdr_Packet {
	public byte chNo = -1;
	public int reqTime = 0;

    public void parseData(byte[] packetData, int length) {
        int byteBufferPosition = 0;
    	chNo			= packetData[byteBufferPosition];			byteBufferPosition += 1;
    	reqTime			= NetworkUtil.byteArrayToInt(packetData, byteBufferPosition);		byteBufferPosition += 4;
    }
}
