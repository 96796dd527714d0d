/*
 * Runs a peer-to-peer tunnel and relay service through two native libraries and turns the relay's
 * events into Java callbacks. The libraries are loaded once, when the class is first used. If
 * loading throws, the error is logged and binit stays false, and the constructor's native init()
 * call then throws. onRelayEvent hands each event to the relay callback first, then maps commands
 * 3 and 4 onto onCmd codes for the net callback.
 */
package com.jalbeza.mprms.lib;

import android.util.Log;

public  class FNRelayServer {
	

	public NxNetCallback mNxCallback	= null;
	public NxRelayCallback mNxRelayCallback	= null;
	public interface NxRelayCallback {
		public void onRelayEvent(int nCmd, int p1, int p2);
	}
	
	private int mHandle =0;
	static boolean binit = false;
	
	static {
		try {
			
			// The tunnel library is loaded before the relay library. If the first load throws, the
			// second is never attempted.
			System.loadLibrary("P2PTunnelAPIs");
			System.loadLibrary("FNRelayServer");
			binit = true;			
		} catch (Throwable ex) {
			Log.d("FNRelayServer", "FNRelayServer : " + ex.getMessage());
		}
	}

	public static native int InitIOTC(int parm);
	public static native int InitP2PAgent(int parm);
	public static native int DeinitIOTC();
	public static native int DeinitP2PAgent();
	

	public native int init();
	public native void stopTunnel();
	public native int startTunnel(String UID, int tunnelId, int localPort);

	public native int startService(String localIp, int localPort);
	public native int startService2(String ip, int port, boolean bUDP, int parm);
	public native void setWebPort(int port, int parm);
	public native boolean isRunning();
	public native void stopService();
	public native int getTunnelLocalPort();
	public native int getWebPort();
	
	public native void opentest();
	public native void opentest2();
	
	public FNRelayServer() { 
		init();
	}

	public void setCallback(NxNetCallback callback) {
		mNxCallback = callback;
	}

	public void setRelayCallback(NxRelayCallback callback) {
		mNxRelayCallback = callback;
	}
	
	public void onRelayEvent(int nCmd, int p1, int p2) {
		
		if(mNxRelayCallback != null) {
			mNxRelayCallback.onRelayEvent(nCmd, p1, p2);
		}	
		
		// Command 4 passes p1 through to onCmd unchanged. For command 3, only p1 values 0 to 2
		// produce an onCmd, and any other p1 is dropped.
		if(nCmd == 4 && mNxCallback !=null ){	
			// P2P에 접속 되었다. 
			mNxCallback.onCmd(5004, p1);
		}
		if(nCmd == 3 && mNxCallback !=null) {
			switch(p1)
			{
			case 0: // 연결 성공
				mNxCallback.onCmd(5001, 0);
				break;
			case 1: // 연결 실패			
				mNxCallback.onCmd(5002, 0);
				break;
			case 2: // 연결오류 
				mNxCallback.onCmd(5003, 0);
				break;
			}
		}
				
		// C 로 부터 콜백이 되었다. 오류 검사 Debug용 
		Log.d("FNRelayServer", String.format("onRelayEvent [cmd:%d,  param:%d, param2:%d]", nCmd, p1, p2));
	}
	

}
