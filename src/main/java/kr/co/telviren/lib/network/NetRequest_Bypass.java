/*
 * Sends msg as the whole body after the header, with no length prefix of its own; the header's
 * data length carries its size.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_Bypass extends NetHdr_Packet {

    public String msg;

    public NetRequest_Bypass() {
        mPacketID = 0x0AF0_0000;
    }

    @Override
    public int getLength() {
        return  super.getLength()
                + msg.length();
    }

    @Override
    public int setPacket(byte[] reqData, int reqDataLen) {

        // msg has no default, so it must be set before this method or getLength runs.
        mAppedDataLen = msg.length();

        int pos= super.setPacket(reqData, reqDataLen);
        NetworkUtil.stringToByte(reqData, pos, msg);
        pos += msg.length();

        return pos;
    }
}
