/*
 * Abstract contract that subclasses fill in for connection control, phone registration and
 * outgoing commands. Results go to the PacketSource_Listener passed to setListener. It holds no
 * state or logic of its own, so threading, return values and call order all come from the concrete
 * subclass.
 */
package kr.co.telviren.lib.source;

import kr.co.telviren.lib.DeviceInfo;

public abstract class PacketSource {
  
  //*********Control Area****************//
  public abstract boolean connect(final DeviceInfo info);
	public abstract boolean disconnect();
	public abstract boolean cleanAll();
	public abstract boolean startRead();
	public abstract boolean IsTryConnecting();
	public abstract boolean IsP2PConnect();  
	public abstract boolean IsAlive();
	//*********Control Area****************//
	public abstract void CheckReg_MyPhone(String sRegIDD);
	public abstract void Attach_MyPhone(String sRegIDD,String sRegUser);
	public abstract void Detach_MyPhone(String sRegIDD);

	//***************Send Command Area****************//
	public abstract void requestPublic();
	/**
	 * Channel requests take a first and a last bound plus size and quality values. Whether the
	 * range includes both bounds is left to the subclass.
	 */
	public abstract void requestChannel(final int mode, final int first, final int last, final int size, final int quality);	
	public abstract void requestPTZ(final int ch, final int value);
	public abstract void requestPlayFast(final int ch, final boolean bPlay, final int spd);
	public abstract void requestPlayNormal(final int ch, final boolean bPlay, final int spd);
	public abstract void requestInternalPauseContinue(final int ch, final boolean bPlay);
	public abstract void requestPauseContinue(final int ch, final boolean bPlay);
	public abstract void requestPrezet(final int ch, final int preset);
	public abstract void RequestChannelAudioOpen(int ch);
	public abstract void RequestChannelAudioClose(int ch);
	public abstract void requestRandomSeek(final int ch, final int date, final int time);
	public abstract void requestCHClose(final int ch);
	/**
	 * Takes a bare byte array with no offset or length, so the whole array is the payload.
	 */
	public abstract void sendAudio(byte[] raw);
	public abstract void requestTwoway(boolean bOpen);
	public abstract void requestEventLog(final int ch);
	//***************Send Command Area****************//
	
	public abstract void setListener(PacketSource_Listener listener);

}
