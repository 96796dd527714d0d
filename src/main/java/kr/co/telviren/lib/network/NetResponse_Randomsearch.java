/*
 * Keeps only the channel number, taken from the first byte of the reply body.
 */
package kr.co.telviren.lib.network;

public class NetResponse_Randomsearch extends NetHdr_Packet {
    public byte chNo = 0;

    public void parseData(byte[] packetData, int length) {
    	chNo	= packetData[0];
    }
}
