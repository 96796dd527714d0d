/*
 * Loads the native core library when the class is loaded, and exposes its native calls together
 * with a Java connect. That connect records the callback and device, initialises the native side
 * with the device, then opens the connection on the given port. Status codes for DDNS and direct
 * connection events are defined here. Each instance owns a command buffer that is read as
 * little-endian.
 */
package com.jalbeza.mprms.lib;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NxICore {
    public static final int  NET_CONNECTING         	= 0x1B5E; // 7006;
    public static final int  NET_DDNS_CONNECTING    	= 0x1B59; // 7001;
    public static final int  NET_DDNS_CONNECT_OK    	= 0x1B5A; // 7002;
    public static final int  NET_DDNS_CONNECT_FAIL  	= 0x1B5B; // 7003;
    public static final int  NET_DDNS_CONNECT_CLOSED    = 0x1B5C; // 7004;
    public static final int  NET_DDNS_INFO          	= 0x1B5D; // 7005;
    public static final int  NET_CONNECT_OK         	= 0x1B5F; // 7007;
    public static final int  NET_CONNECT_FAIL       	= 0x1B60; // 7008;
    public static final int  NET_CONNECT_CLOSED     	= 0x1B61; // 7009;
    public static final int  NET_PEER_CLOSED        	= 0x1B62; // 7010;
    public static final int  NET_OPERATION_ABORTED  	= 0x1B63; // 7011;

    private static final String TAG = NxICore.class.getSimpleName();

    /**
     * True only when one of the two native libraries loaded without throwing.
     */
    public static boolean binit = false;
	private int mHandle = 0;
    private Callback 			mCallback;
    private NxDevice 			mDevice;
    public IxVideoFrame mVideoFrame = new IxVideoFrame();
    public byte[]  mCmdBuf;
    public ByteBuffer   mCmdBBuf;

    // NEON 지원 여부에 따라 네이티브 라이브러리를 골라 로드한다.
    static {
        binit = false;
        try {
            NxCpu cpu = new NxCpu();
            // An isneon result of 1 selects the NEON build. Any Throwable from loading, including
            // UnsatisfiedLinkError, is caught and leaves binit false.
            if ( cpu.isneon() == 1 ) {
                NxLog.d("Loading NxICore-neon...");
                System.loadLibrary("nxcore-neon");
            }
            else {
                NxLog.d("Loading NxICore...");
                System.loadLibrary("nxcore");
            }
            binit = true;
        }
        catch (Throwable e) {
            Log.d("nsys", e.getMessage());
        }
        NxLog.d("Loading ok NxICore...");
    }

    public NxICore() {
        mVideoFrame = new IxVideoFrame();
        // The 128 KiB command buffer is wrapped whole and set to little-endian, so getInt on
        // mCmdBBuf reads values in that byte order.
        mCmdBuf = new byte[ 131072 ];
        mCmdBBuf = ByteBuffer.wrap( mCmdBuf, 0, 131072 );
        mCmdBBuf.order( ByteOrder.LITTLE_ENDIAN );
    }

    public interface Callback {
        public void onCmd( NxICore core, final int cmd, final int size );
        public void onNet( NxICore core, final int cmd, final int ch );
        public void onFrame( NxICore core, final int mediatype, final int size );
    }

    public native int init( NxDevice dev );

    public native boolean isopen();
    public native int reqEvent(String deviceId, int type);
    public native int send(int cmd, int param1, int param2, byte[] buf, int cnt);
    public native int term();
    public native int pushOnoff(int vendor, String onoff);
    
    public native boolean connect( int innerPort );
	public boolean connect( final Callback callback, final NxDevice device, final int port ) {
        // The callback and device are stored before the native calls. init runs first with the
        // device, then the native connect runs with the port, and its result is returned.
        mCallback = callback;
		mDevice = device;
        NxLog.d("connect...");
        init(device);
    	return connect( port );
	}
    
    public native boolean logout();

    public native boolean isLogined();
}
