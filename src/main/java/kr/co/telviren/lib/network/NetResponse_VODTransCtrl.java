/*
 * Holds the VOD transfer-control reply: a 10-byte body of channel, frame type, request time and
 * reserved word, with clear() to restore the defaults.
 */
package kr.co.telviren.lib.network;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_VODTransCtrl extends NetHdr_Packet {
	public int byChNo = -1;
	public int byFrameType = 0;
	public int reqTime = 0;
	public int dwReserved = 0;
	/*** 
	 * @brief 모든 멤버를 초기화 한다. 
	 * @param 없음. 
	 * @return 없음
	 */
	public void clear() {
		// Resets the inherited header state first, then restores the same values as the field
		// initialisers.
		super.Clear();
		byChNo          = -1;
		byFrameType     =  0;
		reqTime         =  0;
		dwReserved      =  0;
	}
	
	/*** 
	 * @brief 수신된 패킷에서 데이터 부분을 파씽한다. 
	 * @param packetData는 데이터 버퍼, length는 데이터 길이를 갖는다.
	 * @return 없음
	 */
	public void parseData(byte[] packetData, int length) {
		int byteBufferPosition = 0;
		
		// These bytes are sign-extended into int fields, so a wire value above 127 arrives
		// negative.
		byChNo		= packetData[byteBufferPosition];			byteBufferPosition += 1;
		byFrameType	= packetData[byteBufferPosition];			byteBufferPosition += 1;
		reqTime		= NetworkUtil.byteArrayToInt(packetData, byteBufferPosition);		byteBufferPosition += 4;
		dwReserved	= NetworkUtil.byteArrayToInt(packetData, byteBufferPosition);		byteBufferPosition += 4;
	}
}
