/*
 * Declares JNI entry points of the nxcoreipcam library for opening and closing a camera stream,
 * scaling, bitmap updates and pan-tilt. It also relays frame and audio events to a registered
 * Callback. The event methods take a FrameInfo passed as Object and forward its channel and size,
 * and nothing is forwarded while no callback is set.
 */
package com.jalbeza.mprms.lib;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class NxCoreIPCAM
{
	private int mHandle = 0;
	public NxPacket	nxpacket = new NxPacket();
	
	public static boolean binit = false;
	static{
		try{
			System.loadLibrary("nxcoreipcam");
			binit = true;
		}
		catch(Throwable e){
			NxLog.d("Error NxCoreipcam: " + e.getMessage());
			binit = false;
		}
    }
	private Bitmap bmpVideo = null;
	private Callback mCallback = null;
	/**
	 * Per-frame data handed to the event methods, and every field other than buff is
	 * package-private.
	 */
	public static class FrameInfo
	{
		public ByteBuffer buff;
		int ch;
		int w;
		int h;
		int w_org;	// Origin buffer size
		int h_org;	// Origin buffer size
		int frame_type;
		int format;
	}
	
	public static interface Callback
	{
		public void onCmd(NxCoreIPCAM core, int handle, int index);
		public void onNet(NxCoreIPCAM core, int handle, int index);		
		public void onFrame(NxCoreIPCAM core, int channel, int width, int height);
		public void onFrameReady(NxCoreIPCAM core, int channel, int width, int height);
		public void onFrameReadyDecode(NxCoreIPCAM core, int channel, int width, int height);
		public void onFrameAudio(NxCoreIPCAM core, int channel);
	}	
	
	public void setCallback(Callback callback)
	{
		mCallback = callback;
	}
	
	public void onFrameReadyDecode(Object obj)
	{
	}
	
	public void onFrame(Object obj)
	{
		// The cast throws ClassCastException unless obj is a FrameInfo.
		FrameInfo info = (FrameInfo)obj;
		if (mCallback != null)
			mCallback.onFrame(this, info.ch, info.w, info.h);		
	}
	
	public void onFrameAudio(Object obj)
	{		
		FrameInfo info = (FrameInfo)obj;
		if (mCallback != null)
			mCallback.onFrameAudio(this, info.ch);
	}
	
	public native int init();
	public native void connect(String ip, int port, String userId, String userPwd);
	public native void openparam(String ip, String userId, String userPwd);
	public native void open(String url);
	
	public native void close();
	
	public native int term();
	public native void setScale(int ch, int iW, int iH);
	public native void updateBitmap(Bitmap bmp);
	
	public native void ptzPanTilt(int pan_speed, int tilt_speed);
}
