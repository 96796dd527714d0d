/*
 * Builds a registration check body with the detach request's layout: the deviceType byte, then
 * deviceID with a 2-byte length prefix.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_Device_Regcheck extends NetHdr_Packet {

    public byte    deviceType;
    public String  deviceID;

    public NetRequest_Device_Regcheck() {

        mPacketID   = 0x0A0B_0100;
        deviceType 	= 2;
        deviceID	= "";
    }

    @Override
    public int getLength() {
        // Example: a 10-character deviceID gives 12 + 1 + 12 = 25 bytes.
        return  super.getLength()
                + 1
                + deviceID.length() + 2;
    }

    @Override
    public int setPacket(byte[] reqData, int reqDataLen) { 
		   
		// The body size, 13 in that example, must be set before the header is written.
		mAppedDataLen = getLength() - super.getLength();
		
		int pos = 0;
		pos = super.setPacket(reqData, reqDataLen); 
		
		reqData[pos] = deviceType;
		pos+= 1;
        NetworkUtil.shortToByte(reqData, pos, (short)deviceID.length());
        pos += 2;
        NetworkUtil.stringToByte(reqData, pos, deviceID);
        pos += deviceID.length();
		
		return pos;
	}
	
}
