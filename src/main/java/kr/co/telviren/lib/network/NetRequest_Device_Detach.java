/*
 * Builds a device detach body of the deviceType byte and a length-prefixed deviceID, 15 bytes plus
 * the ID length.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_Device_Detach extends NetHdr_Packet {

    public byte    deviceType;
    public String deviceID;

    public NetRequest_Device_Detach() {

        mPacketID   = 0x0A0B_0002;
        deviceType 	= 2;
        deviceID = "";
    }

    @Override
    public int getLength() {
        // Example: the default empty deviceID still gives 15 bytes: header, type byte and a zero
        // length prefix.
        return  super.getLength()
                + 1
                + deviceID.length() + 2;
    }

    @Override
    public int setPacket(byte[] reqData, int reqDataLen) { 
		   
		mAppedDataLen = getLength() - super.getLength();
		
		int pos = 0;
		pos = super.setPacket(reqData, reqDataLen); 
		
		reqData[pos] = deviceType;
		pos+= 1;
        // The prefix holds the character count, cast to short.
        NetworkUtil.shortToByte(reqData, pos, (short)deviceID.length());
        pos += 2;
        NetworkUtil.stringToByte(reqData, pos, deviceID);
        pos += deviceID.length();
		
		return pos;
	}
}
