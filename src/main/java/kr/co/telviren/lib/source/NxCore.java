/*
 * Java face of a native core library: every method here is native, so connection, channel
 * requests, playback speed, PTZ movement and status queries all run in native code, which reports
 * back through the NxCore_Listener given to setListener. The only Java-side state is the fields
 * below.
 */
package kr.co.telviren.lib.source;

import kr.co.telviren.lib.DeviceInfo;

public class NxCore {
	public native boolean init(DeviceInfo pInfo);
	public native boolean term();
	public native boolean connect(int stream);
	public native void requestChannel(int ch,byte[] data);
	public native void requestToLive();
	public native void requestSearchInfo();
	public native void requestKeyFrame(boolean on);
	public native void requestRecFrame(boolean on);

	public native void startSearch(int ch);
	public native boolean playSpeed(int spd);
	public native int getPlaySpeed();

	public native boolean isLogined();
	public native boolean isConnected();
	public native boolean isSearch();
	public native boolean isAuthority(int ch);

	public native void setListener(NxCore_Listener listener);
	public native void setScaleSize(int ch, int scale,int quality);
	public native int getNextHighSpeed(boolean pause);
	public native boolean isSupportedRecFrame();
	public native boolean isConvert(int ch);
	public native boolean isPTZInfo(int ch);
	public native String getCamTitle(int ch);		
	public native void pantilt(int ch,int pan,int tilt,int zoom);
	public native boolean isReqFrameStatus(int ch);	
	public native String getModelName();
	public native boolean isVideoLoss(int ch);	
	public native int getMaxCh();	

	/**
	 * These are instance fields, not constants. mVideoFrame is sized from MAX_CH when the object
	 * is built, so changing MAX_CH later does not resize it. Its slots start as null.
	 */
	public int MAX_CH = 16;
	
	public VideoFrame[] mVideoFrame = new VideoFrame[MAX_CH];
	
	public int RGB565LE = 44;
	public int ARGB = 27;
}
