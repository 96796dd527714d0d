/*
 * Serves as the Java face of a native library. The static block loads that library, the native
 * methods do the device work, and the Callback interface defines how commands, network events and
 * frames are reported along with this object and a size. The constructor allocates 16 VideoFrame
 * slots and a 128 KiB little-endian command buffer; NxCamera.onCmd reads command payloads from
 * mCmdBBuf starting at position 0.
 */
package com.jalbeza.mprms.lib;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NxCore {
	private static final String TAG = NxCore.class.getSimpleName();
	/**
	 * True once either library has loaded; if both loads fail it stays false and native calls
	 * cannot link.
	 */
	public static boolean binit = false;

	public static final int NET_DDNS_CONNECTING		= 7001;
	public static final int NET_DDNS_CONNECT_OK		= 7002; //conn success
	public static final int NET_DDNS_CONNECT_FAIL	= 7003; // 초기 접속 fail
	public static final int NET_DDNS_CONNECT_CLOSED	= 7004; // 접속중 close
	public static final int NET_DDNS_INFO			= 7005;
	public static final int NET_CONNECTING			= 7006;
	public static final int NET_CONNECT_OK			= 7007;
	public static final int NET_CONNECT_FAIL		= 7008;
	public static final int NET_CONNECT_CLOSED		= 7009;
	public static final int NET_PEER_CLOSED			= 7010; // 상대편에서 닫았을때

	public static final int CH_PREV = -1;
	public static final int CH_NOW = 0;

	static {
		// Throwable is caught because a failed load raises UnsatisfiedLinkError, an Error rather
		// than an Exception.
		try {
			NxCpu ms = new NxCpu();
			// The neon build is tried only when isneon returns 1; a failure is logged and falls
			// through to the plain library.
			if (ms.isneon() == 1) {
				NxLog.d("Loading nxcore-neon...");
				System.loadLibrary("nxcore-neon");
				binit = true;
				NxLog.d("Loading ok nxcore-neon...");
			}
		} catch (Throwable e) {
			NxLog.d("Error NxCore-neon : "+e.getMessage());
		}

		// Runs when the neon build was skipped or failed to load.
		if(!binit) {
			try {
				NxLog.d("Loading nxcore...");
				System.loadLibrary("nxcore");
				binit = true;
				NxLog.d("Loading ok nxcore...");
			} catch (Throwable e) {
				NxLog.d("Error NxCore : "+e.getMessage());
			}
		}
	}
	
	public VideoFrame[] mVideoFrame;
	/**
	 * Backing array of mCmdBBuf; both refer to the same 128 KiB.
	 */
	public byte mCmdBuf[];
	public ByteBuffer mCmdBBuf;
	
	public native byte[] getChannel(int mode);

	public native void saveChannel(byte ch[]);


	private Callback mCallback;
	private NxDevice mDevice;
	private int mHandle = 0;

	public native int init(NxDevice dev);

	public native int term();

	public native int send(int ch, int cmd, int cmdtype, byte param[], int count);

	public native void requestKeyframe(boolean reqAll);

	public native void requestChannel(int ch, byte chmap[]);

	public native int requestArm(int on);

	public native void clearFrame(int ch);

	public native String getModelName();

	public native String getModelSubName();

	public native int getDevModel();

	public native int getDevGroup();

	public native int getMaxCh();

	public native String getTimeString(int time);

	public native int makeTime(int year, int month, int day, int hour, int min, int sec);

	public native int getCamTitle(int ch, byte title[]);

	public native void pantilt(int ch, int action, int param, int param2);

	public native void pantiltDir(int ch, int action, int param, int param2, int param3, int param4);

	public native boolean isConnected();

	public native boolean isLogined();

	public native boolean isAuthority(int param);

	public native boolean isSearch();

	public native boolean iscaps();
	
	public native boolean isPTZInfo(int ch);

	public native void setRelay(int id, int on, int delay, int type);

	public native void startSearch(int time);

	public native void toLive();

	public native void requestSearchinfo();
	
	public native void requestSearchinfoMonth(long t);

	public native void requestAudioChannel(int ch);

	public native int getCurAudioCh();

	public native int sendAudio(byte mic[], int count);

	public native boolean playSpeed(int speed);

	public native boolean request2wayAudio(boolean on, int ch);
	
	public native int getNextHighSpeed(boolean first);

	
	public NxCore() {
		// Sixteen frame slots, indexed 0 to 15, each created up front so none is null.
		mVideoFrame = new VideoFrame[16];
		for (int i=0; i<16; i++) mVideoFrame[i] = new VideoFrame();

		mCmdBuf = new byte[128*1024];
		mCmdBBuf = ByteBuffer.wrap(mCmdBuf, 0, 128*1024);
		// NxCamera.onCmd depends on this order when it reads the address and port with getInt.
		mCmdBBuf.order(ByteOrder.LITTLE_ENDIAN);
	}
	
	public boolean connect(Callback cb, NxDevice dev, int timeout) {
		mCallback = cb;
		mDevice = dev;

		NxLog.d("connect...");
		// mCallback and mDevice are stored before init, so both are set by the time the native
		// connect runs.
		init(dev);
		return connect(timeout);
	}

	public native boolean connect(int timeout);

	/**
	 * NxCamera implements this: its onCmd handles address replies, onNet forwards the code as a UI
	 * notice, and its frame methods are empty.
	 */
	public interface Callback {
		public void onCmd(NxCore core, int cmd, int size);

		public void onNet(NxCore core, int cmd, int size);

		public void onFrame(NxCore core, int ch, int size);
		public void onFrameReady(NxCore core, int ch, int width, int height);
		public void onFrameAudio(NxCore core, int ch, int size);
	}


	public byte[] mAudioBuf;
	public ByteBuffer mAudioBBuf;

	public void setAudioBuffer() {
        // Created on the first call only, and later calls keep the same 16 KiB buffer; unlike
        // mCmdBBuf, its byte order stays at the ByteBuffer default, big-endian.
        if (mAudioBuf == null) {
        	NxLog.d("Create Audio Buffer...");
        	mAudioBuf = new byte[16*1024];
        	mAudioBBuf = ByteBuffer.wrap(mAudioBuf, 0, 16*1024);
        }
	}

	public static native String FNENC(String _in);

	/**
	 * Along with FNENCKey and FNENCIV, supplies the cipher name, AES key and IV that
	 * NxCfg.FNENCRYPT and FNDECRYPT use.
	 */
	public static native String FNENCCipher();

	public static native byte[] FNENCKISAKEY();

	public static native byte[] FNENCKISAIV();

	public static native byte[] FNENCKey();

	public static native byte[] FNENCIV();
}
