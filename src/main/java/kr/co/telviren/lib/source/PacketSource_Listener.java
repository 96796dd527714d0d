/*
 * Receiver for what a packet source produces: connection state, errors, login, device registration
 * replies, channel responses, and received video, audio and POS packets. recvLogin is the only
 * callback that returns a value.
 */
package kr.co.telviren.lib.source;

import java.util.Vector;

import kr.co.telviren.lib.DeviceInfo;
import kr.co.telviren.lib.codec.error.mFocusError;

public interface PacketSource_Listener {	
	
	public void recvConnect(boolean isConnect);
	public void recvError(mFocusError err);
	public boolean recvLogin(DeviceInfo opt);
	public void recvPOSPacket(POSPacket cstm);
	public void recvEventLog(byte[] buffer,int nSize);
	public void recvDeviceInfo(int nChCount);
	public void recvRespDeviceRegCheck(boolean bEnable);
	public void recvRespDeviceAttach(boolean bEnable);
	public void recvRespDeviceDetach(boolean bEnable);
	public void recvRespOpenCH(int ch);
	public void recvRespCloseCH(int ch);
	public void recvRespRandomSearch(int ch);
	public void recvRespPlayFast(int ch);
	public void recvRespPlayNormal(int ch);
	public void recvVPacket(VideoPacket pVPacket);		
	public void recvAPacket(AudioPacket pAPacket);
	
	/**
	 * onCmd has the same signature as NxCore_Listener.onCmd: a command code with a Vector of
	 * arguments.
	 */
	public void onCmd(int cmd,Vector<Object> argv);
	public void onFrame(VideoPacket vpkt,int nChanNumber);
	public void onAFrame(AudioPacket vpkt,int nChanNumber);
}
