/*
 * Java side of a camera monitor whose start, stop, pause, resume, status and setCamera methods are
 * native code from the nxcore library. Callback declares the started, picture, audio, error,
 * closed and connected events, and setCallback stores one receiver for them in mCallback. The
 * constants name status values from NoError 0 to SessionClosed 3.
 */
package com.jalbeza.mprms.lib;

public class CameraMonitor {

	public static final int NoError = 0;
	public static final int SessionOpenFailed = 1;
	public static final int RequestFailed = 2;
	public static final int SessionClosed = 3;

    static {
    	NxLog.d("Loading camera nxcore...");
        // Loaded in the static initializer, so a missing library makes class initialization fail
        // before any native call.
        System.loadLibrary("nxcore");
    }

    private Camera mCamera;
    private int mHandle;

    private FrameInfo mFrameInfo = new FrameInfo();
    private VideoFrame mVideoFrame = new VideoFrame();
    
    private Callback mCallback;
    
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }
    
    public Camera getCamera() {
        return this.mCamera;
    }
  
	public native boolean start();

	public native void stop();

	public native void initialize();

	public native void terminate();

	public native void pause();

	public native void resume();

	public native void setCamera(Camera camera);

	public native boolean isRunning();

	public native boolean isPaused();

	public native int getStatusCode();
    
    public interface Callback {
        void monitorStarted(final CameraMonitor inst);
        void monitorPictureDone(final CameraMonitor inst, FrameInfo info, VideoFrame vf);
        void monitorAudioSamples(final CameraMonitor inst, byte buf[]);
        void monitorErrorOccured(final CameraMonitor inst, int statusCode);
        void monitorClosed(final CameraMonitor inst);
        void monitorConnected(final CameraMonitor inst);
    }
}
