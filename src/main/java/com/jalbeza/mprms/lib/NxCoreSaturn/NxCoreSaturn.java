/*
 * Binds the NxCoreSaturn native library, loaded once per process, to Android code: the native
 * methods are implemented in that library, while the on* methods pass events on. Command, audio,
 * channel and reconnect events become Messages whose what is a HANDLER_ constant and are dropped
 * while handler is null, so handler must be set first to receive them. Frame events go to
 * mCallback instead, and onFrame also keeps the newest FrameInfo per channel. Every per-channel
 * array has 16 slots, so channels run 0 to 15.
 */
package com.jalbeza.mprms.lib.NxCoreSaturn;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import cgi.CgiRequest;

import com.jalbeza.mprms.lib.NxLog;
import com.jalbeza.mprms.lib.VideoFrame;
import com.google.protobuf.GeneratedMessageLite;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NxCoreSaturn {
    private static final String TAG = NxCoreSaturn.class.getSimpleName();
    /**
     * Set by the static block: true only if the library loaded, since any native method called
     * without it throws UnsatisfiedLinkError.
     */
    public static boolean binit = false;

    private int mHandle = 0;
    public VideoFrame[] mVideoFrame = new VideoFrame[16];

    public Callback mCallback;

    public static final int HANDLER_DATA_IMAGE = 0;
    public static final int HANDLER_DATA_AUDIO = 1;
    public static final int HANDLER_DATA_CMD = 2;
    public static final int HANDLER_DATA_DVR_CHANNEL = 3;
    public static final int HANDLER_DATA_TIME = 4;
    public static final int HANDLER_DATA_SPEED = 5;
    public static final int HANDLER_DATA_RAWIMAGE = 10;

    public static final int HANDLER_RECONNECT = 20;


    public int selectedAudioChannel = -1;

    public Handler handler = null;

    public NxCoreSaturn() {

        for (int i = 0; i < 16; i++) {
            mVideoFrame[i] = new VideoFrame();
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
    
	/**
	 * Packs a 16-byte flag array into a bit mask, setting bit i when byte i is non-zero; bytes
	 * 1,0,1 then zeros give 1 + 4 = 5. A shorter array throws on indexing.
	 */
	public static int convCH_arrary_saturn(byte[] by_ch){
		int ch = 0;
		
		for( int i=0; i < 16; i++){
			if(by_ch[i] != 0){
				ch = ch | (1 << i);
			}
		}
		NxLog.e("convCH_arrary : " + ch);
		return ch;
	}



	/**
	 * Reverses convCH_arrary_saturn: mask 5 (binary 101) gives bytes 1,0,1 then zeros; bits above
	 * 15 are ignored.
	 */
	public static byte[] convCH_arrary_4n(int ch) {
		byte [] bych= new byte[16];
		for (int i = 0; i < 16; i++) {
			if (((1 << i) & ch)>0) {
				bych[i] = 1;
			} else {
				bych[i] = 0;
			}
		}
		return bych;		
	}    
    
	static {
		// Runs once when the class is first used; any Throwable is caught, so class loading still
		// succeeds and binit records the failure.
		try { 
			System.loadLibrary("NxCoreSaturn");
			binit = true;
		} catch (Throwable localThrowable) {
			binit = false;
			NxLog.d("Error NxCoreSaturn : "
					+ localThrowable.getMessage());
		}
	}
	 
	
	
	 public native boolean connect(String ip, int port, int id, String passwd  );
	 public native void disconnect();
	 public native boolean isConnected();
	 public native int  getClientID();
	 public native void requestAudio(int ch);
     public native void requestKeyFrame(boolean onlykeyframe);
     public native void sendmsg(String user, int protocolType, String msg );
     public native boolean isVideoLoss(int ch);
     public native boolean isCovert(int ch);
     public native int  getVChannelmask();
     public native void setVChannelmask(int ch);
     public native int  getAChannelmask();
     public native void setAChannelmask(int ch);
     public native boolean isOnlyKeyFrame();

     public native void setRecordTime(long start, long end);
     public native boolean isSearch();

     public native void startSearch(String chtitle, int maxch, int w, String title);
     public native String[] getCamTitle();
     public native int getMaxChannel();
     public native void requestSearchinfo(String chtitle, int maxch, String keyName );
     public native void requestSearchinfoMonth(long monthTime, String chtitle, int maxch, String keyname );


     @SuppressLint("NewApi")
	public static String getCGIArg(CgiRequest.Mode mode, CgiRequest.User user, GeneratedMessageLite packet ) {

    	// The user and packet messages are serialized, Base64-encoded with flag 0 (Base64.DEFAULT)
    	// and then URL-encoded, so characters such as + / = and line breaks survive in the query;
    	// null is returned if encoding throws.
    	String ret = null;
         try {
         	ret =String.format("/cgi-bin/webapp.cgi?MODE=%d&USER=%s&DATA=%s",
          			mode.getNumber(),
          			URLEncoder.encode(Base64.encodeToString(user.toByteArray(), 0), "UTF-8"),
          			URLEncoder.encode(Base64.encodeToString(packet.toByteArray(), 0), "UTF-8") );
         } catch (UnsupportedEncodingException e) {
             e.printStackTrace();
         }

         return ret;
     }    

	 public void DisconnectDVR() {
		 disconnect();
	 }

    public void onDVRChannel(int dvrchannel) {
        if (handler == null) {
            return;
        }

        // The channel number travels in arg1; Message.obtain takes a Message from the shared pool.
        Message handlerMsg = Message.obtain(handler, HANDLER_DATA_DVR_CHANNEL, dvrchannel, 0, null);
        handler.sendMessage(handlerMsg);
    }

    public void onCmd(int cmd, Object obj) {
        NxLog.d("NxCoreSaturn.onCmd:" + cmd);

        if (handler == null) {
            return;
        }

        // cmd travels in arg1 and any payload in obj, so the handler must cast obj according to
        // cmd.
        Message handlerMsg = Message.obtain(handler, HANDLER_DATA_CMD, cmd, 0, obj);
        handler.sendMessage(handlerMsg);
    }

    public void onAudio(byte[] data, int channel) {
        if (handler == null) {
            return;
        }
        Message handlerMsg = Message.obtain(handler, HANDLER_DATA_AUDIO, channel, 0, data);
        handler.sendMessage(handlerMsg);
    }

    public void onReconnect(long pbCurrentTime) {
        if (handler == null) {
            return;
        }
        // The cast keeps only the low 32 bits of the time in arg1, and obj is always Integer 0.
        Message handlerMsg = Message.obtain(handler, HANDLER_RECONNECT, (int)pbCurrentTime, 0, (Integer)0);
        handler.sendMessage(handlerMsg);
    }

    public void onFramePreDecode(Object info) {
        // info must be a FrameInfo or this cast throws ClassCastException.
        FrameInfo finfo = (FrameInfo) info;

        String str = String.format("onFrame:: CH:%d,  ", finfo.ch);

        NxLog.d(str);

        if (mCallback != null) {
            mCallback.onFramePre(this, finfo.ch, info);
        }
    }

    public void onFrame(Object info) {
        FrameInfo finfo = (FrameInfo) info;
        // Overwrites this channel's slot, so only the newest frame per channel is kept; ch outside
        // 0 to 15 throws ArrayIndexOutOfBoundsException.
        frameInfo[finfo.ch] = finfo;

        if (mCallback != null) {
            mCallback.onFrame(this, finfo.ch);
        }
    }    
    

    byte[] by_ch_backup = new byte[16];

    FrameInfo[] frameInfo = new FrameInfo[16];
    Object objDecode = new Object();

    /**
     * Copies only the first 16 bytes, so later changes to the caller's array do not reach the
     * backup; a shorter array throws.
     */
    public void saveChannel(byte[] saveChannel) {
        for (int i = 0; i < 16; i++) {
            by_ch_backup[i] = saveChannel[i];
        }
    }

    /**
     * type is not used, and the stored array itself is returned, so a caller that writes into it
     * changes the backup.
     */
    public byte[] getChannel(int type) {
        return by_ch_backup;
    }

    public static interface Callback {

        public void onCmd(NxCoreSaturn nvCore, int ch, int cmd);

        public void onFramePre(NxCoreSaturn nvCore, int ch, Object info);
        public void onFrame(NxCoreSaturn nvCore, int ch);
        public void onFrameAudio(NxCoreSaturn nvCore, int ch);
        public void onNet(NxCoreSaturn nvCore, int ch, int net);

    }

}
