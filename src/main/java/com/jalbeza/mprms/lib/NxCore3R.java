/*
 * Wraps a native library through JNI for talking to a recorder device. The Java side holds the
 * shared buffers and a Callback: a 128 KiB little-endian command buffer, a 16 KiB audio buffer
 * created on demand, and sixteen VideoFrame slots. Connecting, control, search, playback and audio
 * calls all go to native methods. The three-argument connect stores the callback and device, then
 * runs init and the native connect in that order.
 */
package com.jalbeza.mprms.lib;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NxCore3R
{
	private static final String TAG = NxCore3R.class.getSimpleName();
	private NxDevice mDevice;
	
	public ByteBuffer mCmdBBuf;
	public byte[] mCmdBuf;
	
	public byte[] mAudioBuf;	
	public ByteBuffer mAudioBBuf;
	
	private Callback mCallback;
	private int mHandle = 0;
	
	public static interface Callback
	{
		public void onCmd(NxCore3R core, int handle, int index);
		public void onNet(NxCore3R core, int handle, int index);		
		public void onFrame(NxCore3R core, int handle, int index);
		public void onFrameAudio(NxCore3R core, int handle, int index);
		public void onFrameReady(NxCore3R core, int channel, int width, int height);
	}	
		
	/**
	 * One slot per channel index 0 to 15, each filled by the constructor so no slot is null
	 * afterwards.
	 */
	public VideoFrame[] mVideoFrame = new VideoFrame[16];
	
	public static boolean binit = false;
	static {
		try{
			NxLog.d("Loading nxcore3r...");
			System.loadLibrary("dra");		
			System.loadLibrary("nxcore3r"); /* load our library */
			binit = true;
			NxLog.d("Loading ok nxcore3r...");
		}
		catch(Throwable e){
			NxLog.d("Error nxcore3r : " + e.getMessage());
		}
    }

	public NxCore3R()
	{
		NxLog.d("create nxcore3r...");
		for (int i=0; i<16; i++){
			mVideoFrame[i] = new VideoFrame();
		}
		
		mCmdBuf = new byte[128*1024];
		mCmdBBuf = ByteBuffer.wrap(mCmdBuf, 0, 128*1024);
		// Multi-byte values going through mCmdBBuf use little-endian order, while mAudioBBuf keeps
		// the ByteBuffer default of big-endian.
		mCmdBBuf.order(ByteOrder.LITTLE_ENDIAN);
	}
		
	public native int init(NxDevice device);
	public native boolean connect(int bLowBand);
	public native int term();
	
	public native boolean iscaps();
	public native boolean isConnected();
	public native boolean isLogined();
	public native boolean isSearch();
	public native String getModelName();
	public native String getModelSubName();
	public native int getDevModel();
	public native int getDevGroup();
	public native int getMaxCh();
	public native boolean isAuthority(int ch);
	public native void  pantiltDir(int ch, int pt, int z, int a, int b, int c);	
	public native void  pantilt(int ch, int pan, int tilt, int zoom);
	public native int   getNextHighSpeed(boolean bForward);
	
	public native void  setRelay(int disp, int relaymask, int triggermask, int flag);
	
	public native void requestKeyframe(boolean liveonly);
	public native void requestChannel(int ch, byte[] buf);
	public native void requestAudioChannel(int ch);
	
	public native void clearFrame(int ch);
	
	public native byte[] getChannel(int ch);
	public native void   saveChannel(byte[] sz);
	public native int   sendAudio(byte[] bstream, int sz);

	public native String   getTimeString(int ts);
	public native int   makeTime(int y, int m, int d, int h, int minute, int s);
	public native int   getCurAudioCh();
	public native boolean  playSpeed(int speed);
	public native void startSearch(int type);
	public native void toLive();
	public native boolean request2wayAudio(boolean request, int bLineOut);
	public native void requestSearchinfo();
	public native int   send(int group, int id, int errorType, byte[] buffer, int bytes);

	public void setAudioBuffer()
	{
		// Allocates only on the first call, and later calls keep the same arrays.
		if (mAudioBuf == null) {
			NxLog.d("Create Audio Buffer...");
			mAudioBuf = new byte[16*1024];
			mAudioBBuf = ByteBuffer.wrap(mAudioBuf, 0, 16*1024);
		}
	}
	
	/**
	 * Both fields are set before init runs, and only the native connect result is returned; the
	 * int from init is not checked.
	 */
	public boolean connect(Callback CB, NxDevice device, int bLowBand)
	{
		mCallback = CB;
		mDevice = device;
		init(mDevice);
		return connect(bLowBand);
	}
}
