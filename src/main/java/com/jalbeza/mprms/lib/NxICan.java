/*
 * Adapts a single-channel camera connection to the viewer's network interface. Most of the
 * interface's DVR features are stubs that return false, 0 or -1, while the connection, command and
 * frame paths do real work. Progress and status events go to the view screen handler as Android
 * messages through OnCmd. Callbacks from the core (onCmd, onFrame, onFrameReady) update the device
 * address, the DVR info and a reused packet, which is handed to the registered view under
 * mRenderLock. meNetProgress tracks the connection stage and gates isConnecting and GetMaxCh.
 * mbExit, set by Destroy, stops frame delivery, and OnNetstatusPerSec turns the counters gathered
 * in onFrame into per-second rates.
 */
package com.jalbeza.mprms.lib;

import android.graphics.Rect;
import android.os.Message;

import java.nio.ByteBuffer;

public class NxICan implements NxRootNet, NxCore.Callback {
    enum IC_MONITOR_ERROR {
        IC_MONITOR_ERROR_NONE,
        IC_MONITOR_ERROR_SESSION_OPEN_FAILED,
        IC_MONITOR_ERROR_REQUEST_FAILED,
        IC_MONITOR_ERROR_SESSION_CLOSED,
        IC_MONITOR_ERROR_SESSION_TIMEOUT;
    }

    /**
     * Native core shared by all calls; Destroy sets it to null, after which isLogined returns
     * false through its null check.
     */
    public NxCore mCore           = new NxCore();
    public NxDevice mDev          = null;
    public NxDvrInfo mDvrInfo     = new NxDvrInfo();

    public NetInfo mNetInfoByTimer = new NetInfo();     //! OnNetstatusPerSec()에서 mNetInfo를 복사해 두는 초당 네트워크 정보
    public NetInfo mNetInfo        = new NetInfo();     //! onFrame()에서 채널별로 누적하고, OnNetstatusPerSec()에서 복사 후 clear한다.
    public Object mRenderLock 	= new Object();

    /**
     * Connection stage: 0 when there is no device or after Destroy, 2 once connect has posted its
     * connecting status, and 3 after the core reports command 1. Only the zero value is tested, in
     * isConnecting.
     */
    int meNetProgress;
    public NxPacket iPK  = new NxPacket();  //? 화면에 그릴 때 mViewScreen으로 넘기는 패킷

    private NxNetCallback mViewScreen 	= null;
    
    
    @Override
    public void SetCallback(NxNetCallback panel) { mViewScreen = panel; }

    @Override
    public void InitDevice(NxDevice dev)
    {
        // Clearing the device also resets the stage so that isConnecting reports false; assigning
        // a new device keeps the current stage.
        if ( dev == null ) meNetProgress = 0;
        mDev = dev;
    }

    @Override
    public void InitVar()
    {
        mbExit         = false;
    }

    @Override
    public NxDevice getDevice() { return mDev;    }
    public boolean SetRelay(int ch, int onoff, int delay, int type) {return false;}

    @Override
    public  void startSearch(int year) {}
    @Override
    public void toLive() {}
    public boolean setSearchSpeed(int speed) { return false;  }
    public int getNextHighSpeed(boolean isHighSpeed) {return 0;  }
    
    @Override
    public boolean start2wayAudio(int ch) { return false; }
    @Override
    public void end2wayAudio() {}
    
    @Override
    public void  RequestArm(int is_arm) {}


    @Override
    public void Destroy()
    {
        try {
            NxLog.d("NxICan destroy");
            // Raising mbExit first makes onFrame drop frames from here on. Resetting the stage
            // makes isConnecting return false before it would touch the core that is nulled below.
            mbExit = true;
            meNetProgress = 0;
            // term is only called when the native library has loaded, and any exception from
            // teardown is swallowed.
            if ( NxCore.binit ) {
            	mCore.term();
            }
            mCore = null;
        }
        catch (Exception e) {
        }
    }

    @Override
    public boolean isConnecting() {
        // A zero stage returns before the core is queried, which also covers the time after
        // Destroy has cleared mCore.
        if ( meNetProgress == 0 ) return false;
        return mCore.isConnected();
    }

    @Override
    public boolean isLogined() {
        boolean bResult = false;
        try {
            if ( mCore != null && NxCore.binit ) {
                bResult = mCore.isLogined();
            }
        }
        catch (Exception e) { } catch (UnsatisfiedLinkError e) { }
        return bResult;
	}

	@Override
	public boolean isSearch() {
        return mCore.isSearch();
    }

    @Override
    public boolean connect() {
        boolean bResult = true;
        try
        {
            // Without a core or a loaded native library, connect fails at once and the stage stays
            // unchanged.
            if ( mCore == null || !NxCore.binit ) {
            	return false;
            }

            meNetProgress = 2;
            // Posts the DDNS variant of the connecting status when the device uses DDNS, then
            // command 10001. Both go to the view screen handler in that order.
            OnCmd( mDev.ddnsuse == 1 ? NxICore.NET_DDNS_CONNECTING : NxICore.NET_CONNECTING, null, 0 );
            OnCmd( 10001, null, 0 );
        }
        catch (Exception e) { bResult = false;  } catch (UnsatisfiedLinkError e) { bResult = false;  }
        return bResult;
    }

    
    public void connectByDDNS() {}
    
    @Override
    public long SetNextConnectionTimeout() { return 0; }
    
    /**
     * OnCmd - command를 메세지에 담아서 NxAViewScreen 핸들러로 보낸다.
     * @param cmd
     * @param data
     * @param size
     */
    @Override
    public void OnCmd(int cmd, ByteBuffer data, int size) {
        // The message carries the command in arg1 and the size in arg2 under what 8, and the data
        // buffer is not attached. When the view screen has no handler, the message is dropped.
        Message msg = Message.obtain();

        msg.what = 8;
        msg.arg1 = cmd;
        msg.arg2 = size;

        if( NxAViewScreen.getHandler() != null ) {
            NxAViewScreen.getHandler().sendMessage( msg );
        }
    }

    @Override
    public boolean CanGetPacket() { return false; }

    @Override
    public NxDvrInfo GetDvrInfo() { return mDvrInfo; }

    @Override
    public boolean RequestKeyFrame(boolean bRequest){ return false; }
	@Override
	public void requestSearchinfo() {}
    @Override
    public void  requestSearchinfoMonth(long t) {}
    @Override
    public void RequestAudioChannel(int ch) {}

    @Override
    public boolean isCovert(int ch) { return false;     }
    @Override
    public boolean isVideoLoss(int ch) { return false;    }
    
    @Override
    public boolean checkCovertOrRecOff(int ch) { return false;    }
    @Override
    public boolean isNothing() { return false;    }
    
    @Override
    public boolean isAuthority(int auth) { return false; }
    
    @Override
	public Object getRenderLock()
	{
		return mRenderLock;
	}


    public boolean PTZPreset(int Channel, int ptzCmd, int Param) { return false; }
    public boolean PanTilt(int Channel, int ptzCmd, int Speed) { return false; }
    public boolean PanTiltDir(int Channel, int ptzCmd, int Speed, int dir) { return false; }

    
    private boolean mbExit = false;
    boolean mbWaitingFrameOK = false;


    @Override
    public void OnUIStartStop(boolean bOn) {
        if( mCore == null ) {
            return;
        }

        NxLog.d("IPCAM resume/pause : " + bOn);
        // The 16-byte request carries the flag in its first byte, 1 to resume and 0 to pause, with
        // zeros elsewhere, and it is sent for channel 0.
        byte[] valPause = new byte[ 16 ];
        valPause[ 0 ] = (byte)(bOn ? 1 : 0);
        mCore.requestChannel(0, valPause);
    }

    @Override
    public int GetMaxCh() {
        // One channel while the stage is nonzero and the core reports connected, otherwise none.
        return (isConnecting()) ? 1 : 0;
    }
    
    @Override
    public void SetExpandCh(int SplitMain, int SplitExp, int selWidx){}; 
    
    public int SequenceNext(int nSplit, int seqCount, int seqIndex, boolean mbOtherScreen)
    {
    	return -1;	//--동작하지 않는다 
    }

    
    public int GetWindowIdx(boolean expmap, int ch)
    {
    	return -1;	//--동작하지 않는다  
    }

    
    public int GetChIdx(boolean expmap, int windowidx)
    {
    	return 0;	//--동작하지 않는다  
    }

    @Override
    public void ChangeAndReloadChannel(boolean main_map, int removech, int ch1, int win1, int ch2, int win2) {}

    @Override
    public void UpdateBackupMapOneSplit(int reqch, int selwidx) {}
    
    public int GetCurrentAudioCh() {
        return -1;
    }


    //! 콜백
    @Override
    public void onCmd( NxCore core, final int cmd, final int size ) {
        // Reads the core's shared command buffer from the start, so each case parses its fields
        // from offset 0 in sequence.
        final ByteBuffer data = core.mCmdBBuf;
        data.position( 0 );

        switch( cmd ) {
            // connect monitor stream socket
            case 45:
            case 96:
            {
                int addr	= data.getInt();
                int port	= data.getInt();
                // The address has its first octet in the low byte: for example, 0x0100A8C0 formats
                // as 192.168.0.1.
                String strIp = String.format( "%d.%d.%d.%d", ( addr ) & 0xff, ( addr >> 8 ) & 0xff, ( addr >> 16 ) & 0xff, ( addr >> 24 ) & 0xff );
                NxLog.d( String.format( "DBG ----- DDNS INFO %s:%d\r\n", strIp, port ) );
                // With a zero address the device keeps its old address and command 10000 is posted
                // instead. The early return then skips the forward of cmd at the end.
                if (addr != 0) {
	                mDev.ip = strIp;
	                // Ports 0 and 1 are replaced, so a reported port 1 leaves mDev.port at 80.
	                if (port != 0 && port != 1)  {
	                	mDev.port	= port;
	                }
	                else {
	                	mDev.port 	= 80;
	                }                
                }
                else {
                	OnCmd(10000, null, 0);
                	return;
                }
                break;
            }

            case 98:
            {
                int addr	= data.getInt();
                // This layout has an extra field between address and port; it is read and dropped
                // so the port is taken from the right offset.
                data.getInt();	// my ip
                int port	= data.getInt();
                String strIp = String.format( "%d.%d.%d.%d", ( addr ) & 0xff, ( addr >> 8 ) & 0xff, ( addr >> 16 ) & 0xff, ( addr >> 24 ) & 0xff );
                NxLog.d( String.format( "DBG ----- DDNS INFO %s:%d\r\n", strIp, port ) );
                if (addr != 0) {
	                mDev.ip = strIp;
	                if (port != 0 && port != 1)  {
	                	mDev.port	= port;
	                }
	                else {
	                	mDev.port 	= 80;
	                }                
                }
                else {
                	OnCmd(10000, null, 0);
                	return;
                }
                break;
            }

            // Fills fixed DVR info for one video and one audio channel, choosing the model name by
            // app vendor 1 or 9, then advances the stage to 3.
            case 1: {
				if (mDev.appvendor == 1 || mDev.appvendor == 9) {
					mDvrInfo.model_name = "ADT110";
				} else {
					mDvrInfo.model_name = "FDS110";
				}
                mDvrInfo.group      = 30;
                mDvrInfo.model      = 1000;
                mDvrInfo.maxch        = 1;
                mDvrInfo.maxAudioCh   = 1;
                mDvrInfo.nw_ver     = 0;
                mDvrInfo.hw_ver     = 0;

                meNetProgress = 3;
                break;
            }
        }

        // Every command is forwarded to the view screen handler here, except the zero-address
        // cases that returned early.
        OnCmd( cmd, data, 0 );
    }

    public void onNet( NxCore core, final int cmd, final int chMask ) {
        OnCmd( cmd, null, 0 );
    }

    @Override
    public void onFrame( NxCore core, final int mediatype, final int size )
	{
	    synchronized( mRenderLock ) {

		 	// The first frame after setWaitingData posts command 10006 once, and the flag stays
		 	// set until setWaitingData clears it. This runs before the stop checks, so it fires
		 	// even while the screen is stopped.
		 	if( !mbExit && !mbWaitingFrameOK ) {
                OnCmd( 10006, null, 0 );
                mbWaitingFrameOK = true;
            }
		 	
		 	if( NxAViewScreen.mbStoped == true ) return;
            if( mbExit == true ) return;

            // update packet information
            mNetInfo.fpsPerCh[ iPK.ch ]++;
            
            // fps is the value from the previous OnNetstatusPerSec snapshot, not the live counter
            // incremented just above.
            iPK.fps     	= mNetInfoByTimer.fpsPerCh[ iPK.ch ];
            iPK.frame_size  = 1;
            iPK.w_org       = mCore.mVideoFrame[ 0 ].mWidth;
            iPK.h_org       = mCore.mVideoFrame[ 0 ].mHeight;
            iPK.w           = mCore.mVideoFrame[ 0 ].mWidth;
            iPK.h           = mCore.mVideoFrame[ 0 ].mHeight;
            // The same iPK object is refilled for every frame and wraps frame 0's pixel array
            // without copying, so its contents change with the next frame.
            iPK.outbuff     = ByteBuffer.wrap( mCore.mVideoFrame[ 0 ].mPixbuf );
            iPK.windowid    = 0;

            if( mbExit == false && mViewScreen != null ) {
                mViewScreen.onPacket( iPK );
            }
	    }
	    return;
    }
    
    
    @Override
    public void onFrameAudio( NxCore core, final int mediatype, final int size ) {
    }

    @Override
    public void onFrameReady( NxCore core, final int ch, final int w_org, final int h_org ) {
    	
    	int redraw_window = 0;
		
		synchronized( mRenderLock ) {
            // The view returns the rectangle it draws into, and frame ch's scaler is sized from it
            // against the original resolution; a null rectangle leaves the scaling unchanged.
            Rect videoRect = mViewScreen.onReady( iPK.ch, redraw_window );
            if( videoRect != null ) {
                mCore.mVideoFrame[ ch ].setScreenScale( videoRect.width(), videoRect.height(), w_org, h_org );
            }
		}
    }

    @Override
    public void setWaitingData() {
        // Rearms the one-shot 10006 notification in onFrame.
        mbWaitingFrameOK = false;
    }
    @Override
    public void OnNetstatusPerSec(int avgSecond)
    {
        // Turns counts accumulated over avgSecond seconds into rates: for example, 60 frames on a
        // channel over 2 seconds becomes 30. It then sums all 16 channels into the totals.
        mNetInfo.totalFrame     = 0;
        mNetInfo.totalPacket    = 0;

        for (int i = 0; i < 16; i++) {
        	mNetInfo.fpsPerChNet[i] /= avgSecond;
        }
        
        for (int i = 0; i < 16; i++) {
        	mNetInfo.fpsPerCh[i]    /= avgSecond;
        	mNetInfo.ppsPerCh[i]    /= avgSecond;
        	mNetInfo.totalFrame     += mNetInfo.fpsPerCh[i];
        	mNetInfo.totalPacket    += mNetInfo.ppsPerCh[i];
        }
        
        // Snapshot first, then clear, so readers of mNetInfoByTimer keep the last complete period
        // while onFrame counts afresh.
        mNetInfoByTimer.copyNet( mNetInfo );
        mNetInfo.clearNet();
    }
    @Override
	public NxPacket GetPacket(int ch) {return iPK;}

    public byte[] GetCurCh()
    {
    	return null;
    }
    
    @Override
    public void Reconnect()
    {
    	
    }


    @Override
	public void Check_Reg_MyPhone(String udid, int lang) {	}
    @Override
	public void Attach_MyPhone(String udid, String acid, int lang) {}
    @Override
	public void Detach_MyPhone(String acid, int lang) {}
    @Override
	public int getPushStatus() { return 0;  }
    
}
