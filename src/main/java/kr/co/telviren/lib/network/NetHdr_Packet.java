/*
 * Holds the fixed 12-byte header that starts every packet: the packet ID, a result and the length
 * of the data that follows, each a 4-byte int converted by NetworkUtil. Subclasses set mPacketID
 * in their constructors, add their body size to getLength and write their body after calling
 * setPacket here.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetHdr_Packet {

    public int mPacketID = 0;
    public int mResult = 0;
    public int mAppedDataLen = 0;

    public final int PACKET_HEADER_SIZE = 12;

    public int getLength() {
        return PACKET_HEADER_SIZE;
    }

    /**
     * Reads the ints at offsets 0, 4 and 8, so packetData must hold at least 12 bytes.
     */
    public void parseData(byte[] packetData) {
        mPacketID = NetworkUtil.byteArrayToInt(packetData, 0);
        mResult = NetworkUtil.byteArrayToInt(packetData, 4);
        mAppedDataLen = NetworkUtil.byteArrayToInt(packetData, 8);
    }

    /**
     * Returns 12, the offset where a subclass starts its body; mAppedDataLen must be set before
     * this call.
     */
    public int setPacket(byte[] PacketData, int PacketDataLen) {

        int pos =0;
        NetworkUtil.intToByte(PacketData, pos, mPacketID);
        pos += 4;
        NetworkUtil.intToByte(PacketData, pos, mResult);
        pos += 4;
        NetworkUtil.intToByte(PacketData, pos, mAppedDataLen);
        pos += 4;

        return pos;
    }

    public void Clear() {
        mPacketID =0;
        mResult = 0;
        mAppedDataLen = 0;
    }

}
