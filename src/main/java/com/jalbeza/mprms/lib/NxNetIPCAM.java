/*
 * Camera client that drives a one-channel core object and serves as that core's callback. Command
 * 4 fills fixed device info with one channel, marks the session logged in and lays out channels
 * through initChannel. Command 5 clears the login. Each command is then passed on to mCallback.
 * Channel requests do not reach the core: they only send commands 7 and 10006 back through onCmd,
 * and the channel mask is kept locally in by_ch_backup.
 */
package com.jalbeza.mprms.lib;

import android.graphics.Bitmap;

public class NxNetIPCAM extends NxNetCOMMON  implements NxCoreIPCAM.Callback {
	public static NxNetIPCAM mNetSaturn = null;
	private NxCoreIPCAM mCore = null;
	byte[] by_ch_backup = new byte[16];
	Bitmap bmpVideo = null;


	NxNetIPCAM() {
		super();

		mCore = new NxCoreIPCAM();
		mCore.init();
		mCore.setCallback(this);
		mCore.setScale(44,-1,-1);
		NxAViewScreen.mbShowOSD = false;
	}

	@Override
	protected boolean core_isValid() {
		// Also needs NxCoreIPCAM's static binit flag to be true.
		return (mCore != null && NxCoreIPCAM.binit == true);
	}

	@Override
	protected void core_term() {
		if (core_isValid())
			mCore.term();

	}

	@Override
	protected byte[] core_getChannel(int group) {
		// Returns the stored array itself, so when OnUIStartStop zeroes the result, this copy is
		// cleared too.
		return by_ch_backup;
	}

	@Override
	protected void core_saveChannel(byte[] ch) {
		for (int i = 0; i < 16; i++) {
			by_ch_backup[i] = ch[i];
		}
	}

	@Override
	protected boolean core_isConnected() {
		return false;
	}

	@Override
	public void onFrameReadyDecode(NxCoreIPCAM nx, int ch, int w_org, int h_org) {

	}

	@Override
	public void onFrameReady(NxCoreIPCAM nx, int ch, int w_org, int h_org) {


	}

	@Override
	public void onFrameAudio(NxCoreIPCAM nx, int ch) {

		return;
	}

	@Override
	public void onNet(NxCoreIPCAM nx, int cmd, int param) {
		OnCmd(cmd, null, 0);
	}

	@Override
	public void onCmd(NxCoreIPCAM nx, int cmd, int param) {
		NxLog.d("NxNetIPCAM.onCmd [cmd:" + cmd + "]");

		switch( cmd ) {
		case 5:
			bLogined = false;
			break;

		case 4:
			// Fixed device values for a one-channel camera; covert is 0, and the auth and record
			// masks use the value 65535.
			mDvrInfo.model = 0x09;
			mDvrInfo.maxch = 1;
			mDvrInfo.vendor = 0x10;
			mDvrInfo.info_level = 65535;
			mDvrInfo.info_authmask = 65535;
			mDvrInfo.info_covert = 0;
			mDvrInfo.info_recmask = 65535;
			
			for (int i = 0; i < 16; i++) {
				mDvrInfo.chTitle[i] = "";
			}
			bLogined = true;
			meNetProgress = 3;
			// ch 0 skips initChannel's page-size check.
			initChannel(0, 4, 0);
			break;
		default:
			break;
		}

		if (mCallback!=null ) {
			mCallback.onCmd(cmd, 0);
		}
	}

	@Override
	public void onFrame(NxCoreIPCAM nx, int ch, int w, int h) {
		NxLog.d("NxCoreIPCAM.onFrame   - w"+nx.nxpacket.w +"pts :"+nx.nxpacket.time);

		synchronized (mRenderLock) {
			// Drops the bitmap when the frame size changes; nothing here creates a new one.
			if(bmpVideo != null &&  ((bmpVideo.getWidth() != w) || (bmpVideo.getHeight() != h))) {
				bmpVideo.recycle();
				bmpVideo = null;
			}
		}
	}

	@Override
	public void requestChannel(int Iframe, byte[] ch) {
		// Ignores the mask and group and raises commands 7 and 10006, which reach mCallback
		// through onCmd.
		onCmd(mCore, 7, 0);		
		onCmd(mCore, 10006, 0);
	}

	@Override
	public boolean connect() {
		NxLog.d("NxNetIPCAM.connect");
		mCore.connect(mDev.ip, mDev.port, mDev.user, mDev.pw);
		// Returns false whatever the core's connect call does.
		return false;
	}

	@Override
	public boolean PanTilt(int Channel, int ptzCmd, int Speed) {
		mCore.ptzPanTilt(ptzCmd, Speed);
		return true;
	}

	@Override
	public void Check_Reg_MyPhone(String DeviceId, int push_flag) {
		
	}

	@Override
	public void Attach_MyPhone(String regName, String DeviceId, int push_flag) {
		
	}

	@Override
	public void Detach_MyPhone(String DeviceId, int push_flag) {
		
	}

	@Override
	public int getPushStatus() {
		return 0;
	}
}
