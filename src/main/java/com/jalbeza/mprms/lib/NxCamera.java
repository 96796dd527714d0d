/*
 * Adapts a CameraMonitor session to the NxRootNet interface used by the viewer. State changes go
 * out as Handler messages, and decoded frames go to the registered NxNetCallback. A connection
 * runs in steps: connect() posts connecting notices and sets progress 2, connectByDDNS() builds
 * and starts the monitor, and monitorConnected() fills a fixed one-channel NxDvrInfo and sets
 * progress 3, which isConnecting, isLogined and GetMaxCh test. Frames fill the single shared iPK
 * under mRenderLock, and OnNetstatusPerSec turns the running frame counters into per-second rates.
 */
package com.jalbeza.mprms.lib;

import android.os.Message;

import java.nio.ByteBuffer;

public class NxCamera implements CameraMonitor.Callback, NxRootNet, NxCore.Callback {
    
    /**
     * Constant order matters because monitorErrorOccured picks a constant by its ordinal, so 0 is
     * NONE and 4 is SESSION_TIMEOUT.
     */
    enum IC_MONITOR_ERROR {
    	IC_MONITOR_ERROR_NONE,
    	IC_MONITOR_ERROR_SESSION_OPEN_FAILED,
    	IC_MONITOR_ERROR_REQUEST_FAILED,
    	IC_MONITOR_ERROR_SESSION_CLOSED,
    	IC_MONITOR_ERROR_SESSION_TIMEOUT,
    };
	
	/**
	 * Null until connectByDDNS creates it and again after Destroy; OnUIStartStop and Destroy skip
	 * their monitor work while it is null.
	 */
	CameraMonitor m_monitor = null;
	
	public NxCore mCore;
	public NxDevice mDev;
	public NxDvrInfo mDvrInfo;
	/**
	 * Snapshot of the last per-second rates, copied from mNetInfo by OnNetstatusPerSec and
	 * reported as each packet's fps.
	 */
	public NetInfo mNetInfoByTimer;	
	/**
	 * Running counters bumped per frame and cleared each time OnNetstatusPerSec takes its
	 * snapshot.
	 */
	public NetInfo mNetInfo;
	/**
	 * Guards iPK while monitorPictureDone fills it and hands it to the view; getRenderLock exposes
	 * it so readers can hold the same lock.
	 */
	public Object mRenderLock;
	/**
	 * One packet object reused for every frame and returned by GetPacket, so its contents change
	 * with each new frame.
	 */
	public NxPacket iPK;
	private NxNetCallback mViewScreen;

	/**
	 * Connection step: 0 after InitDevice(null) or Destroy, 2 after connect(), 3 after
	 * monitorConnected; only 3 counts as connected.
	 */
	int meNetProgress;
	/**
	 * False until the first frame after setWaitingData, so the first-frame notice goes out once
	 * per wait.
	 */
	boolean mbWaitingFrameOK;
	private boolean mbExit;
	
	public NxCamera() {
		mCore = new NxCore();
		mDev = null;
		mDvrInfo = new NxDvrInfo();
		mNetInfoByTimer = new NetInfo();
		mNetInfo = new NetInfo();
		mRenderLock = new Object();
		iPK = new NxPacket();
		mViewScreen = null;
		mbWaitingFrameOK = false;
		mbExit = false;
	}

	@Override
	public void monitorStarted(CameraMonitor 	cameramonitor) {
	}
	
	@Override
	public void monitorConnected(CameraMonitor 	cameramonitor)
	{
		mDvrInfo.group = 30;
		mDvrInfo.model = 1000;
		mDvrInfo.maxch = 1;
		mDvrInfo.maxAudioCh = 1;
		mDvrInfo.nw_ver = 0;
		mDvrInfo.hw_ver = 0;
		// Progress is set before the notice is posted, so a listener that queries isLogined or
		// GetMaxCh on receipt already sees the connected state.
		meNetProgress = 3;
		OnCmd(4, null, 0);
	}
	
	@Override
	public void monitorClosed(CameraMonitor 	cameramonitor)
	{
	}
	
	@Override
	public void monitorPictureDone(CameraMonitor		cameramonitor,
								   FrameInfo			frameinfo,
								   VideoFrame		videoframe)
	{
		try {
			if (mbExit) { 
				return;
			}
			
			// This check comes before the stopped check, so the notice is posted even while the
			// view is stopped.
			if (!mbWaitingFrameOK) {
				OnCmd(10006, null, 0);// first decoded frame
				mbWaitingFrameOK = true;                            
			}

        	// While the view is stopped, frames are dropped without being counted in the fps
        	// statistics.
        	if(NxAViewScreen.mbStoped) {
                return;
            }
    		
    		synchronized (mRenderLock) {
    			// Counts this frame toward the current second; the fps reported is the previous
    			// second's rate from the snapshot.
    			mNetInfo.fpsPerCh[iPK.ch]++;
    			iPK.fps = mNetInfoByTimer.fpsPerCh[iPK.ch];
    			iPK.frame_size = 1;

				iPK.w_org = videoframe.mWidth;
				iPK.h_org = videoframe.mHeight;
				iPK.w = videoframe.mWidth;
				iPK.h = videoframe.mHeight;

				// wrap shares videoframe.mPixbuf without copying, so the view reads the monitor's
				// own pixel array.
				iPK.outbuff = ByteBuffer.wrap(videoframe.mPixbuf);
                iPK.windowid = 0;
    			// Rechecked under the lock so that a Destroy or SetCallback(null) since the first
    			// check stops delivery.
    			if (mbExit || mViewScreen == null){
    				return;
    			}
    			mViewScreen.onPacket(iPK);
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void monitorAudioSamples(CameraMonitor		cameramonitor,
									byte[] 				data)
	{
	}
	
	@Override
	public void monitorErrorOccured(CameraMonitor 	cameramonitor,
									int 			error)
	{
		IC_MONITOR_ERROR err = null;
		
		IC_MONITOR_ERROR[] values = IC_MONITOR_ERROR.class.getEnumConstants();
		
		// error is used as an ordinal, so it must lie in 0..4; for example 3 selects
		// SESSION_CLOSED and posts 2015, while 0 (NONE) only logs.
		err = values[error];
		
		if(err == IC_MONITOR_ERROR.IC_MONITOR_ERROR_SESSION_OPEN_FAILED) {
			OnCmd(NxCore.NET_CONNECT_FAIL, null, 0);
		} else if(err == IC_MONITOR_ERROR.IC_MONITOR_ERROR_REQUEST_FAILED) {
			OnCmd(5, null, 0);
		} else if(err == IC_MONITOR_ERROR.IC_MONITOR_ERROR_SESSION_CLOSED) {
			NxLog.d("monitorErrorOccured ERROR : " + cameramonitor.getCamera().mHostname + " " + error);
			OnCmd(2015, null, 0);
		} else if(err == IC_MONITOR_ERROR.IC_MONITOR_ERROR_SESSION_TIMEOUT) {
			NxLog.d("monitorErrorOccured Timeout : " + cameramonitor.getCamera().mHostname + " " + error);
			OnCmd(2016, null, 0);
		} else {
			NxLog.d("monitorErrorOccured : " + error);
		}
	}
	
	@Override
	public void InitVar() { mbExit = false; }
	
	@Override
	public void InitDevice(NxDevice dev) {
		// A null device resets progress to 0 so isConnecting reports false, and mDev is then
		// cleared too.
		if(dev == null) {
			meNetProgress = 0;
		}
		
		mDev = dev;
	}
	
	@Override
	public void Destroy() {
		NxLog.d("NxCamera destroy");
		mbExit = true;
		
		if(null != m_monitor) {
			m_monitor.stop();
			m_monitor.terminate();
			m_monitor = null;
		}
		
		mbExit = true;
		InitVar();
		meNetProgress = 0;
	}

	@Override
	public boolean isConnecting() {
		// connect() sets 2, so this and isLogined stay false while connecting and turn true only
		// after monitorConnected.
		return meNetProgress == 3;
	}
	
	@Override
	public boolean isLogined() {
		return meNetProgress == 3;
	}
	
	@Override
	public boolean isSearch() {
		return mCore.isSearch();
	}
	
	@Override
	public void OnNetstatusPerSec(int netSleep) {
		// Totals are rebuilt each call, and netSleep divides every counter, so it must not be 0;
		// for example 60 frames with netSleep 2 leaves fpsPerCh at 30.
		mNetInfo.totalFrame = 0;
		mNetInfo.totalPacket = 0;
		for (int i = 0; i < 16; i++) {
			mNetInfo.fpsPerChNet[i] /= netSleep;
			mNetInfo.fpsPerCh[i] /= netSleep;
			mNetInfo.ppsPerCh[i] /= netSleep;
			mNetInfo.totalFrame += mNetInfo.fpsPerCh[i];
			mNetInfo.totalPacket += mNetInfo.ppsPerCh[i];
		}
		
		// The snapshot is taken before the clear, so readers of mNetInfoByTimer see the finished
		// rates while counting restarts at zero.
		mNetInfoByTimer.copyNet(mNetInfo);
		mNetInfo.clearNet();
	}
	
	@Override
	public void connectByDDNS() {
		InitVar();
		
		try {
			// mDev must be set before this call; the log prints the user but not the password.
			NxLog.d("ConnectingByDDNS... : " + String.format("%s, %s:%d, %s:*", mDev.name, mDev.ip, mDev.port, mDev.user));
			
			createCameraMonitor();
			
			// A false start is posted as NET_CONNECT_FAIL, the same code monitorErrorOccured sends
			// when the session fails to open.
			if(!m_monitor.start()) {
				OnCmd(NxCore.NET_CONNECT_FAIL, null, 0);
			}
			
		} catch (IllegalThreadStateException e) {
			NxLog.d("IllegalThreadStateException");
		}
	}
	
	/**
	 * Copies the device id, address, port and credentials into a channel 1 Camera, then creates
	 * the monitor and registers this object as its callback without starting it.
	 */
	void createCameraMonitor() {
		Camera cam = new Camera();
		
		cam.mCamid		= mDev.id;
		cam.mChannel	= 1;
		cam.mHostname	= mDev.ip;
		cam.mPort		= mDev.port;
		cam.mName		= mDev.name;
		cam.mPassword	= mDev.pw;
		cam.mUsername	= mDev.user;
		
		cam.mRank		= 0;
		cam.mRotate		= false;
		
		m_monitor = new CameraMonitor();
		m_monitor.initialize();
		m_monitor.setCamera(cam);
		m_monitor.setCallback(this);		
	}
	
	@Override
	public boolean connect() {
		// Does not open the monitor: it posts the DDNS or direct connecting notice chosen by
		// mDev.ddnsuse, then notice 10001, and sets progress 2; returns false only when no device
		// is set.
		InitVar();
		
		boolean	rv = false;

		if (mDev == null) {
			return rv;
		}
		
		OnCmd(mDev.ddnsuse == 1 ? NxCore.NET_DDNS_CONNECTING : NxCore.NET_CONNECTING, null, 0);
		meNetProgress = 2;

		mDvrInfo.id = mDev.id;
		OnCmd(10001, null, 0);

		rv = true;

		return rv;
	}

	@Override
	public void requestSearchinfo() {

	}

	@Override
	public void OnCmd(int cmd, ByteBuffer vbuf, int size) {
		// Posts what=8 with the command in arg1 and size in arg2; vbuf is never sent, and with no
		// handler the notice is dropped.
		Message msg = Message.obtain();
		msg.what = 8;
		msg.arg1 = cmd;
		msg.arg2 = size;
		
		if(NxAViewScreen.getHandler() != null) {
			NxAViewScreen.getHandler().sendMessage(msg);
		}
	}

	@Override
	public long SetNextConnectionTimeout() {
		return 0;
	}

	@Override
	public boolean CanGetPacket() {
		return false;
	}

	@Override
	public NxDvrInfo GetDvrInfo() {
		return mDvrInfo;
	}

	@Override
	public boolean isCovert(int ch) {
		return false;
	}

	@Override
	public boolean isVideoLoss(int ch) {
		return false;
	}

	@Override
	public void startSearch(int st) {

	}

	@Override
	public boolean PanTilt(int ch, int cmd, int speed) {
		return false;
	}

	@Override
	public boolean PanTiltDir(int ch, int cmd, int speed, int val) {
		return false;
	}

	@Override
	public boolean isNothing() {
		return false;
	}

	@Override
	public boolean SetRelay(int relay, int on, int dwRelayType,
			int data) {
		return false;
	}

	@Override
	public void toLive() {

	}

	@Override
	public boolean setSearchSpeed(int nPlaySpeed) {
		return false;
	}

	@Override
	public boolean start2wayAudio(int ch) {
		return false;
	}

	@Override
	public void end2wayAudio() {

	}

	@Override
	public int getNextHighSpeed(boolean high) {
		return 0;
	}

	@Override
	public boolean PTZPreset(int ch, int mode, int num) {
		return false;
	}

	@Override
	public NxDevice getDevice() {
		return mDev;
	}

	@Override
	public Object getRenderLock() {
		return mRenderLock;
	}

	@Override
	public boolean isAuthority(int op) {
		return false;
	}

	@Override
	public void OnUIStartStop(boolean shown) {
		// Resumes when shown and pauses when hidden; does nothing before connectByDDNS or after
		// Destroy.
		if(m_monitor == null) {
			return;
		}
		
		NxLog.d("IPCAM resume/pause : " + shown);
		
		if(shown) {
			m_monitor.resume();
		} else{
			m_monitor.pause();
		}
	}

	@Override
	public void SetExpandCh(int ch, int curwindow, int wcount) {
		
	}

	@Override
	public int GetMaxCh() {
		// Reports one channel only at progress 3, otherwise 0.
		return isConnecting() == false ? 0 : 1;
	}

	@Override
	public int SequenceNext(int ch, int curmode, int curwindow, boolean next) {
		return -1;
	}

	@Override
	public int GetChIdx(boolean ismain, int windowid) {
		return 0;
	}

	@Override
	public void SetCallback(NxNetCallback view) {
		mViewScreen = view;
	}

	@Override
	public int GetWindowIdx(boolean ismain, int ch) {
		return -1;
	}

	@Override
	public boolean checkCovertOrRecOff(int ch) {
		return false;
	}

	@Override
	public void ChangeAndReloadChannel(boolean ismain, int ch1, int ch1win,
			int ch1seq, int ch2, int ch2win) {

	}

	@Override
	public void UpdateBackupMapOneSplit(int curmode, int curwindow) {

	}

	@Override
	public boolean RequestKeyFrame(boolean keyframe) {
		return false;
	}

	@Override
	public int GetCurrentAudioCh() {
		return -1;
	}

	@Override
	public void RequestAudioChannel(int ch) {

	}

	@Override
	public void onCmd(NxCore core, int cmd, int size) {
		// The buffer is little-endian, so reading from position 0 yields the address as a
		// little-endian int.
		ByteBuffer cmdbuf = core.mCmdBBuf;
		cmdbuf.position(0);
		
		// Only these three commands carry an address, and 98 has one extra int before the port;
		// other commands are ignored.
		if (cmd == 45 || cmd == 96 || cmd == 98) {
			int ip = cmdbuf.getInt();
			if (cmd == 98) {
				cmdbuf.getInt(); // extra field between ip and port
			}
			int port = cmdbuf.getInt();

			// The low byte is the first octet: bytes C0 A8 01 0A read as 0x0A01A8C0 and print as
			// 192.168.1.10.
			String sip = String.format("%d.%d.%d.%d", ip & 0xff,
					(ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
			NxLog.d(String.format("DBG ----- DDNS INFO %s:%d\r\n", sip,
					port));

			// A zero address posts 10000 and returns without touching mDev or connecting.
			if (ip == 0) {
				OnCmd(10000, null, 0);
				return;
			}

			mDev.ip = sip;

			if (port == 0 || port == 1)
				mDev.port = port = 80; // default port when none is given
			else {
				mDev.port = port;
			}

			OnCmd(cmd, null, 0);

			// Clearing ddnsuse makes the connect() below post NET_CONNECTING instead of the DDNS
			// notice.
			mDev.ddnsuse = 0;
			connect();
		}
	}

	@Override
	public void onNet(NxCore core, int cmd, int size) {
		OnCmd(cmd, null, 0);
	}

	@Override
	public void onFrame(NxCore core, int ch, int size) {
		
	}

	@Override
	public void onFrameReady(NxCore core, int ch, int w_org, int h_org) {
		
	}

	@Override
	public void onFrameAudio(NxCore core, int ch, int size) {
		
	}

	@Override
	public void setWaitingData() {
		// Re-arms the first-frame notice sent by monitorPictureDone.
		mbWaitingFrameOK = false;
	}

	@Override
	public void Reconnect() {
		m_monitor.stop();
		m_monitor.start();
	}

	@Override
	public byte[] GetCurCh() {
		return null;
	}

	@Override
	public void RequestArm(int relay) {

	}

	@Override
	public NxPacket GetPacket(int dummy) {
		// Returns the shared packet, whose fields each new frame replaces under mRenderLock.
		return iPK;
	}

	@Override
	public void requestSearchinfoMonth(long tt) {
		
	}

	@Override
	public void Check_Reg_MyPhone(String push_regid, int phonetype) {
		
	}

	@Override
	public void Attach_MyPhone(String memid, String id, int phonetype) {
		
	}

	@Override
	public void Detach_MyPhone(String memid, int phonetype) {
		
	}
	
	@Override
	public int getPushStatus() {
		return 0;
	}
}
