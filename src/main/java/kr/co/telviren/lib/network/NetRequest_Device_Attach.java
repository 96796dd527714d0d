/*
 * Builds a device attach body: the deviceType byte, then regName and deviceID, each as a 2-byte
 * length followed by its characters.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetRequest_Device_Attach extends NetHdr_Packet {

    public byte    deviceType;		// 1
    public String  regName;			// 2 + x
    public String  deviceID;		// 2 + x

    public NetRequest_Device_Attach() {

        mPacketID   = 0x0A0B_0001;
        deviceType 	= 2;
        regName 	= "";
        deviceID	= "";
    }

    @Override
    public int getLength() {
        // Example: a 4-character regName and an 8-character deviceID give 12 + 1 + 6 + 10 = 29
        // bytes, a 17-byte body.
        return  super.getLength()
                + 1
                + regName.length() + 2
                + deviceID.length() + 2;
    }

    @Override
    public int setPacket(byte[] reqData, int reqDataLen) { 
		   
		// Computed first so the header written next carries the body size.
		mAppedDataLen = getLength() - super.getLength();
		
		int pos = 0;
		pos = super.setPacket(reqData, reqDataLen); 
		
		// The type byte comes before both strings, and regName before deviceID.
		reqData[pos] = deviceType;
		pos+= 1;
        NetworkUtil.shortToByte(reqData, pos, (short)regName.length());
        pos += 2;
		NetworkUtil.stringToByte(reqData, pos, regName);
		pos += regName.length();
        NetworkUtil.shortToByte(reqData, pos, (short)deviceID.length());
        pos += 2;
        NetworkUtil.stringToByte(reqData, pos, deviceID);
        pos += deviceID.length();
		
		return pos;
	}
}
