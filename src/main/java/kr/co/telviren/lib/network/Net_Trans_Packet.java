/*
 * Parses a video transfer packet: an 18-byte header of channel, type, width, height, time, date
 * and length, followed by a payload copied from offset 29.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class Net_Trans_Packet extends NetHdr_Packet {
	public byte accessCHNo = -1;
	public byte videoType = -1;
	public short videoWidth = 0;
	public short videoHeight = 0;
	public int videoTime = 0;
	public int videoDate = 0;

	public int videoDataLen = 0;
	public byte[] videoData;

	public void ParseData(byte[] PacketData) {
		int bufferPos = 0;

		accessCHNo = PacketData[bufferPos]; bufferPos += 1;
		videoType  = PacketData[bufferPos]; bufferPos += 1;	
		videoWidth = NetworkUtil.byteArrayToShort(PacketData, bufferPos); bufferPos += 2;
		videoHeight = NetworkUtil.byteArrayToShort(PacketData, bufferPos); bufferPos += 2;
		videoTime   = NetworkUtil.byteArrayToInt(PacketData, bufferPos);   bufferPos += 4;
		videoDate   = NetworkUtil.byteArrayToInt(PacketData, bufferPos);   bufferPos += 4;
		videoDataLen = NetworkUtil.byteArrayToInt(PacketData, bufferPos);   bufferPos += 4;	
		
		// videoDataLen counts 11 bytes beyond the payload. For example, 1011 copies 1000 bytes
		// from offset 29 and needs at least 1029 bytes; otherwise videoData is empty and the
		// length is 0.
		int copyLen = videoDataLen - 11;
		if (copyLen < 0 || PacketData.length < 29 || copyLen > PacketData.length - 29) {
			videoData = new byte[0];
			videoDataLen = 0;
			return;
		}

		videoData = new byte[copyLen];		
		System.arraycopy(PacketData, 29, videoData, 0, copyLen);
		
		videoDataLen = videoDataLen - 11;
	}

	@Override
	public void Clear() {
		// Only the payload is dropped; super.Clear is not called, so the parsed header fields keep
		// their values.
		videoData = null;
	}
}
