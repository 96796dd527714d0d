/*
 * Connects a device session (NetCore) to per-channel frame queues, background decoders and a
 * listener. recvLogin creates one video queue, one audio queue and one paused DecodeThread per
 * channel, plus a single AudioDecodeThread. onFrame and onAFrame fill the queues, and the threads
 * drain them and report decoded frames and audio to the listener. Channel, search and live
 * requests close the current channel mask, send a new request, resume the decoders of the selected
 * channels and empty the queues. A 27 ms timer task drives globalTime, the playback clock that
 * decode threads compare frame times against, and watches for a stalled stream. term must be
 * called to stop the threads and the timer task.
 */
package kr.co.telviren.lib.network;

import android.graphics.Bitmap;
import android.util.Log;

import com.lib.core.audio.decoder.AudioDecoder;
import com.lib.core.audio.decoder.AudioDecoderItem;
import com.lib.core.video.decoder.VideoDecoder;
import com.lib.core.video.decoder.VideoDecoderItem;
import com.tutk.IOTC.P2PTunnelAPIs;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

import kr.co.telviren.lib.DeviceInfo;
import kr.co.telviren.lib.Lib_Cmd;
import kr.co.telviren.lib.Lib_Frame_Type;
import kr.co.telviren.lib.Lib_Play_Direction;
import kr.co.telviren.lib.Lib_Play_Mode;
import kr.co.telviren.lib.Lib_Scr_Mode;
import kr.co.telviren.lib.codec.error.mFocusError;
import kr.co.telviren.lib.source.AudioPacket;
import kr.co.telviren.lib.source.NxCore;
import kr.co.telviren.lib.source.NxCore_Listener;
import kr.co.telviren.lib.source.NxSearchInfo;
import kr.co.telviren.lib.source.VideoFrame;
import kr.co.telviren.lib.source.VideoPacket;

public class NxCoreMain extends NxCore {
	public final static String DEBUG_TAG 		= "[FOCUS_CoreMain]";
	public static int ms_nIOTCInit = -13;
	/**
	 * Read only by recvRespLastRecDateTime, which adds it in seconds to the current epoch second.
	 */
	public static int DEF_TIMEOFFSET = 32400;

	//data and session
	private Socket socketConn = null;
	private InputStream input = null;
	private OutputStream output = null;
	
	private NxCore_Listener packetlistener = null;

	private Thread dataRecvThread = null;
	private Timer checkAliveTimer = null;	
	private Thread connectThread = null;
	
	private boolean 
		userDisconnected = false,
		bTryConnect = false,
		bRunDataRecvThread = false,
		bConnected = false;


	private final int CHK_DDNS_TIMEOUT = 15 * 1000;
	private final int READ_DDNS_TIMEOUT = 15 * 1000;
	/**
	 * Upper bound for every per-channel array. recvLogin clamps camCount to 0..MAX_CH before
	 * sizing queues and threads.
	 */
	private final int MAX_CH = 16;
	private int camCount = MAX_CH;
	private final int DDNS_ADT = 1;

	public String ddnsRealIP = "";
	
	private DeviceInfo deviceInfo;

	private boolean m_bP2PConnect = false;
	boolean		m_bStopedP2PSessn = true;
	private int mSID = -1;
	public int 	m_curP2PConnectMode = -1;
	
	private P2PTunnelAPIs mCommApis = null;
	private int mgMappedPort = -1;
	private int mgPortMappingIndex = -1;
	private int WEB_MAPPING_LOCAL_PORT = 10000;
	
	
	/**
	 * Only indexes 0 to 30 are copied from the device's array. Each refill clears the whole array
	 * first, so index 31 always reads false.
	 */
	public boolean[] mCalendarRecDate = new boolean[32];
	
    public byte[] byRecevdData = null; 
       
    public int  availableSize = 0;
    public int  readstart = 0;
    private boolean isheader = true;
    public int dangerousCnt = 0;
   
    /**
     * Created with the instance. TimerMethod schedules on it and stopTimer cancels only the task.
     */
    private Timer timer = new Timer();
    
    //playback and realtime	
	private Vector<Vector<AudioPacket>> aFrameBuffer;
	private AudioDecodeThread audioDecodeThread;

	public ByteBuffer mAudioBBuf;
	public byte[] mAudioBuf;

	/**
	 * onFrame appends to the tail and DecodeThread takes from index 0, so each channel's queue is
	 * FIFO.
	 */
	private Vector<Vector<VideoPacket>> vFrameBuffer;
	private int totFrameBufCnt = 0;
	/**
	 * -1 means audio is off: onAFrame drops every packet and the audio thread only sleeps.
	 */
	private int mReqAudioCH = -1;
	private int mFirstScrNo = 0;
	Lib_Scr_Mode mScrMode = Lib_Scr_Mode.SCR4;
	private int[] mScrCHMask = new int[MAX_CH];
	private int mMonitorMode = Lib_Play_Mode.LIVEMODE;
	private int TOTAL_MERMORY_CNT = 200;
	/**
	 * Playback back-pressure for one channel: at 30 queued frames DecodeThread asks the device to
	 * pause that channel, and below 15 it asks it to continue, so requests do not flap around a
	 * single value.
	 */
	private int MAX_TOTAL_BUF_CNT = 30;
	private int MIN_TOTAL_BUF_CNT = 15;
			
	/**
	 * Set by playSpeed(0) and cleared by the seek and transfer-control responses or a new request.
	 * While true, both decoder loops sleep instead of decoding.
	 */
	public boolean mbExternalPause = false;	
	private boolean[] mbInternalPause = new boolean[MAX_CH];
	/**
	 * Per-channel gate. While true, onFrame discards incoming video and DecodeThread idles. It is
	 * raised before any request that changes the stream and lowered by onCmd or by the response
	 * handlers once the device acknowledges.
	 */
	private boolean[] bSkipVideo = new boolean[MAX_CH];
	
	private Vector<DecodeThread> decodingTask;
	private TimerTask mTimer;
	
	/**
	 * Playback clock in milliseconds. In playback a DecodeThread converts a frame only once this
	 * clock has reached the frame time (forward) or fallen to it (backward). It is 0 in live mode.
	 */
	private long globalTime = 0;
	
	
	/**
	 * Milliseconds added to or subtracted from globalTime per timer tick, computed as 30 times the
	 * absolute speed; for example 4x gives 120 and -8x gives 240.
	 */
	private int mInterval = 30;
	private int vodDirection = Lib_Play_Direction.FORWARD;
	private int tmpvodDirection = Lib_Play_Direction.FORWARD;
	private int vodPlayMode = Lib_Cmd.NORMALPLAY;
	private int mnCurPSpeed = 1;
	/**
	 * Date (yyyymmdd) and time (hhmmss) of the last frame actually shown. DecodeThread writes
	 * them, and playSpeed and requestChannel reuse them as the seek position.
	 */
	private int m_pbLastDate = 0;
	private int m_pbLastTime = 0;
	private int m_pbUnitTime = 0;
	/**
	 * Bit i set means channel i was requested open. 0 means nothing is open, so no close request
	 * is sent.
	 */
	private int m_nOpenChannelMask = 0;
	
	public int m_nColorSpace = 44;	
	public int m_nScaleWidth = 0;
	public int m_nScaleHeight = 0;
	/**
	 * Holds the speed index from getNSpeed, not the multiplier; 4x is stored as 3 and pause as 0.
	 */
	private int m_nPrevSpeed = 0; 
	private int m_nCurSpeed = 1;
	/**
	 * Number of open channels still to acknowledge a seek or transfer-control request. When the
	 * response handlers count it down to 0 they release bSkipVideo. It also selects the 9- and
	 * 16-channel limits in onFrame and DecodeThread.
	 */
	private int m_nReqChNum = 0;
	
	private boolean m_bNormalResolution = false;
	private boolean m_bKeyFrameMode = false;	
	
	private int m_nPrevFrameInterval = 0;
	private int mFrameInterval = 0;
	
	private int m_nFirstDate = 0;
	private int m_nFirstTime = 0;
	private int m_nLatestDate = 0;
	private int m_nLatestTime = 0;
	
	private int m_reqPTZCmd = 0;
	
	private boolean canDualStream;
	
	private NetCore NetCore;
		
	private boolean mbWaitExit = false;
	private int waitCnt = 0;
	
	/**
	 * Set by error code 6 so that the next recvError call is swallowed once and clears it again.
	 */
	private boolean mbMaxUserErr = false;
	
	/**
	 * Consecutive timer ticks in which every video queue was empty. Above 2500 ticks the listener
	 * receives NET_PEER_CLOSED and counting restarts.
	 */
	private int mEmptyTime = 0;
	
	
	/**
	 * Serialises decoder destruction and creation across all DecodeThreads when a key frame
	 * changes the picture size.
	 */
	public 	ReentrantLock codecLock = new ReentrantLock();
	public 	ReentrantLock recvLock = new ReentrantLock();
	/**********************************************************************************/
	public NxCoreMain()
	{
		// The session object is given this instance. term sets the field to null, after which the
		// null-checked delegating methods do nothing.
		NetCore = new NetCore(this);
	}
	
	@Override
	public void setListener(NxCore_Listener Listener) {
		// Must be set before any session traffic, because many handlers call packetlistener
		// without a null check.
		packetlistener = Listener;
		if(NetCore!=null){
			NetCore.setListener(packetlistener);
		}
	}
	
	@Override
	public boolean init(DeviceInfo param) {
		// Each call schedules another timer task, and stopTimer cancels only the one stored last,
		// so call this once per instance.
		deviceInfo = param;
		if (NetCore != null) {
			NetCore.init(param);
		}
		
		TimerMethod();

		return true;
	}
	
	public void _sleep_(int nsleep) {
		try {
			Thread.sleep(nsleep);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean term() {
		// Teardown order matters: gate video, close channels, stop the timer, drop the session,
		// and only then stop and join the decoder threads, because they read the session and the
		// queues until they exit.
		mbWaitExit = true;
						
		int i;
		
		// Raising the skip flags first makes onFrame drop new data and parks the decoders in their
		// 30 ms sleep before channels close.
		if(decodingTask != null)
		for (i = 0; i < decodingTask.size(); i++) {
			bSkipVideo[i] = true;
		}
		
		_sleep_(100);		
		if(m_nOpenChannelMask > 0)
		{
			if(NetCore !=null){
				NetCore.requestChannelClose(m_nOpenChannelMask);
			}
		}
		stopTimer();	
		_sleep_(50);
		
		if (NetCore != null) {
			NetCore.disconnect();
			NetCore = null;
		}
		
		_sleep_(50);
		
		
		
		if (decodingTask != null) {
			int i2 = 0;
			try {
				for (; i2 < decodingTask.size(); ++i2)
				{
					DecodeThread decodingth = decodingTask.get(i2);
					// A paused thread blocks in mPauseLock.wait() and stopDecodeThread alone would
					// not wake it, so it must be resumed for the join below to return.
					if ( decodingth.isPaused())
						decodingth.onResume();
					decodingth.stopDecodeThread();
				}
			}
			catch ( Exception e ){
				e.printStackTrace();
			}
			try {
				for (i = 0; i < decodingTask.size(); i++) 
				{
					DecodeThread decodingth = decodingTask.get(i);
					try {
						// Untimed join; it returns once the thread's loop notices Thread_run is
						// false after its current sleep or decode.
						decodingth.join();
					} 
					catch (Throwable e) 
					{
						e.printStackTrace();
					}
					Log.i(DEBUG_TAG, "###DECODE_THREAD_TERM["+i+"]");
				}					
				decodingTask.clear();
				decodingTask = null;
			}
			catch (Exception e) {
				e.printStackTrace();			
			}
		}	
		
		if(audioDecodeThread != null) {
			try {
				audioDecodeThread.stopDecodeThread();
				// The audio loop polls every 60 ms, so this pause covers at least one pass before
				// joining.
				_sleep_(100);
				try {
					audioDecodeThread.join();
									
				} catch (Throwable e) {
					e.printStackTrace();
				}	

				audioDecodeThread = null;
		
			}
			catch (Exception e) {
				e.printStackTrace();			
			}
		}		 
		
		// 각 버퍼의 잠금이 풀릴 때까지 대기한 뒤 목록을 비운다
		if (aFrameBuffer != null) {
			for(i = 0; i < aFrameBuffer.size(); i++) {
				Vector<AudioPacket> aFBuffer = aFrameBuffer.get(i);
				synchronized(aFBuffer) {
				}
			}
			
			aFrameBuffer.clear();
			aFrameBuffer = null;
		}
		
		if (vFrameBuffer != null) {
			for(i = 0; i < vFrameBuffer.size(); i++) {
				Vector<VideoPacket> FrameBuffer = vFrameBuffer.get(i);
				synchronized(FrameBuffer) {
				}
			}
			
			vFrameBuffer.clear();
			vFrameBuffer = null;
		}
		
		mReqAudioCH = -1;			
		System.gc();
		
		return true;
	}
	
	@Override
	public boolean connect(int timeout) {
		mbMaxUserErr = false;
		// Throws if called after term, because term sets NetCore to null. Resetting mbMaxUserErr
		// first makes the first error of a new attempt reach the listener.
		NetCore.connect(timeout);
		
		mbWaitExit = false;
		return true;
	}
		
	@Override
	public boolean isConnected() {
		
		return (NetCore != null) ? NetCore.isConnected() : false;
	}	
	
	@Override
	public boolean isLogined() {
		return (NetCore != null) ? NetCore.isLogined() : false;
	}
	
	@Override
	public boolean isSearch()
	{
		boolean bRet;
		
		// Any mode other than live counts as search, which is the state from startSearch until
		// requestToLive.
		if(mMonitorMode == Lib_Play_Mode.LIVEMODE)bRet = false;
		else bRet = true;
	
		return bRet;
	}	
	
	@Override
	public String getModelName() {
		return (!isConnected()) ? "" : deviceInfo.modelName;		
	}
	@Override
	public int getMaxCh(){
		return (!isConnected()) ? -1 : deviceInfo.chMax;		
	}
	
	@Override
	public boolean isPTZInfo(int ch) {
		if (isConnected()) {			
			
			// Shift binds tighter than &, so this is (mask >> ch) & 1: bit ch of the PTZ mask. For
			// example, a mask of 4 and ch 2 gives 1.
			int nRet = NetCore.m_nPTZMask >> ch & 1;
			if (nRet > 0)
			{			
				return true;				
			}
		}

		return false;
	}
	
	@Override
	public String getCamTitle(int ch) {
		return (NetCore != null) ? NetCore.getCamTitle(ch) : "";
	}
	
	public int getLinkModeConfig() {
		return (NetCore != null) ? NetCore.getLinkModeConfig() : -1;
	}
	
	@Override
	public void setScaleSize(int colorspace, int w, int h)
	{
		m_nColorSpace = colorspace;
		m_nScaleWidth = w;
		m_nScaleHeight = h;
	}
	
	@Override
	public void requestSearchInfo() {
		if (NetCore != null)
			NetCore.requestDynamicInfo();
	}
	
	public void requestSearchInfo_RecDate(int Date)
	{
		if (NetCore != null)
			NetCore.requestRecordDate(Date, 0);
	}
	@Override
	public boolean isSupportedRecFrame() {
		return (NetCore != null) ? NetCore.getDualStream() : false;
	}

	public String getMacAddress() {
		return deviceInfo.macAddress;
	}

	
	@Override
	public boolean isReqFrameStatus(int type) {
		// Type 1 reports key-frame mode, and type 3 reports true while m_bNormalResolution is
		// false. Every other type returns false.
		return (type == 1 && m_bKeyFrameMode)
				|| (type == 3 && !m_bNormalResolution);
	}

	@Override
	public void requestKeyFrame(boolean onoff) {
		m_bKeyFrameMode = onoff;
	}

	@Override
	public void requestRecFrame(boolean onoff) {		
		// Ignored in playback. The flag only takes effect when the next channel request passes it
		// to NetCore.requestChannel.
		if (!isSearch())
			m_bNormalResolution = !onoff;
	}

	public void clearBuffer()
	{			
		int i;
		// Requires recvLogin to have built the queues. notifyAll wakes any thread waiting on a
		// queue's monitor after it is emptied.
		for(i = 0; i < vFrameBuffer.size(); i++) {
			Vector<VideoPacket> FrameBuffer = vFrameBuffer.get(i);
			synchronized(FrameBuffer) {
				FrameBuffer.clear();
				FrameBuffer.notifyAll();
			}
		}
		
		for(i = 0; i < aFrameBuffer.size(); i++) {
			Vector<AudioPacket> aFBuffer = aFrameBuffer.get(i);
			synchronized(aFBuffer) {								
				aFBuffer.clear();
				aFBuffer.notifyAll();
										
			}
		}
		
	}
		
	@Override 
	public boolean playSpeed(int speed)
	{
		boolean bRet = false;
		boolean bReqChange = false;		
		boolean bforward = false;
		int nKeyF;
		int i;
	
		// Speeds are signed multipliers (1, 2, 4 … 128 and their negatives). The allowed magnitude
		// is 128 with extended control and 8 without. The do-while(false) lets each check break
		// out with bRet still false.
		int Max_Speed = canExtVODCtrl() == true ? 128: 8;
		int Min_Speed = canExtVODCtrl() == true ? -128: -8;
			
		
		do {
			if (speed > 0) {
				if (speed > Max_Speed) {
					break;
				} 
			}
			else if (speed < 0) {
				if (speed < Min_Speed) {
					break;
				}
			}

			// Repeating the current speed is a no-op, compared in index form. 0 bypasses the
			// check, so pause can be re-sent while already paused.
			if (m_nPrevSpeed == getNSpeed(speed) && speed != 0)
				break;

			// 일시멈춤과는 별도로 작업을 수행 요청
			if (speed == 0) {
				// Pause sends a pause for the whole open mask and gates every channel. Storing
				// index 0 guarantees the next non-zero speed passes the duplicate check.
				mFrameInterval = 0;
				requestPauseContinue(m_nOpenChannelMask, false);
				
				for(i = 0; i < vFrameBuffer.size(); i++) bSkipVideo[i] = true;
								
								
				mbExternalPause = true;
				m_nPrevSpeed = 0;
				bRet = true;
				break;
			}
			
			
			if (speed > 0)
			{					
				bforward = true;
				if (canExtVODCtrl() == true) {
					// With extended control, 1x always re-requests: resume, then transfer control
					// from the last shown date and time, forward, without key-frame-only mode, at
					// interval 1. The queues are then flushed and the response handlers re-open
					// the gates.
					if (speed == 1) {
						mFrameInterval = 1;
						for(i = 0; i < camCount; i++) bSkipVideo[i] = true;
						m_nReqChNum = getReqChNum(m_nOpenChannelMask);
										
						requestPauseContinue(m_nOpenChannelMask, true);
						nKeyF = 0;
						requestVODTransControl(m_nOpenChannelMask, 0, m_pbLastDate,
							m_pbLastTime, 1, nKeyF, mFrameInterval);
						clearBuffer();								
						m_pbUnitTime = 0;
						bReqChange = true;
						for(i = 0; i < vFrameBuffer.size(); i++) setInternalPauseContinue(i, false);
					}						
					else if (speed > 1 && speed < 16) mFrameInterval = 1;				
					else if (speed == 16)	mFrameInterval = 2;				
					else if (speed == 32)	mFrameInterval = 3;				
					else if (speed == 64)	mFrameInterval = 4;												
					else if (speed == 128) 	mFrameInterval = 8;
					else
						mFrameInterval = 1;
					
					if (speed > 1) {
						nKeyF = 1;
						// A new key-frame transfer is requested only when the interval changes or
						// when coming from 1x, pause or reverse (previous index below 2). For 2x
						// to 4x both use interval 1 and index 2, so only mInterval changes, to 120
						// at the end.
						if ((m_nPrevFrameInterval != mFrameInterval)
							|| (m_nPrevSpeed < 2 && speed > 1)) 
						{			
							for(i = 0; i < camCount; i++) bSkipVideo[i] = true;						
							m_nReqChNum = getReqChNum(m_nOpenChannelMask);
							requestPauseContinue(m_nOpenChannelMask, true);
							_sleep_(100);
							requestVODTransControl(m_nOpenChannelMask, 0, m_pbLastDate,
								m_pbLastTime, 1, nKeyF, mFrameInterval);
							
							clearBuffer();
																		
							m_pbUnitTime = 0;			
							bReqChange = true;			
							for(i = 0; i < vFrameBuffer.size(); i++) setInternalPauseContinue(i, false);
						}
					}					
					tmpvodDirection = Lib_Play_Direction.FORWARD;
				} else {
					if (speed == 1) {
						for(i = 0; i < vFrameBuffer.size(); i++) bSkipVideo[i] = true;						
						m_nReqChNum = getReqChNum(m_nOpenChannelMask);
						requestPauseContinue(m_nOpenChannelMask, true);
						// Without extended control, 1x is a normal-play request followed by a seek
						// to the last shown frame. m_pbUnitTime supplies the reference time.
						requestPlayNormal(m_nOpenChannelMask, bforward, m_pbUnitTime);
						requestRandomSeek(m_nOpenChannelMask, m_pbLastDate, m_pbLastTime);
						
						clearBuffer();
												
						m_pbUnitTime = 0;			
						bReqChange = true;
						for(i = 0; i < vFrameBuffer.size(); i++) setInternalPauseContinue(i, false);								
							
					} 
					else if (speed > 1) {
						// Only the step from below 2x into 2x sends a fast-play request. Going on
						// to 4x or 8x just speeds the client clock through mInterval.
						if (m_nPrevSpeed < 2 && speed == 2) 
						{
							for(i = 0; i < vFrameBuffer.size(); i++) bSkipVideo[i] = true;						
							m_nReqChNum = getReqChNum(m_nOpenChannelMask);
							requestPauseContinue(m_nOpenChannelMask, true);
							requestPlayFast(m_nOpenChannelMask, bforward, m_pbUnitTime);
							requestRandomSeek(m_nOpenChannelMask, m_pbLastDate, m_pbLastTime);
							clearBuffer();
							
							for(i = 0; i < vFrameBuffer.size(); i++) setInternalPauseContinue(i, false);
														
							m_pbUnitTime = 0;
							bReqChange = true;
							
						}
						// Coming out of a pause at a fast speed only resumes the stream; nothing
						// is re-requested.
						if(mbExternalPause == true) 
						{
							requestPauseContinue(m_nOpenChannelMask, true);							
							for(i = 0; i < vFrameBuffer.size(); i++) setInternalPauseContinue(i, false);
														
						}
					}
					tmpvodDirection = Lib_Play_Direction.FORWARD;
				}
			}
			else if (speed < 0) 
			{
				bforward = false;
				nKeyF = 1;
				if (canExtVODCtrl() == true) 
				{
					// The previous interval is saved before remapping, so a change of interval or
					// a flip from forward or pause into reverse triggers a backward transfer
					// request with key frames.
					m_nPrevFrameInterval = mFrameInterval;
					if ((speed <= 0 && speed > -16))	mFrameInterval = 1;
					else if (speed == -16) 		mFrameInterval = 2;					
					else if (speed == -32) 		mFrameInterval = 3;
					else if (speed == -64) 		mFrameInterval = 4;
					else if (speed == -128) 	mFrameInterval = 8;
					else
						mFrameInterval = 1;

					if ((m_nPrevFrameInterval != mFrameInterval)
						|| (m_nPrevSpeed >= 0 && speed < 0))
					{		
						for(i = 0; i < camCount; i++) bSkipVideo[i] = true;
						
						m_nReqChNum = getReqChNum(m_nOpenChannelMask);
						requestPauseContinue(m_nOpenChannelMask, true);
						
						requestVODTransControl(m_nOpenChannelMask, 0, m_pbLastDate,
							m_pbLastTime, 0, nKeyF, mFrameInterval);
						
						clearBuffer();
																				
						for(i = 0; i < vFrameBuffer.size(); i++) setInternalPauseContinue(i, false);
						m_pbUnitTime = 0;
						bReqChange = true;
					}
				} 
				else 
				{
					// Without extended control, reverse is requested only when entering -1x or -2x
					// from a non-negative index. Deeper reverse speeds only change the clock step.
					if ((m_nPrevSpeed > -1 && speed == -1)
						|| (m_nPrevSpeed > -1 && speed == -2)) 
					{
						for(i = 0; i < vFrameBuffer.size(); i++) bSkipVideo[i] = true;						
						
						m_nReqChNum = getReqChNum(m_nOpenChannelMask);
						requestPauseContinue(m_nOpenChannelMask, true);
						requestPlayFast(m_nOpenChannelMask, bforward, m_pbUnitTime);
						requestRandomSeek(m_nOpenChannelMask, m_pbLastDate, m_pbLastTime);
						
						clearBuffer();
										
						for(i = 0; i < vFrameBuffer.size(); i++) setInternalPauseContinue(i, false);
						m_pbUnitTime = 0;
						bReqChange = true;
					}
					else if (mbExternalPause == true)
						requestPauseContinue(m_nOpenChannelMask, true);
				}
				
				tmpvodDirection = Lib_Play_Direction.BACKWARD;
			}				
			
			m_nPrevFrameInterval = mFrameInterval;
			// When a request went out, mInterval is left alone and the response handlers set it
			// from getPlaySpeed; otherwise it is set here. For example, -8 gives 8 × 30 = 240 ms
			// per tick.
			if (!bReqChange) 
			{
				mInterval = (speed > 0 ? speed * 30: (-speed) * 30);
			}
			m_nPrevSpeed = getNSpeed(speed);
			
			bRet = true;
			
		} while (false);
			
		return bRet;
	}
	
	
	public void recvDeviceInfo(int ptzMask) {
		
	}
	
	//서버로 부터 로그인 OK 받았을때 
	public void recvLogin(int chMax) {				
		camCount = chMax;				
				
		// Clamps the device's channel count, so 32 becomes 16 and a negative count becomes 0. Both
		// queue lists and the thread list use this size.
		camCount = Math.max(0, Math.min(camCount, MAX_CH));
		vFrameBuffer = new Vector<Vector<VideoPacket>>();
		int i;
		for (i = 0; i < camCount; i++) {
			Vector<VideoPacket> FrameBuffer = new Vector<VideoPacket>();
			vFrameBuffer.add(FrameBuffer);
			bSkipVideo[i] = false;
		}
		
		aFrameBuffer = new Vector<Vector<AudioPacket>>();
		for (i = 0; i < camCount; i++) {
			Vector<AudioPacket> aFBuffer = new Vector<AudioPacket>();
			aFrameBuffer.add(aFBuffer);
			bSkipVideo[i] = false;
		}						
						
		if (decodingTask != null) {
			// Old threads are told to stop and, if paused, woken so they can exit. They are not
			// joined.
			for (DecodeThread oldth : decodingTask) {
				oldth.stopDecodeThread();
				if (oldth.isPaused()) oldth.onResume();
			}
		}
		decodingTask = new Vector<DecodeThread>();
		
		for (i = 0; i < camCount; i++) {
			// mPaused starts true, so each new thread blocks at the top of its loop until
			// requestChannel, startSearch or requestToLive resumes its channel.
			DecodeThread decodingth = new DecodeThread(i, this);				
			decodingth.start();
			Log.i(DEBUG_TAG, "START_DECODE_THREAD CH:"+i);
			if(!decodingth.isPaused()) decodingth.onPause();							
			decodingTask.add(decodingth);
		}
		
		Log.i(DEBUG_TAG, "START_AUIDO_DECODE_THREAD CH:");
		
		// Only one audio thread exists per instance until term clears it.
		if(audioDecodeThread == null) {
			audioDecodeThread = new AudioDecodeThread(this);
			audioDecodeThread.start();
		}
		
	}
	
	public void recvRespRandomSearch(int _ch) {
		// Called once per channel. The gates open only after the last expected channel answers, so
		// channels restart together in the requested direction.
		m_nReqChNum--;						
		vodDirection = tmpvodDirection;
		
		int Xspeed = getPlaySpeed();
		mInterval = (Xspeed > 0 ? Xspeed * 30: (-Xspeed) * 30);
		if (m_nReqChNum == 0) {
			for (int i = 0; i < vFrameBuffer.size(); i++) bSkipVideo[i] = false;
		}

		if (mbExternalPause) 
		{
			mbExternalPause = false;
		}
				
	}
	public void recvRespVODTransCtrl(int _ch) {		
		
		// Same bookkeeping as recvRespRandomSearch, for the extended transfer-control request.
		if (mbExternalPause) mbExternalPause = false;
							
		m_nReqChNum--;		
		vodDirection = tmpvodDirection;
		
		int Xspeed = getPlaySpeed();
		mInterval = Xspeed > 0 ? Xspeed * 30: (-Xspeed) * 30;
		if (m_nReqChNum == 0) 
		{
			for (int i = 0; i < vFrameBuffer.size(); i++) bSkipVideo[i] = false;					
			return;
		}
		
	}
	public void recvRespPlayFast(int _ch) {
		
	}
	
	public void recvRespPlayNormal(int _ch) {
		
	}
	
	// 장치등록 응답 수신
	public void recvRespDeviceAttach(boolean _success) {
		Log.i(DEBUG_TAG, "### recvRespDeviceAttach = Success[ " + _success + "]");
		
		// The listener gets only an OK or FAIL command code, with no payload.
		int cmd = (_success == true) ? NetCore.COMMAND_DVR_PUSH_ATTACH_OK : NetCore.COMMAND_DVR_PUSH_ATTACH_FAIL;
		packetlistener.onCmd(cmd, null);
	}
		
	public void recvRespDeviceDetach(boolean _success) {
		Log.i(DEBUG_TAG, "### recvRespDeviceDetach = Success[ " + _success + "]");
		
		int cmd = (_success == true) ? NetCore.COMMAND_DVR_PUSH_DETACH_OK : NetCore.COMMAND_DVR_PUSH_DETACH_FAIL;
		packetlistener.onCmd(cmd, null);
	}
	
	public void recvRespDeviceRegCheck(boolean _success) {
		Log.i(DEBUG_TAG, "### recvRespDeviceRegCheck = Success[ " + _success + "]");
		
		int cmd = (_success == true) ? NetCore.COMMAND_DVR_PUSH_CHECK_OK : NetCore.COMMAND_DVR_PUSH_CHECK_FAIL;
		packetlistener.onCmd(cmd, null);
	}
	
	public void recvRespCloseCH(int nCh){
		// A close for a channel outside either queue list is ignored.
		if (!isValidChannel(nCh, aFrameBuffer) || !isValidChannel(nCh, vFrameBuffer)) return;
		Vector<AudioPacket> aFBuffer = aFrameBuffer.get(nCh);
		synchronized(aFBuffer) {								
			aFBuffer.clear();
			aFBuffer.notify();
									
		}		
		Vector<VideoPacket> FrameBuffer = vFrameBuffer.get(nCh);
		synchronized(FrameBuffer) {								
			FrameBuffer.clear();
			FrameBuffer.notify();			
		}
		
		mbWaitExit = true;
		// The channel stays gated until onCmd sees data start for it again.
		bSkipVideo[nCh] = true;
	}
	
	//recording date query responce 처리.	
	public void recvRecDate(boolean[] RecDate) {		
	
		
		Arrays.fill(mCalendarRecDate, Boolean.FALSE);
		 
		for(int i = 0; i < 31; i++) 
		{
			// RecDate must have at least 31 entries.
			mCalendarRecDate[i] = RecDate[i];
		}		
		
	 	Vector<Object> v = new Vector<Object>();
	 	v.add(mCalendarRecDate);
	 	// The listener receives the shared array itself, so a later recvRecDate or recvLastRecDate
	 	// overwrites what it holds.
	 	packetlistener.onCmd(NetCore.COMMAND_SEARCH_INFO_DATE,v);
	 	
	}
	
	public void recvLastRecDate(int _lastRecDate, boolean[] RecDate) {
		// Stores the latest date and refreshes the calendar flags without telling the listener.
		if (_lastRecDate > 0) 
		{
			int i, reqCh = 0;
			for (i = 0; i < deviceInfo.chMax; i++) 
			{
				reqCh += (1 << i);
			}
			
			m_nLatestDate = _lastRecDate;
			Arrays.fill(mCalendarRecDate, Boolean.FALSE);
		 
			for(i = 0; i < 31; i++) 
			{
				mCalendarRecDate[i] = RecDate[i];
				
			}			
			
	
		}		
	}	
	public void recvDynamicInfo(int _oldestRecDate) {
		if (_oldestRecDate > 0) {
			m_nFirstDate = _oldestRecDate;
			int i, reqCh = 0;
			// Builds a mask with the low chMax bits set; for example, chMax 4 gives 15. That mask
			// asks for the first record time of all channels with the flag true.
			for (i = 0; i < deviceInfo.chMax; i++) {
				reqCh += (1 << i);
			}			
			
			if (NetCore != null)
			NetCore.requestRecordTime(_oldestRecDate, reqCh, true);								
		}
	}
	
	

	public int GetTunnelLocalPort() {
		return (NetCore != null) ? NetCore.GetTunnelLocalPort() : -1;
	}
	
	public int startTunnelAgent(String strUID, int webport) {	
		return NetCore.startTunnelAgent(strUID, webport);
	}

	public void stopTunnelAgent() {
		NetCore.stopTunnelAgent();
	}

	/**
	 * Takes date as yyyymmdd and time as hhmm (no seconds) and returns epoch seconds from mktime2.
	 * For example, time 1530 splits into hh 15 and mm 30.
	 */
	public int getCurrentTime(int date, int time) {
		Calendar mCal = Calendar.getInstance();
		mCal.clear();
		int YY = date / 10000;
		int MM = (date % 10000) / 100;
		int DD = (date % 10000) % 100;
		int hh = time / 100;
		int mm = time % 100;
		int ss = 0;
		long nRet = mktime2(YY, MM, DD, hh, mm, ss);

		return (int) nRet;
	}
	
	/**
	 * Like getCurrentTime, but time is hhmmss. For example, 153045 splits into 15, 30 and 45.
	 */
	public int getLastTime(int date, int time) {
		Calendar mCal = Calendar.getInstance();
		mCal.clear();
		int YY = date / 10000;
		int MM = (date % 10000) / 100;
		int DD = (date % 10000) % 100;
		int hh = time / 10000;
		int mm = (time % 10000) / 100;
		int ss = (time % 10000) % 100;
		long nRet = mktime2(YY, MM, DD, hh, mm, ss);

		return (int) nRet;
	}
	
	/**
	 * Calendar arithmetic with no time zone. Months are shifted so March is 1, which puts
	 * February's leap day at the year's end. Leap days are counted by year/4 - year/100 +
	 * year/400, month lengths by 367*mon/12, and 719499 removes the day count at the epoch. The
	 * epoch's own fields give (1969-leap form) 814 + 718685 - 719499 = 0.
	 */
	public static long mktime2(int year, int mon, int day, int hour, int min,
			int sec) {
		if (0 >= (mon -= 2)) {
			mon += 12;
			year -= 1;
		}
		return ((((((((long) (year / 4 - year / 100 + year / 400 + 367 * mon
				/ 12 + day) + year * 365) - 719499) * 24 + hour) * 60 + min) * 60) + sec));
	}

	public void recvRespRecordTime(int _oldestRecTime, boolean bFirst) {
		// The first answer stores the oldest time, takes today's date from the phone's local
		// calendar as a provisional latest date, and asks for the real last record date and time.
		// The second answer reports the search range.
		if (bFirst) {
			m_nFirstTime = _oldestRecTime;
			
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH is zero-based, hence +1 before the yyyymmdd string is parsed back
			// into an int.
			String szDate = String.format("%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH));
				
			int i, reqCH = 0;
			for (i = 0; i < deviceInfo.chMax; i++) 
			{
				reqCH += (1 << i);
			}
			m_nLatestDate = Integer.valueOf(szDate);
			if (NetCore != null)
			NetCore.requestLastRecDateTime();
		} else {
			m_nLatestTime = _oldestRecTime;

			NxSearchInfo searchInfo = new NxSearchInfo();
			searchInfo.start_time = getCurrentTime(m_nFirstDate, m_nFirstTime);
			searchInfo.end_time = getCurrentTime(m_nLatestDate, m_nLatestTime);
			 
		 	Vector<Object> v = new Vector<Object>();
		 	v.add(searchInfo);
		 
			packetlistener.onCmd(NetCore.COMMAND_SEARCH_INFO,v);
		}
	}
	
	public void recvRespLastRecDateTime(int _LastDate, int _LastTime) {
		m_nLatestDate = _LastDate;
		m_nLatestTime = _LastTime;	

		
		
		NxSearchInfo searchInfo = new NxSearchInfo();
		searchInfo.start_time = getCurrentTime(m_nFirstDate, m_nFirstTime);
		// The end time uses getLastTime because this answer carries seconds (hhmmss), while the
		// start time still uses hhmm.
		searchInfo.end_time = getLastTime(m_nLatestDate, m_nLatestTime);
		
		
		
	 	Vector<Object> v = new Vector<Object>();
	 	v.add(searchInfo);
	 	//최종 녹화 일시가 없으면 현재 시각에 DEF_TIMEOFFSET(9시간)을 더한 값을 종료 시각으로 사용
	 	if(m_nLatestDate==0&&m_nLatestTime==0){	         
	        Calendar mCal = Calendar.getInstance();          
	        int currentTime = (int)(mCal.getTimeInMillis()/1000);        
	        
	        int eTime = DEF_TIMEOFFSET + currentTime;                                
	        searchInfo.end_time = eTime;
	        
	    }
		packetlistener.onCmd(NetCore.COMMAND_SEARCH_INFO, v);			
	
		
		
	}
	
	public void recvError(mFocusError error)
	{
		
		
		// The report right after a code-6 error is dropped, and the flag is reset so later errors
		// go through.
		if (mbMaxUserErr)
		{
			mbMaxUserErr = false;
			return;
		}
		
		switch (error.code)
		{
		case 0:
			packetlistener.onCmd(NetCore.NET_CONNECT_FAIL, null);
			break;
		case 1:
			packetlistener.onCmd(NetCore.NET_CONNECT_FAIL, null);
			break;
		case 2:
			packetlistener.onCmd(NetCore.NET_PEER_CLOSED, null);
			break;
		case 3:
			packetlistener.onCmd(NetCore.COMMAND_LOGIN_FAIL, null);
			break;
		case 4:
		// Codes 0 and 1 both become a connect failure. Code 3 is a login failure with no payload.
		// Code 6 flags the swallow and sends CONNECT_FAIL. Unknown codes are ignored.
		case 5: {
			// the reason goes along: 4 unknown user, 5 wrong password
			Vector<Object> v = new Vector<Object>();
			v.add(error.code);
			packetlistener.onCmd(NetCore.COMMAND_LOGIN_FAIL, v);
		}	break;
		case 6:
			mbMaxUserErr = true;
			packetlistener.onCmd(NetCore.COMMAND_CONNECT_FAIL, null);	
			cleanAll();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Maps a multiplier to a signed index, log2 of the magnitude plus one: 1→1, 2→2, 4→3 … 128→8,
	 * with negatives mirrored and 0→0. Any other value, such as 3 or -5, maps to 1.
	 */
	public int getNSpeed(int nXSpeed) 
	{
		int nSpeed = 1;

		if (nXSpeed == 0)
			nSpeed = 0;
		else if (nXSpeed == 1)
			nSpeed = 1;
		else if (nXSpeed == 2)
			nSpeed = 2;
		else if (nXSpeed == 4)
			nSpeed = 3;
		else if (nXSpeed == 8)
			nSpeed = 4;
		else if (nXSpeed == 16)
			nSpeed = 5;
		else if (nXSpeed == 32)
			nSpeed = 6;
		else if (nXSpeed == 64)
			nSpeed = 7;
		else if (nXSpeed == 128)
			nSpeed = 8;
		else if (nXSpeed == -1)
			nSpeed = -1;
		else if (nXSpeed == -2)
			nSpeed = -2;
		else if (nXSpeed == -4)
			nSpeed = -3;
		else if (nXSpeed == -8)
			nSpeed = -4;
		else if (nXSpeed == -16)
			nSpeed = -5;
		else if (nXSpeed == -32)
			nSpeed = -6;
		else if (nXSpeed == -64)
			nSpeed = -7;
		else if (nXSpeed == -128)
			nSpeed = -8;
		else
			nSpeed = 1;

		return nSpeed;
	}

	@Override
	public int getPlaySpeed() {
		// Inverse of getNSpeed applied to m_nPrevSpeed. An unknown index yields 1.
		int nSpeed = 1;

		if (m_nPrevSpeed == 0)
			nSpeed = 0;
		else if (m_nPrevSpeed == 1)
			nSpeed = 1;
		else if (m_nPrevSpeed == 2)
			nSpeed = 2;
		else if (m_nPrevSpeed == 3)
			nSpeed = 4;
		else if (m_nPrevSpeed == 4)
			nSpeed = 8;
		else if (m_nPrevSpeed == 5)
			nSpeed = 16;
		else if (m_nPrevSpeed == 6)
			nSpeed = 32;
		else if (m_nPrevSpeed == 7)
			nSpeed = 64;
		else if (m_nPrevSpeed == 8)
			nSpeed = 128;
		else if (m_nPrevSpeed == -1)
			nSpeed = -1;
		else if (m_nPrevSpeed == -2)
			nSpeed = -2;
		else if (m_nPrevSpeed == -3)
			nSpeed = -4;
		else if (m_nPrevSpeed == -4)
			nSpeed = -8;
		else if (m_nPrevSpeed == -5)
			nSpeed = -16;
		else if (m_nPrevSpeed == -6)
			nSpeed = -32;
		else if (m_nPrevSpeed == -7)
			nSpeed = -64;
		else if (m_nPrevSpeed == -8)
			nSpeed = -128;

		return nSpeed;
	}

	
	public boolean canExtVODCtrl() {
		return (NetCore != null) ? NetCore.canExtVODCtrl() : false;
	}
	
	@Override 
	public int getNextHighSpeed(boolean forward)
	{			
		int nSpeed;		
		// Steps the stored index by one within ±8 (extended) or ±4 and returns the multiplier
		// without changing state. For example, at 4x (index 3) forward gives 8. From 1x backward,
		// index 0 yields 1.
		int nPrevSpeed = m_nPrevSpeed;		
		
		final int MAX_SPEED = canExtVODCtrl() == true ? 8: 4;
		final int MIN_SPEED = canExtVODCtrl() == true ? -8: -4;	
		
		if(forward) 
		{
			if(nPrevSpeed < MAX_SPEED) nPrevSpeed++;
		}
		else 
		{
			if(nPrevSpeed > MIN_SPEED)
			nPrevSpeed--;
		}
		
		if(nPrevSpeed == 0) nSpeed = 1;	
		else if(nPrevSpeed == 1) nSpeed = 1;
		else if(nPrevSpeed == 2) nSpeed = 2;
		else if(nPrevSpeed == 3) nSpeed = 4;
		else if(nPrevSpeed == 4) nSpeed = 8;
		else if(nPrevSpeed == 5) nSpeed = 16;
		else if(nPrevSpeed == 6) nSpeed = 32;
		else if(nPrevSpeed == 7) nSpeed = 64;
		else if(nPrevSpeed == 8) nSpeed = 128;
		else if(nPrevSpeed == -1) nSpeed = -1;
		else if(nPrevSpeed == -2) nSpeed = -2;
		else if(nPrevSpeed == -3) nSpeed = -4;
		else if(nPrevSpeed == -4) nSpeed = -8;			
		else if(nPrevSpeed == -5) nSpeed = -16;
		else if(nPrevSpeed == -6) nSpeed = -32;
		else if(nPrevSpeed == -7) nSpeed = -64;
		else if(nPrevSpeed == -8) nSpeed = -128;	
		else
		nSpeed = 1;
		
		return nSpeed;		
	}

	@Override
	public boolean isAuthority(int auth) {		
		boolean bResult = false;
		
		// Checks bits 0, 1 and 4 in that order and stops at the first set bit. Bit 0 grants
		// outright, bit 1 returns the PTZ flag and bit 4 returns the playback flag. For example,
		// auth 18 (bits 1 and 4) returns deviceInfo.PTZ only.
		if (((auth >> 0) & 1) == 1)
			bResult = true;
		else if (((auth >> 1) & 1) == 1)
			bResult = deviceInfo.PTZ;
		else if (((auth >> 4) & 1) == 1)
			bResult = deviceInfo.playback;
		
		return bResult;
	}

	@Override
	public void pantilt(int ch,int cmd, int presetNo, int speed) {
		
		int reqPTZCmd = 0;
		// Commands 17 and up are presets, and only 17 and 18 act.
		if(cmd >= 17)
		{
			switch(cmd)
			{
				case 17:		//프리셋 설정
					requestSetPreset(presetNo, ch);
					break;
				case 18:		//프리셋 이동
					requestPreset(presetNo, ch);					
					break;
			}
		} else {
			int ptzCmd_Stop = 0;
			// Movement commands map to device codes. Any unlisted command (4, 6, 9 to 16) sends 0
			// and is remembered like a movement.
			switch(cmd)
			{
				case 0:
					reqPTZCmd = 101;
					break;
				case 1:
					reqPTZCmd = 102;
					break;
				case 2:
					reqPTZCmd = 103;
					break;
				case 3:
					reqPTZCmd = 106;
					break;
				case 5:
					reqPTZCmd = ptzCmd_Stop;
					break;
				case 7:
					reqPTZCmd = 110;
					break;
				case 8:
					reqPTZCmd = 109;
					break;		
			}

			if(cmd == 5)
			{
				// Stop is derived from the last movement code plus 100. For example, after cmd 2
				// (103) a stop sends 203. A stop does not update m_reqPTZCmd, so repeated stops
				// send the same code.
				requestPTZ(m_reqPTZCmd + 100, ch);
			} 
			else 
			{
				requestPTZ(reqPTZCmd, ch);
				m_reqPTZCmd = reqPTZCmd;
			}
		}
		
		
		
		
	}

	@Override
	public boolean isVideoLoss(int ch) {
		
		return (NetCore != null) ? NetCore.isVideoLoss(ch) : false;
	}

	public boolean isCovert(int ch) {
		return (NetCore != null) ? NetCore.isCovert(ch) : false;
	}
			
	public void RequestChannelAudioOpen(int chNo) {
		
	}

	public void RequestChannelAudioClose(int chNo) {
		
	}
	
	public void RequestCheckAlive() {
	}

	public boolean cleanAll(){
		return true;
	}

	public boolean startRead() {
		return true;
	}

	public boolean IsP2PConnect() {
		return m_bP2PConnect;
	}
	
	public boolean IsAlive(){			
		
		return bConnected|bTryConnect;
	}	
	
	public boolean IsTryConnecting() {
		return bTryConnect;
	}
	
	public void requestPublic(){
		if (NetCore != null)
			NetCore.requestPublic();
	}
	
	public void requestBypass(){
		if (NetCore != null)
			NetCore.requestBypass();
	}
	
	public void requestLogin(boolean _advanced){
		if (NetCore != null)
			NetCore.requestLogin(_advanced);
	}

	/**
	 * The lookup runs on its own thread, and this call waits at most 10 s. On timeout it returns
	 * the empty string set just before start, although the worker may still write ddnsRealIP
	 * later.
	 */
	public String getIPAddrFromDDNS(String strDDNS) {
		final String DDNS = strDDNS;
		Thread thHttp = new Thread() {
            @Override
            public void run() {

            	ddnsRealIP = requestRealIP(DDNS);

            }
		};
		ddnsRealIP = "";
		thHttp.start();
		try {
			thHttp.join(10000);
		} catch (InterruptedException e1) {
		}
		
		return ddnsRealIP;
	}
	
	private String requestRealIP(String in_str) {
		String strReturn = "";

		boolean bFound = false;

		if (DDNS_ADT == 1) {
			String check_ADT_DDNS = ".dvrlink.example";

			// Only names containing the fixed suffix are looked up. Any other name returns ""
			// without a network call.
			boolean check_res = in_str.contains(check_ADT_DDNS.subSequence(0,
					check_ADT_DDNS.length()));

			if (check_res)
				bFound = true;

			if (bFound) {
				// Cuts the name at its length minus the suffix length, which yields the part
				// before the suffix when the name ends with it. That part is sent as the mac_addr
				// query value.
				int copylen = in_str.length() - check_ADT_DDNS.length();

				String mac_addr = in_str.substring(0, copylen);				
				
				String request_url = String.format(
						"http://ddns.dvrlink.example/req_ip.php?mac_addr=%s",
						mac_addr);

				try {
					URL url = new URL(request_url);
					URLConnection connect = url.openConnection();
					String RecvStr;

					connect.setConnectTimeout(READ_DDNS_TIMEOUT);
					connect.setReadTimeout(READ_DDNS_TIMEOUT);

					// A response without a positive Content-Length, such as -1 when it is absent,
					// yields "".
					int nLength = connect.getContentLength();
					if (nLength > 0) 
					{
						byte[] buf = new byte[nLength + 1];
						InputStream input_data = connect.getInputStream();
						input_data.read(buf);
						RecvStr = new String(buf);
						int firstIndex, lastIndex;
						String recvString2;

						String SEARCH_HEADER = "[[DDNS_REQIP";
						String SEARCH_TAIL = "]]";

						// The answer is the text between the header marker and the next tail
						// marker. For example, "…[[DDNS_REQIPabc]]…" yields "abc". A missing
						// marker yields "".
						firstIndex = RecvStr.indexOf(SEARCH_HEADER);

						if (firstIndex >= 0) 
						{
							recvString2 = RecvStr.substring(firstIndex
									+ SEARCH_HEADER.length());

							lastIndex = recvString2.indexOf(SEARCH_TAIL);
							if (lastIndex >= 0)
								strReturn = recvString2.substring(0, lastIndex);
						}
						if (input_data != null) {
							input_data.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return strReturn;
	}
	
	public void requestDeviceInfo(){				
			
		if (NetCore != null)		
			NetCore.requestDeviceInfo();
		
	}

	@Override
	public void requestChannel(int type, byte[] data) {
		
		int ch = 0;
		int chcnt =0 ;
		int i;
		// data[i] == 1 selects channel i and must have at least chMax entries. For example,
		// {1,0,1,0} gives mask 5 and chcnt 2.
		for (i = 0; i < deviceInfo.chMax; i++) {			
			if (data[i] == 1) {
				ch += (1 << i);
				chcnt++;
			}
		}		
		
		globalTime = 0;
				
		if(m_nOpenChannelMask > 0)
		{			
			// Every channel is gated before the close. onCmd re-opens each one as its data starts.
			for(i = 0; i < deviceInfo.chMax && i < MAX_CH; i++) bSkipVideo[i] = true;
			if(NetCore != null)  NetCore.requestChannelClose(m_nOpenChannelMask);
			m_nOpenChannelMask = 0;
		}
		
		m_nPrevSpeed = 1;
		mInterval = 30;
		vodDirection = Lib_Play_Direction.FORWARD;	
		int playMode;
		
		int reqDate;
		int reqTime;
		if (mMonitorMode == Lib_Play_Mode.LIVEMODE) 
		{
			reqDate = 0;
			reqTime = 0;
			// Play modes: live is 0 for one channel and 10 for several; playback is 1 and 11.
			playMode = (chcnt > 1)?10:0;
		} 
		else 
		{
			// Playback resumes from the last shown frame. globalTime is rebuilt from its fields in
			// the phone's local zone with seconds zeroed.
			reqDate = m_pbLastDate;	
			reqTime = m_pbLastTime;
			
			int nY,nM,nD,nH,nMn;
			nY = reqDate/10000;
			nM = (reqDate % 10000)/100;
			nD = (reqDate % 10000)%100;
			nH = reqTime/10000;
			nMn = (reqTime % 10000)/100;
				
			Calendar aaa =Calendar.getInstance();
				aaa.set(Calendar.YEAR, nY);
				aaa.set(Calendar.MONTH, nM -1);
				aaa.set(Calendar.DAY_OF_MONTH, nD);
				
				aaa.set(Calendar.HOUR_OF_DAY, nH);
				aaa.set(Calendar.MINUTE, nMn);
				aaa.set(Calendar.SECOND, 0);
			
			globalTime = aaa.getTimeInMillis();
						
			if(mbExternalPause) mbExternalPause = false;
			playMode = (chcnt > 1)?11:1;
		}
				
		if (NetCore != null)		
			NetCore.requestChannel(ch, playMode, reqDate, reqTime, m_bNormalResolution);
			
		m_nOpenChannelMask = ch;
				
		// Resumes decoders for selected channels and parks the rest. data must have at least
		// camCount entries here.
		for(i = 0; i < camCount; i++) {
			
			if (data[i] == 1)
			{					
				if (decodingTask != null) {
					
					DecodeThread decodingth = decodingTask.get(i);
					if ( decodingth.isPaused())
						decodingth.onResume();
				}
			}
			else
			{
				if (decodingTask != null) {
				
					DecodeThread decodingth = decodingTask.get(i);
					if( !decodingth.isPaused())decodingth.onPause();							
				}
			}
		}
		// Sets how many channel acknowledgements the response handlers must count down before the
		// gates open.
		m_nReqChNum = getReqChNum(m_nOpenChannelMask);
		for(i = 0; i < aFrameBuffer.size(); i++) {
			Vector<AudioPacket> aFBuffer = aFrameBuffer.get(i);
			synchronized(aFBuffer) {								
				aFBuffer.clear();	
				aFBuffer.notifyAll();
									
			}
		}
		for(i = 0; i < vFrameBuffer.size(); i++) {
			Vector<VideoPacket> FrameBuffer = vFrameBuffer.get(i);
			synchronized(FrameBuffer) {
				FrameBuffer.clear();
				FrameBuffer.notifyAll();		
			}
		}
		
		mbWaitExit = true;			
	}

	public void requestChannel_again() 
	{
		globalTime = 0;	
		int i;
		
		if ( m_nOpenChannelMask > 0) 
		{
			for(i = 0; i < deviceInfo.chMax && i < MAX_CH; i++) bSkipVideo[i] = true;
			if (NetCore != null) NetCore.requestChannelClose(m_nOpenChannelMask);
		}
	
		int reqDate, reqTime, playMode;
		reqDate = 0;
		reqTime = 0;
		m_nPrevSpeed = 1;
		playMode = ( !m_bNormalResolution )? 0:10;
		if (NetCore != null)
			NetCore.requestChannel(m_nOpenChannelMask, playMode, reqDate, reqTime, m_bNormalResolution);
		
		byte[] data = new byte[deviceInfo.chMax];
		for (i = 0; i < deviceInfo.chMax; i++) 
		{
			if (((m_nOpenChannelMask >> i) & 1) == 1) data[i] = 1;
		}
		
		
		for(i = 0; i < camCount; i++) {
			
			if (data[i] == 1)
			{					
				if (decodingTask != null) {
					
					DecodeThread decodingth = decodingTask.get(i);
					if ( decodingth.isPaused())
						decodingth.onResume();
				}
			}
			else
			{
				if (decodingTask != null) {
				
					DecodeThread decodingth = decodingTask.get(i);
					if( !decodingth.isPaused())decodingth.onPause();							
				}
			}
		}
		
		for(i = 0; i < vFrameBuffer.size(); i++) {
			Vector<VideoPacket> FrameBuffer = vFrameBuffer.get(i);
			synchronized(FrameBuffer) {
				FrameBuffer.clear();
				FrameBuffer.notifyAll(); 		
			}
		}
		
	}
		
	/**
	 * The argument is milliseconds and is passed straight to setTimeInMillis.
	 */
	public static Calendar unixToCalendar(long unixTime) 
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(unixTime);
		return calendar;
	}
	
	@Override 
	public void startSearch(int stime) 
	{		
		// The long literal keeps the product from overflowing int for any stime above 2147483
		// seconds.
		long lst = stime*1000l;	
		
		mMonitorMode = Lib_Play_Mode.VODMODE;
		
		Calendar mCal = Calendar.getInstance( TimeZone.getTimeZone("GMT"));
		mCal.clear();
		mCal.setTimeInMillis(lst);
		
		int reqDate,reqTime;
		reqDate = mCal.get(Calendar.YEAR)*10000+(mCal.get(Calendar.MONTH)+1)*100+mCal.get(Calendar.DATE);
		reqTime = mCal.get(Calendar.HOUR_OF_DAY)*10000+mCal.get(Calendar.MINUTE)*100+mCal.get(Calendar.SECOND);
		
		int ch = m_nOpenChannelMask;
		byte[] data = new byte[deviceInfo.chMax];		
		int i, chcnt = 0;
		
		for (i = 0; i < deviceInfo.chMax; i++) 
		{
			if (((m_nOpenChannelMask >> i) & 1) == 1) 
			{
				if (i < MAX_CH) bSkipVideo[i] = true;
				data[i] = 1;
				chcnt++;
			}
		}
				
		int nY,nM,nD,nH,nMn;
		nY = reqDate/10000;
		nM = (reqDate % 10000)/100;
		nD = (reqDate % 10000)%100;
		nH = reqTime/10000;
		nMn = (reqTime % 10000)/100;
			
		Calendar aaa =Calendar.getInstance();
			aaa.set(Calendar.YEAR, nY);
			aaa.set(Calendar.MONTH, nM -1);
			aaa.set(Calendar.DAY_OF_MONTH, nD);
			
			aaa.set(Calendar.HOUR_OF_DAY, nH);
			aaa.set(Calendar.MINUTE, nMn);
			aaa.set(Calendar.SECOND, 0);
		
		globalTime = aaa.getTimeInMillis();
						
		if(m_nOpenChannelMask > 0) {
			// Throws if the session was already released by term. The mask to reopen is kept in
			// ch.
			NetCore.requestChannelClose(m_nOpenChannelMask);
			m_nOpenChannelMask = 0;
		}
		
		
		int playMode;
		
		
		m_nPrevSpeed = 1;
		mInterval = 30;
		vodDirection = Lib_Play_Direction.FORWARD;	
		playMode = (chcnt > 1)?11:1;

			
		if (NetCore != null)
			NetCore.requestChannel(ch, playMode, reqDate, reqTime, m_bNormalResolution);
		
		m_nOpenChannelMask = ch;
		
		for(i = 0; i < camCount; i++) 
		{
			if (data[i] == 1)
			{					
				if (decodingTask != null) {
					
					DecodeThread decodingth = decodingTask.get(i);
					if ( decodingth.isPaused())
						decodingth.onResume();
				}
			}
			else
			{
				if (decodingTask != null) {
				
					DecodeThread decodingth = decodingTask.get(i);
					if( !decodingth.isPaused())decodingth.onPause();							
				}
			}
		}
		
		for(i = 0; i < vFrameBuffer.size(); i++) 
		{
			Vector<VideoPacket> FrameBuffer = vFrameBuffer.get(i);
			synchronized(FrameBuffer) {
				FrameBuffer.clear();
				FrameBuffer.notifyAll();
			}
		}
		
	}
	
	
	@Override
	public void requestToLive() 
	{			
			int i;
								
			for(i = 0; i < camCount; i++) bSkipVideo[i] = true;
			if (mbExternalPause == true) mbExternalPause = false;
			mMonitorMode = Lib_Play_Mode.LIVEMODE;
			
			globalTime = 0;
			
			if (m_nOpenChannelMask > 0) NetCore.requestChannelClose(m_nOpenChannelMask);
			
			int reqDate, reqTime;
			reqDate = 0;
			reqTime = 0;
			int playMode = 0;
			int chcnt = 0;
			
			for (i = 0; i < deviceInfo.chMax; i++) {			
				if (((m_nOpenChannelMask >> i) & 1) == 1)  chcnt++;			
			}
						
			playMode = ( chcnt > 1 )?10:0;
			if (NetCore != null) NetCore.requestChannel(m_nOpenChannelMask, playMode, reqDate, reqTime, m_bNormalResolution);
			
			byte[] data = new byte[deviceInfo.chMax];
			
			for (i = 0; i < deviceInfo.chMax; i++) 
			{
				if (((m_nOpenChannelMask >> i) & 1) == 1) data[i] = 1;
			}
			
			for(i = 0; i < camCount; i++) {
				
				if (data[i] == 1)
				{					
					if (decodingTask != null) {
						
						DecodeThread decodingth = decodingTask.get(i);
						if ( decodingth.isPaused())
							decodingth.onResume();
					}
				}
				else
				{
					if (decodingTask != null) {
					
						DecodeThread decodingth = decodingTask.get(i);
						if( !decodingth.isPaused())decodingth.onPause();							
					}
				}
			}
			
			for(i = 0; i < vFrameBuffer.size(); i++) {
				Vector<VideoPacket> FrameBuffer = vFrameBuffer.get(i);
				synchronized(FrameBuffer) {
					FrameBuffer.clear();
					FrameBuffer.notifyAll();
				}
			}
			
			m_nPrevSpeed = 1;
				
	}
	
	public void requestChannelClose(int chNo){
		if (NetCore != null)		
			NetCore.requestChannelClose(chNo);
		// Forgets the whole mask even when chNo names only some channels.
		m_nOpenChannelMask = 0;
	}

	public void requestPTZ(int cmd, int chNo)
	{
		if (NetCore != null)		
			NetCore.requestPTZ(cmd, chNo);
	}
	
	public void requestPreset(int presetNo, int chNo){
		if (NetCore != null)		
			NetCore.requestPreset(presetNo, chNo);
	}
	
	public void requestSetPreset(int presetNo, int chNo){
		if (NetCore != null)		
			NetCore.requestSetPreset(presetNo, chNo);
	}
			
	public void requestSetRelay(int RelayNo, boolean bOn) {
		if (NetCore != null)
			NetCore.requestSetRelay(RelayNo, bOn);
	}
	
	public void requestPauseContinue(int chNo, boolean bContinue){
		if (NetCore != null)
			NetCore.requestPauseContinue(chNo, bContinue);
	}

	public void requestInternalPauseContinue(int chNo, boolean bContinue){
		if (NetCore != null)
			NetCore.requestInternalPauseContinue(chNo, bContinue);
	}

	public void requestPlayFast(int chNo, boolean bForward, int reqTime)
	{
		if (NetCore != null)		
			NetCore.requestPlayFast(chNo, bForward, reqTime);
	}
	
	public int getReqChNum(int _chMask) {
		// Counts set bits among the low chMax bits. For example, mask 11 with chMax 4 gives 3.
		int num = 0;

		for (int i = 0; i < deviceInfo.chMax; i++) {
			if ((_chMask & (1 << i)) == (1 << i))
				num++;
		}
		return num;
	}
	
	public void requestVODTransControl(int chNo, int nFrameType,
			int reqDate, int reqTime, int bForward, int bKeyFrame, int nInterval)
	{
		if (NetCore != null)
			NetCore.requestVODTransControl(chNo, nFrameType, reqDate, reqTime,
					bForward, bKeyFrame, nInterval);
	}
	
	public void requestRandomSeek(int chNo, int reqDate, int reqTime)
	{
		if (NetCore != null)		
			NetCore.requestRandomSeek(chNo, reqDate, reqTime);
	}
	
	public void requestPlayNormal(int chNo, boolean bForward, int reqTime)
	{
		if (NetCore != null)		
			NetCore.requestPlayNormal(chNo, bForward, reqTime);
	}

	public void requestNextFile(byte chNo)
	{
		if (NetCore != null)		
			NetCore.requestNextFile(chNo);
	}
	
	public void Check_Reg_MyPhone(String deviceID, int deviceType){
		if(NetCore != null)
			NetCore.requestCheck_Reg_MyPhone(deviceID, deviceType);
	}
	
	public void Attach_MyPhone(String regName, String deviceID, int deviceType){
		if(NetCore != null)
			NetCore.request_Attach_MyPhone(regName, deviceID, deviceType);
	}
	
	public void Detach_MyPhone(String deviceID, int deviceType){
		if(NetCore != null)
			NetCore.request_Detach_MyPhone(deviceID, deviceType);
	}
	
	public void requestEventLog(int reqDate) {
		if (NetCore != null)
			NetCore.requestEventLog(reqDate);
	}
	public int getTotalFrameCnt(){
		// Sum of queued video packets across all channels, each read under its queue's lock.
		int nTotCnt = 0;
		for (int i = 0; i < vFrameBuffer.size(); i++) {
			Vector<VideoPacket> FrameBuffer = vFrameBuffer.get(i);
			synchronized (FrameBuffer) {
				nTotCnt += FrameBuffer.size();
			}
		}
		return nTotCnt;
	}

	public void onCmd(int nCmdType, Vector<Object> v){
		// The listener sees every command first, then local state follows. LOGIN_OK_2 replaces
		// deviceInfo with the payload. Data or search start for a channel empties that channel's
		// queues and lifts its gate, so its frames are accepted again.
		packetlistener.onCmd(nCmdType,v);
		
		if(nCmdType == NetCore.COMMAND_LOGIN_OK_2) deviceInfo = (DeviceInfo) v.elementAt(0);
		else if(nCmdType == NetCore.COMMAND_DATA_SEND_OK || nCmdType == NetCore.COMMAND_SEARCH_START_OK){
			NetResponse_CH_Open ChInfo = new NetResponse_CH_Open();
			ChInfo = (NetResponse_CH_Open) v.elementAt(0);	
			Log.i("SPEED_TEST", "COMMAND_DATA_SEND_OK");
			int nCh = ChInfo.chNo;
			if (!isValidChannel(nCh, aFrameBuffer) || !isValidChannel(nCh, vFrameBuffer)) return;
			Vector<AudioPacket> aFBuffer = aFrameBuffer.get(nCh);
			synchronized(aFBuffer) {								
				aFBuffer.clear();	
				aFBuffer.notify();
			}
			
			Vector<VideoPacket> FrameBuffer = vFrameBuffer.get(nCh);
			synchronized(FrameBuffer) {
				FrameBuffer.clear();	
				FrameBuffer.notify();
				mbWaitExit = false;			
			}			
			bSkipVideo[nCh] = false;
		}
	}

	private boolean isValidChannel(int nCh, Vector<?> buffers) {
		return buffers != null && nCh >= 0 && nCh < buffers.size() && nCh < MAX_CH;
	}

	public void onFrame(VideoPacket packet){
		// Frames for unknown channels and gated channels lose their data and are not queued.
		if(!isValidChannel(packet.ch, vFrameBuffer))
		{
			packet.data = null;
			return;
		}
		if(bSkipVideo[packet.ch])
		{
			packet.data = null;
		} 
		else 
		{			
			// freeMemory is in bytes, so this forces a collection when less than 3 MB is free.
			if((Runtime.getRuntime().freeMemory()/1048576) < 3) System.gc();
			
			// In playback, only key frames are queued during fast play or at any speed other than
			// 1x. The empty branches drop the rest.
			if( 	mMonitorMode == Lib_Play_Mode.VODMODE
				&&vodPlayMode == Lib_Cmd.FASTPLAY
				&&packet.packetType != Lib_Frame_Type.IFRAME) 
			{				
			} 
			else if (mMonitorMode == Lib_Play_Mode.VODMODE
					&& getPlaySpeed() != 1
					&&packet.packetType != Lib_Frame_Type.IFRAME) 
			{
		
			} 
			else 
			{				
				// Live queue limit: 16 when 9 or 16 channels are open, 32 otherwise.
				int nLimitBuf = 16;
				if(m_nReqChNum == 9 || m_nReqChNum == 16) nLimitBuf = 16;
				else nLimitBuf = 32;
				
				int i;				
				int nCh = packet.ch;
				Vector<VideoPacket> FrameBuffer = vFrameBuffer.get(nCh);
				try
				{
					if (mMonitorMode == Lib_Play_Mode.LIVEMODE) 
					{
						if (packet.packetType == Lib_Frame_Type.IFRAME) 
						{
							if (FrameBuffer.size() >= nLimitBuf) 
							{
								// 마지막 I-프레임 이후에 쌓인 프레임을 버린다
								synchronized(FrameBuffer) {	
									VideoPacket srcFrame;
									// Walks from the tail down to index 1 removing non-key frames
									// until it meets a key frame. Index 0 is never removed. For
									// example, [I,P,P,I,P,P] becomes [I,P,P,I] before the new key
									// frame is appended.
									for (i = FrameBuffer.size() - 1; i > 0; i--) 
									{
										srcFrame = FrameBuffer.get(i);
										if (srcFrame.ch == packet.ch) 
										{
											if (srcFrame.packetType == Lib_Frame_Type.IFRAME) 
											{
												System.gc();													
												break;
											} 
											FrameBuffer.removeElementAt(i);
										}
									}
								}
							}
						}
						synchronized(FrameBuffer) {
							FrameBuffer.add(packet);
						}
						
					} 
					else 
					{
						int insertIdx = -1;	
		
						synchronized(FrameBuffer) {		
							if (insertIdx == -1)
								FrameBuffer.add(packet);
							else
								FrameBuffer.insertElementAt(packet, insertIdx);
						}			
						// Records the first queued frame's time after a speed change reset it to
						// 0. playSpeed passes it to normal- and fast-play requests.
						if (m_pbUnitTime == 0)
							m_pbUnitTime = packet.packetTime;
							
						System.gc();				
					}
				} 
				catch(Exception e)
				{
					
				}
									
			}
		}
	}
	public void onAFrame(AudioPacket packet){
		int nCh = packet.mCh_no;
		
		// Only the selected audio channel is queued. Every other packet has its data released at
		// once.
		if(mReqAudioCH == -1)
		{
			packet.mData = null;
		} else if(mReqAudioCH == nCh && isValidChannel(nCh, aFrameBuffer)) {
			Vector<AudioPacket> aFBuffer = aFrameBuffer.get(nCh);
			
			synchronized(aFBuffer) {
				try{
					aFBuffer.add(packet);						
				} catch(Exception e) {
					
				}		
			}
			
			
		} else {
			packet.mData = null;			
		}
	}
	
 	protected int getScrModeNum(Lib_Scr_Mode _ScrMode){
 		int mode = 1;
 		
 		switch(_ScrMode)
 		{
 			case SCR1: mode = 1; break;
 			case SCR4: mode = 4; break;
 			case SCR9: mode = 9; break;
 			case SCR16: mode = 16; break;
 			default: break;
 		}
 		
 		return mode;
 	}

 	/**
 	 * Returns the bits of channels that are both open and have lockPermit false. For example, open
 	 * mask 5 with lockPermit true on channel 2 gives 1. Decode threads only decode channels in
 	 * this mask. If the loop throws, the bits found so far are returned.
 	 */
 	public int getOpenCHMask(){
 		int openCH = 0;
 		
 		try{
 			for(int i = 0; i < deviceInfo.chMax; i++)
 			{
 				boolean bNoPerm;
 				if(mMonitorMode == Lib_Play_Mode.LIVEMODE) bNoPerm = !deviceInfo.lockPermit[i];
 				else	bNoPerm = !deviceInfo.lockPermit[i];
 				
 				
 				if(bNoPerm)
 				{			
 					if(((m_nOpenChannelMask >> i) & 1) ==  1) 
 					{
 						openCH += (1<<i);
 					}
 				}
 			}
 			
 			return openCH;
 			
 		}catch(Exception e){ e.printStackTrace(); }
 		
 		
 		return openCH;
 	}
 	
 	public void setInternalPauseContinue(int nCh, boolean bPause) 
 	{
 		// Records the local pause state only; no request is sent. true means the channel is
 		// paused.
 		mbInternalPause[nCh] = bPause;
 	}
 	
 	public void requestAudioChannel(int ch)
 	{
 		mReqAudioCH=ch;
 		
 		// Switching channel empties every audio queue, so stale audio from the previous channel is
 		// not played.
 		for(int i = 0; i < deviceInfo.chMax; i++) {
			if (i >= aFrameBuffer.size()) break;
			Vector<AudioPacket> tmpFrame = aFrameBuffer.get(i);
			synchronized(tmpFrame) {								
				if (tmpFrame.size() > 0) tmpFrame.removeAllElements();
			}
		}		
 	}
 	
 	
 	/**********************************************************************************/
	class AudioDecodeThread extends Thread 
	{
		/**
		 * Fields of the single audio worker, which polls the selected channel's queue every 60 ms
		 * and decodes one packet per pass.
		 */
		int m_nCh = 0;
		boolean Thread_run = false;
		NxCoreMain xCore = null;
		AudioPacket aPacket = null;
		private Object obj = null;		
		private AudioDecoder audioCodec = null;
		
		/**
		 * One decoder id per channel, created on that channel's first packet and destroyed when
		 * the loop ends.
		 */
		private Vector<AudioDecoderItem> aCodecList = new Vector<AudioDecoderItem>();		
		
		long DecoderId = 0;
		public AudioDecodeThread(NxCoreMain nx) 
		{			
			xCore = nx;
			aPacket = null;
			Thread_run = true;
			obj = new Object();
		}

		public void stopDecodeThread() 
		{
			Thread_run = false;
		}
		
		protected long getDecoderID(int nCh)
		{
			// 0 marks a channel with no decoder yet.
			long mID = 0;
			
			int aCnt = aCodecList.size();
			for(int i = 0; i < aCnt; i++)
			{
				if(aCodecList.elementAt(i).mCh == nCh) 
				{
					mID = aCodecList.elementAt(i).mID;
					return mID;					
				}
			}
			
			return mID;
		}
		
		public void _sleep_(int nsleep) {
			try {
				Thread.sleep(nsleep);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		public void decodeAudio(AudioPacket packet, long mIdAudio, NxCoreMain Core) 
		{
			if (packet.mData == null) return;
			int inBufsize = Math.max(0, Math.min(packet.mSize, packet.mData.length));
			// Output capacity is 2 bytes per sample × channels × rate × 10. For example, mono at
			// 8000 Hz gives 160000. Zero or negative values skip the packet.
			int outBufSize = 2 * packet.mAudioChannel * packet.mSamplingrate * 10;
			if (outBufSize <= 0) return;
			
			Core.mAudioBuf = new byte[outBufSize];
			int length;
			
			// 코덱 4는 168바이트 단위로 나누어 디코딩
			if(packet.mCodecType == 4)
			{
				// Whole 168-byte chunks only, so 400 input bytes decode two chunks and drop the
				// last 64. Each chunk replaces Core.mAudioBuf before the listener is called, so
				// the listener must read it before returning.
				int readpos = 0;
				int readSize = 168;
				
				byte[] aData = new byte[readSize];
				
				while(inBufsize - readpos >= readSize) {
					System.arraycopy(packet.mData, readpos, aData, 0, readSize);
					
					readpos += readSize;
					
					Core.mAudioBuf = audioCodec.decodeAudio(mIdAudio, aData, readSize, outBufSize);
					length = Core.mAudioBuf.length;					
					packetlistener.onFrameAudio(xCore, packet.mCh_no);
				}
				
			} else {				
				int readSize = inBufsize;
				Core.mAudioBuf = audioCodec.decodeAudio(mIdAudio, packet.mData, readSize, outBufSize);
				length = Core.mAudioBuf.length;
				packetlistener.onFrameAudio(xCore, packet.mCh_no);
			}
		}

		@Override
		public void run() 
		{			
			// Locking the outer instance keeps the audio and video threads from creating their
			// decoder objects at the same moment.
			synchronized (NxCoreMain.this) {
				
				if(audioCodec == null) {
					Log.i(DEBUG_TAG, "### AudioDecoder-INIT_START(v-13) ###");								
					audioCodec = new com.lib.core.audio.decoder.AudioDecoder();
				}
			}
			while (Thread_run) {
				int nTmpCh = getOpenCHMask();

				// Nothing is taken from the queue while paused or with audio off, so packets wait.
				if (mbExternalPause || mReqAudioCH == -1) 
				{
					_sleep_(60);
					continue;
				}

				if (!Thread_run)	
				{
					_sleep_(60);
					break;
				}
				
				Vector<AudioPacket> aFBuffer = aFrameBuffer.get(mReqAudioCH);							
				Log.i(DEBUG_TAG, "### Audio _FrameBuffer[" + aFBuffer.size() + "]");
				if(aFBuffer.isEmpty() == true)
				{
					_sleep_(60);
					continue;
				}		
				
				// Peeks at the head, makes sure the channel has a decoder, then removes the packet
				// under the queue lock.
				aPacket = aFBuffer.get(0);	
				DecoderId = getDecoderID(aPacket.mCh_no);
				
				if(DecoderId == 0)
				{
					AudioDecoderItem item = new AudioDecoderItem();					
					// Each new channel gets a fresh AudioDecoder object, which then serves all
					// later decoding and the final teardown.
					audioCodec = new AudioDecoder();
					item.mID = audioCodec.createAudioDecoder(aPacket.mCodecType, aPacket.mSubType );
					item.mCh = aPacket.mCh_no;
					
					aCodecList.add(item);
					DecoderId = item.mID;
				}
				
				synchronized (aFBuffer) {
					
					try
					{
						aFBuffer.remove(0);						
					}
					catch(Exception e)
					{				
						e.printStackTrace();
						continue;
					}
				}
				
				decodeAudio(aPacket, DecoderId, xCore);
								
			}

			// Runs once the loop ends and destroys every decoder id through the current codec
			// object.
			if (aCodecList != null)
			{
				for(int i = 0; i < aCodecList.size(); i++)
				{
					AudioDecoderItem item = aCodecList.get(i);
					audioCodec.destroyAudioDecoder(item.mID);
				}
				
				aCodecList.clear();
			}
			
			if (aCodecList != null)
				aCodecList = null;
			
			if (audioCodec != null)
				audioCodec = null;

		}
	}

	

	/**********************************************************************************/
	class DecodeThread extends Thread {
		
		/**
		 * Per-channel worker state. m_nCurrentTime and m_bReadyData are read by the timer task to
		 * steer globalTime.
		 */
		Bitmap mBitmap = null;
		int m_nCh = 0;
		boolean Thread_run = false;	
		long m_nCurrentTime = 0;
		boolean m_bReadyData = false;
		NxCoreMain xCore = null;
		long NSKIPBASE = 3;
		long Decode_totalTime = 0;
		long startTime = 0;
		int abNormalTimeCnt = 0;
		int nskipskip = 0;
		boolean 
			bRenderOK = false;
		
		
		int[] 	Decode_fps = new int[MAX_CH];
		int[] 	Decode_frame = new int[MAX_CH];		
		
		String[] mMonTh = {"Jan","Feb","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
		
		String language = "en";
		boolean m_bIframeWait = false;

		VideoPacket packet = null;

		private Object obj = null;

		private VideoDecoder videoCodec = null;

		private Vector<VideoDecoderItem> vCodecList = new Vector<VideoDecoderItem>();
		
		long DecoderId = 0;		
		int mPrevWidth = 0;
		int mPrevHeight = 0;
		
		public DecodeThread(int nCh, NxCoreMain nx) {
			m_nCh = nCh;
			xCore = nx;			
			packet = null;
			Thread_run = true;
			obj = new Object();			
			
			// mVideoFrame is indexed by channel. The slot is created once and reused by later
			// threads for the same channel.
			if (xCore.mVideoFrame[m_nCh] == null) 
			{
				xCore.mVideoFrame[m_nCh] = new VideoFrame();				
			}
		}

		public void stopDecodeThread() {
			Thread_run = false;
		}
		
		protected long getDecoderID(int nCh, int nW, int nH)
		{
			long mID = 0;
			
			int vCnt = vCodecList.size();
			for(int i = 0; i < vCnt; i++)
			{
				if( (vCodecList.elementAt(i).mCh == nCh) 
					&& (vCodecList.elementAt(i).mWidth == nW)
					&& (vCodecList.elementAt(i).mHeight == nH)) 
				{
					mID = vCodecList.elementAt(i).mID;
					return mID;
					
				}
			}
			
			return mID;
		}
		
		public void _sleep_(int nsleep) {
			try {
				Thread.sleep(nsleep);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		/**
		 * mPaused starts true, so a new thread blocks until onResume. onPause also clears
		 * m_bReadyData so the timer stops counting this channel.
		 */
		private final Object mPauseLock = new Object();
	    boolean mPaused=true;
	    
	    public void onPause() {
	        synchronized (mPauseLock) {
	        	m_bReadyData = false;
	            mPaused = true;
	        }
	    }
	    

	    public void onResume() {
	        synchronized (mPauseLock) {
	            mPaused = false;
	            mPauseLock.notifyAll();
	        }
	    }
	    
	    public boolean isPaused(){
	    	return mPaused;
	    }
		
		@Override
		public void run() 
		{			
			synchronized (NxCoreMain.this) {
				
				if(videoCodec == null) {
					Log.i(DEBUG_TAG, "### VideoDecoder-INIT_START(v-13) ###");								
					videoCodec = new com.lib.core.video.decoder.VideoDecoder();
				}
			}
			
			while (Thread_run) 
			{
				synchronized (mPauseLock) {
                    // Waiting inside a loop tolerates spurious wake-ups. Only onResume releases
                    // the thread.
                    while (mPaused) {
                        try { 
                            mPauseLock.wait();
                        } catch (InterruptedException e) {}
                    }
                }

				if (mbExternalPause || bSkipVideo[m_nCh]) 
				{		
					_sleep_(30);
					m_bReadyData = false;					
					continue;
				} 

				int nTmpCh = getOpenCHMask();
				// Channels outside getOpenCHMask fall to the branch below, which empties their
				// queue every 60 ms.
				if (((nTmpCh >> m_nCh) & 1) > 0) 
				{ 
					Vector<VideoPacket> FrameBuffer = vFrameBuffer.get(m_nCh);
					
					if(FrameBuffer.size() > 0)
					{
						if (mMonitorMode == Lib_Play_Mode.VODMODE) 
						{
							int nMaxBuff = MAX_TOTAL_BUF_CNT;
							int nMinBuff = MIN_TOTAL_BUF_CNT;
	
							// Example: at 30 queued frames a pause is sent for bit m_nCh. Continue
							// follows when the queue drops below 15 or runs empty.
							if (!mbInternalPause[m_nCh] && FrameBuffer.size() >= nMaxBuff) 
							{							
								int openCH = 1 << m_nCh;
								NetCore.requestInternalPauseContinue(openCH, false);
								setInternalPauseContinue(m_nCh, true);
								Log.i(DEBUG_TAG, "###PAUSE=========[" + m_nCh	+ "]=====[" + FrameBuffer.size() + "]");
							}
							
							if (mbInternalPause[m_nCh] && FrameBuffer.size() < nMinBuff) 
							{																	
								int openCH = 1 << m_nCh;
								NetCore.requestInternalPauseContinue(openCH, true);
								setInternalPauseContinue(m_nCh, false);
								Log.i(DEBUG_TAG, "###CONTINUE=========[" + m_nCh + "]=====[" + FrameBuffer.size() + "]");
							}
						}
					} else {
						if (mMonitorMode == Lib_Play_Mode.VODMODE) {
							if (mbInternalPause[m_nCh]) 
							{																	
								int openCH = 1 << m_nCh;
								NetCore.requestInternalPauseContinue(openCH, true);
								setInternalPauseContinue(m_nCh, false);
								Log.i(DEBUG_TAG, "###CONTINUE=========[" + m_nCh + "]=====[" + FrameBuffer.size() + "]");
							}
							
							_sleep_(30);
							m_bReadyData = false;						
							continue;
						}
						
					}
						
						if(FrameBuffer.isEmpty() == true)
						{
							_sleep_(70);	
							m_bReadyData = false;						
							continue;
						}	
					synchronized (FrameBuffer) {
						try {
							int nBufCnt = FrameBuffer.size();
							if (nBufCnt > 0) 
							{
								// Key-frame mode always takes index 0, dropping leading non-key
								// frames until a key frame is at the head. If none is found, the
								// queue ends empty and nothing is ready.
								if (m_bKeyFrameMode) 
								{
									for(int i = 0; i < nBufCnt; i++) 
									{
										packet = FrameBuffer.get(0);
										if (packet.packetType == Lib_Frame_Type.IFRAME) 
										{										
											packet = FrameBuffer.get(0);
											m_bReadyData = true;
											break;
										}
										else 
										{										
											m_bReadyData = false;
										}
										
										try 
										{
											FrameBuffer.removeElementAt(0);
											if (packet	!= null) 
											{
												
												if (packet.data != null) packet.data = null;
												packet = null;
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									
									}
								} 
								else 
								{									
									// Only peeks. The frame is removed later, after the timing
									// check, so a frame not yet due stays queued.
									packet = FrameBuffer.get(0);
									m_bReadyData = true;
								}
							} 
							else 
							{
								m_bReadyData = false;
							}
						}catch(Exception e) {
							e.printStackTrace();						
							m_bReadyData = false;
							continue;
						}
					}
					
						
					
					if( !m_bReadyData) 
					{
						_sleep_(30);
						continue;
					}
	
					if (packet == null) 
					{
						_sleep_(30);
						m_bReadyData = false;
						continue;
					}
	
					if (packet.data == null) 
					{
						_sleep_(30);
						m_bReadyData = false;
						continue;
					}
					if (packet.ch != m_nCh) 
					{
						_sleep_(30);
						m_bReadyData = false;
						continue;
					}
					
					m_nCurrentTime = packet.getTimeMilli();
				
					if (mMonitorMode == Lib_Play_Mode.VODMODE)
					{
						// Forward playback waits, polling every 5 ms, until globalTime reaches the
						// frame time. Backward waits until globalTime falls to it.
						if (vodDirection == Lib_Play_Direction.FORWARD) 
						{
							if (m_nCurrentTime > globalTime) 
							{					
								_sleep_(5);
								continue;
							}
						}
	
						else if (globalTime > m_nCurrentTime)
						{					
							_sleep_(5);
							continue;
						}
						bRenderOK = true;	// every playback frame is shown when its time comes
					} 
					else
					{
						// Live mode converts only some decoded frames to bitmaps, depending on
						// backlog. For example, with SKIPCNT 3 three frames are skipped and the
						// fourth is shown. At 5 or fewer queued frames SKIPCNT is 0 and every
						// frame is shown. Skipped frames are still decoded, since bRenderOK only
						// gates the bitmap conversion.
						int SKIPCNT = 0;

						if(m_nReqChNum == 9 || m_nReqChNum == 16)
						{
							// For example, 25 queued frames give SKIPCNT 15 (one frame in sixteen)
							// with 9 or 16 channels, and SKIPCNT 5 (one in six) otherwise.
							if (FrameBuffer.size() > 35) SKIPCNT = 10;							
							else if (FrameBuffer.size() <= 35&&FrameBuffer.size() > 20) SKIPCNT = 15;							
							else if (FrameBuffer.size() <= 20&&FrameBuffer.size() > 10) SKIPCNT = 6;							
							else if (FrameBuffer.size() <= 10&&FrameBuffer.size() > 5) SKIPCNT = 2;	
						} else {							
							if (FrameBuffer.size() > 35) SKIPCNT = 10;							
							else if (FrameBuffer.size() <= 35&&FrameBuffer.size() > 20) SKIPCNT = 5;							
							else if (FrameBuffer.size() <= 20&&FrameBuffer.size() > 10) SKIPCNT = 3;							
							else if (FrameBuffer.size() <= 10&&FrameBuffer.size() > 5) SKIPCNT = 1;	
						}

						// 버퍼에 쌓인 양에 따라 SKIPCNT 프레임마다 한 번만 렌더링
						if(nskipskip>SKIPCNT)
						{
							bRenderOK = true;
							nskipskip=0;
						} 
						else 
						{
							bRenderOK = false;
						}
						
						nskipskip++;						
					}
					
					synchronized (FrameBuffer) {
						try
						{
							// The frame leaves the queue only here, once it is due. From this
							// point every exit path must release it.
							FrameBuffer.removeElementAt(0);							
						}
						catch(Exception e) 
						{
							e.printStackTrace();
							continue;
						}
					}
					
					if (packet.decoderType == 1) 
					{		
						final int nWidth = packet.width;
						final int nHeight = packet.height;
						
						// A frame with a zero dimension is dropped, since it was already dequeued.
						if (nWidth * nHeight == 0) 
						{
							_sleep_(30);						
							continue;
						}	
						
						if (packet.packetType == Lib_Frame_Type.IFRAME) 
						{
							codecLock.lock();							
							try 
							{
								// The decoder is rebuilt only on a key frame whose pixel area
								// differs from the last one, so a swap of width and height keeps
								// the old decoder. Non-key frames before any decoder exists are
								// dropped.
								if (nWidth*nHeight != mPrevWidth*mPrevHeight) 
								{
									Log.i(DEBUG_TAG, "### AABBCCDDEE ###");
									
									if(DecoderId!=0)videoCodec.destroyVideoDecoder(DecoderId);							
		
									DecoderId = videoCodec.createVideoDecoder(0);							
									
									mPrevWidth = packet.width;
									mPrevHeight = packet.height;
								}
							}
							finally
							{
								codecLock.unlock();
							}		
						} 
						else 
						{	
							if (packet.packetType != Lib_Frame_Type.IFRAME) 
							{
								if (DecoderId == 0) 
								{
									Log.i(DEBUG_TAG, "### \ud5d0 (v-3) ###");
									if (packet != null) {
										if (packet.data != null) packet.data = null;
										packet = null;
									}
									_sleep_(30);
									continue;
								}
							}
						}						
						
						try 
						{						
							xCore.mVideoFrame[m_nCh].mWidthOrg = nWidth;
							xCore.mVideoFrame[m_nCh].mHeightOrg = nHeight;
							xCore.mVideoFrame[m_nCh].mWidth = m_nScaleWidth;
							xCore.mVideoFrame[m_nCh].mHeight = m_nScaleHeight;
														
							// When a scale size is set, the packet's dimensions are overwritten
							// with it before decodeVideo. Otherwise the frame slot takes the
							// native size.
							if( (xCore.mVideoFrame[m_nCh].mWidth * xCore.mVideoFrame[m_nCh].mHeight) > 0)
							{
								packet.width = m_nScaleWidth;
								packet.height = m_nScaleHeight;
							}
							else
							{
								xCore.mVideoFrame[m_nCh].mWidth = packet.width;
								xCore.mVideoFrame[m_nCh].mHeight = packet.height;
							}
							
							int bRet = -1;

							if (videoCodec != null && packet != null	&& packet.data != null) 
							{
								try {
									bRet = videoCodec.decodeVideo(DecoderId,
											packet.data, packet.len, packet.width,
											packet.height);	
								}
								catch (Exception e) 
								{
									e.printStackTrace();
									packet.data = null;
									packet = null;		
									System.gc();
									Log.i(DEBUG_TAG, "===DECODING_RUN_FAIL-1===" + e.getMessage());
									continue;
								}
							} 
							else 
							{
								_sleep_(30);
								Log.i(DEBUG_TAG, "===DECODING_RUN_FAIL-2===");
							}	
							
							
	
							if( (xCore.mVideoFrame[m_nCh].mWidth * xCore.mVideoFrame[m_nCh].mHeight) > 0)
							{
								if (bRet > -1) 
								{								
									synchronized (videoCodec) {
										
										// With no scale size set, the first decoded frame fixes
										// it, and it is shared by every channel.
										if( (m_nScaleWidth * m_nScaleHeight) <= 0 )
										{
											m_nScaleWidth = packet.width;
											m_nScaleHeight = packet.height;
										}
										
										// Reuses the published bitmap if it matches the scale
										// size. Otherwise a new RGB_565 bitmap is made, and a
										// mismatched old one is recycled under its own lock.
										if ((xCore.mVideoFrame[m_nCh].bmpVideo == null)	|| (xCore.mVideoFrame[m_nCh].bmpVideo	.isRecycled())) 
										{
											xCore.mVideoFrame[m_nCh].mWidth = m_nScaleWidth;
											xCore.mVideoFrame[m_nCh].mHeight = m_nScaleHeight;
											
											mBitmap = Bitmap.createBitmap(m_nScaleWidth, m_nScaleHeight, Bitmap.Config.RGB_565);
										} 
										else if ((xCore.mVideoFrame[m_nCh].bmpVideo != null)	&& (xCore.mVideoFrame[m_nCh].bmpVideo.getWidth() != m_nScaleWidth || xCore.mVideoFrame[m_nCh].bmpVideo.getHeight() != m_nScaleHeight)) 
										{										
											synchronized (xCore.mVideoFrame[m_nCh].bmpVideo) {
											
												xCore.mVideoFrame[m_nCh].mWidth = m_nScaleWidth;
												xCore.mVideoFrame[m_nCh].mHeight = m_nScaleHeight;
												
												xCore.mVideoFrame[m_nCh].bmpVideo.recycle();
												xCore.mVideoFrame[m_nCh].bmpVideo = null;
											}
											
											mBitmap = Bitmap.createBitmap(m_nScaleWidth, m_nScaleHeight, Bitmap.Config.RGB_565);
										}
										else 
										{										
											mBitmap = xCore.mVideoFrame[m_nCh].bmpVideo;
										}
		
										if (mBitmap != null) 
										{
											
											synchronized (mBitmap)
											{
												
												// RGB_565 is 2 bytes per pixel. If the bitmap is
												// smaller than the packet's dimensions, the frame is
												// dropped.
												int cap = mBitmap.getWidth() * mBitmap.getHeight() * 2;
												if (	cap < (packet.width * packet.height)* 2) 
												{
													packet.data = null;
													packet = null;		
													bRet = -1;
												} 
												else 
												{								
													try 
													{
														if (bRenderOK) 
														{
															bRet = videoCodec.getdecodeVideoImage(DecoderId,
																m_nScaleWidth, m_nScaleHeight,	mBitmap, 0);															
														}
														else
														{
															bRet = -1;
														}
													} 
													catch (Exception e) 
													{
														e.printStackTrace();
														Log.i(DEBUG_TAG, "===DECODING_RUN_FAIL-1===" + e.getMessage());
														System.gc();
														continue;
													}									
												}
												
												if (bRet > -1 && mBitmap != null) 
												{	
													// A shown frame becomes the resume point for speed
													// changes. Its bitmap replaces the published one,
													// and the previous bitmap is recycled if different.
													m_pbLastDate = packet.date;
													m_pbLastTime = packet.getTimeInt();
													m_pbUnitTime = packet.packetTime;								
													
													Bitmap oldImage = xCore.mVideoFrame[m_nCh].bmpVideo;
													xCore.mVideoFrame[m_nCh].bmpVideo = mBitmap;
												
													if(oldImage != null) 
													{		
														if(oldImage != mBitmap)
														{													
															synchronized (oldImage) 
															{															
																oldImage.recycle();
																System.gc();
															}
														}
													}
												
													if(packet.ch != m_nCh)
													{
														Log.i("DEBUG_TAG", "######[\uc6b0\uc9f8 \uc774\ub7f0\uc77c\uc774...]#####");
													}
													
													xCore.mVideoFrame[m_nCh].nChannel = m_nCh;								
													// Converts the frame's date and hhmmss time to epoch
													// seconds with mktime2 before notifying the
													// listener.
													int YY,MM,DD,hh,mm,ss;					
													YY = packet.date / 10000;
													MM = (packet.date % 10000) / 100;
													DD = (packet.date % 10000) % 100;
													hh = m_pbLastTime / 10000;
													mm = (m_pbLastTime % 10000) / 100;
													ss = (m_pbLastTime % 10000) % 100;
													long nRet = mktime2(YY, MM, DD, hh, mm, ss);								
													
													xCore.mVideoFrame[m_nCh].date = packet.date;
													xCore.mVideoFrame[m_nCh].time = (int) nRet;								
													xCore.mVideoFrame[m_nCh].packetTime = packet.packetTime;
													xCore.mVideoFrame[m_nCh].packetType = packet.packetType;
													packetlistener.onFrame(xCore, m_nCh);							
												}
												else
												{
													// On failure only a newly created bitmap is
													// recycled, never the published one.
													if (mBitmap != xCore.mVideoFrame[m_nCh].bmpVideo) mBitmap.recycle();
													mBitmap = null;
													System.gc();
												}
											}
										} else {
											mBitmap.recycle();
											mBitmap = null;
											System.gc();
										}
									}
								} 
								else 
								{
									mBitmap.recycle();
									mBitmap = null;
									System.gc();
								}
							}	
							
							if (packet != null) 
							{
								if (packet.data != null) {									
									packet.data = null;
								}
						
								packet = null;
							}
							
						}
						catch (Exception e) 
						{
							e.printStackTrace();
							System.gc();
						}
					}
					
					if (packet != null) 
					{
						if (packet.data != null) {						
							
							packet.data = null;
						}
						packet = null;
					}
					continue;
				}
				/** 채널이 선택되지 않았을 때 **/				
				else 
				{
					Vector<VideoPacket> tmpFrame = vFrameBuffer.get(m_nCh);
					synchronized(tmpFrame) {
						if (tmpFrame.size() > 0) {							
							
							tmpFrame.removeAllElements();
						}
					}	
					
					_sleep_(60);
					m_bReadyData = false;
				}
			}

			// Teardown after the loop. Destroys the active decoder, then any ids in vCodecList,
			// and drops the codec object.
			if (DecoderId != 0) 
			{
				videoCodec.destroyVideoDecoder(DecoderId);
			}		
			
			if (vCodecList != null) {
				for (int i = 0; i < vCodecList.size(); i++) {
					VideoDecoderItem item = vCodecList.get(i);
					videoCodec.destroyVideoDecoder(item.mID);					
				}
				
				vCodecList.clear();
			}
			
			if (vCodecList != null)
				vCodecList = null;
			
			if (videoCodec != null) videoCodec = null;
			
		}
	}
 	
	/**
	 * Runs on every timer tick and reads queue sizes without locking.
	 */
	private void checkRecvBuf() {
	
		int recvcnt = 0;
		if (vFrameBuffer == null) return;
		
		for (int i = 0; i < vFrameBuffer.size(); i++) {
			Vector<VideoPacket> FrameBuffer = vFrameBuffer.get(i);
			
			recvcnt += FrameBuffer.size();
		}
		
		if(recvcnt == 0)
		{
			mEmptyTime++;		
		}
		else
		{
			mEmptyTime = 0;
		}
		
		// About 2500 ticks of at least 37 ms each (27 ms period plus the task's 10 ms sleep) with
		// nothing queued.
		if(mEmptyTime > 2500)
		{
		
			Log.i(DEBUG_TAG, "####################################There is no received data..for 60 sec.");
			
			packetlistener.onCmd(NetCore.NET_PEER_CLOSED, null);
			
			
			try {						
				Thread.sleep(4*15);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}		
			
			mEmptyTime = 0;
		
						
		}
		
		return;
	}
	
	private void TimerMethod()
	{
		mTimer = new TimerTask(){
			
			int nTry = 0;
			@Override
			public void run(){
				// Finds the frame time to follow among threads with a ready frame: the earliest
				// when going forward or in live, the latest when going backward.
				long MinMaxTime = 0;
				long timelimit = 0;
				try {
				boolean breadydata = false;
				
				if (decodingTask != null) 
				{
					for (int i = 0; i < decodingTask.size(); i++) 
					{						
						DecodeThread decodingth = decodingTask.get(i);				
						if (decodingth != null && decodingth.m_bReadyData) 
						{
							breadydata = true;
							if (mMonitorMode == Lib_Play_Mode.VODMODE) 
							{
								if (vodDirection == Lib_Play_Direction.FORWARD)
								{
									if (MinMaxTime == 0 || (decodingth.m_nCurrentTime < MinMaxTime))
										MinMaxTime = decodingth.m_nCurrentTime;
								} 
								else 
								{
									if (MinMaxTime == 0 || (decodingth.m_nCurrentTime > MinMaxTime))
										MinMaxTime = decodingth.m_nCurrentTime;
								}
							} 
							
							else 
							{
								if (MinMaxTime == 0 || (decodingth.m_nCurrentTime <	MinMaxTime)) MinMaxTime = decodingth.m_nCurrentTime;
							}
						}
					}
				}
				
				if (breadydata && mMonitorMode == Lib_Play_Mode.VODMODE)
				{
					if (vodDirection == Lib_Play_Direction.FORWARD)
					{						
						// Forward, the clock lags the next frame by 10 s or more. After 34 such
						// ticks in a row it jumps to 500 ms before that frame, so a gap in the
						// recording is skipped rather than waited out.
						if (globalTime - MinMaxTime <= -10000L)
						{						
							if ( nTry > 33 ) 
							{									
								if (m_bP2PConnect)
									timelimit = 5*100;
								else
									timelimit = 5*100;
								
								globalTime = MinMaxTime - timelimit;
								nTry = 0;
							} else nTry++;							
						} 
						else if (globalTime - MinMaxTime <= (long) ((mInterval / 30 * 1000) + 0))						
						{						
							globalTime = globalTime
									+ mInterval;
							nTry = 0;
						} 
						else
						{
							// The clock ran too far ahead and is pulled back to half a step before
							// the frame. At 1x that is 15 ms.
							if (globalTime > MinMaxTime) 
							{	
								if (m_bP2PConnect)
									timelimit = mInterval / 2;
								else
									timelimit = mInterval / 2;
								
								globalTime = MinMaxTime - timelimit;
							}
							nTry = 0;
						}
					} else {						
						// Backward mirrors the forward rules with the signs swapped.
						if (globalTime - MinMaxTime >= 10000L)
						{

							if (nTry > 33) 
							{														
								if (m_bP2PConnect)									
									timelimit = 5*100;
								else
									timelimit = 5*100;
								
								globalTime = MinMaxTime + timelimit;
								nTry = 0;
							} else nTry++;
						} else if (MinMaxTime - globalTime <= ((mInterval / 30 * 1000) + 0))						
						{
							globalTime = globalTime
									- mInterval;
							nTry = 0;
						} else {
							if (globalTime < MinMaxTime) 
							{																

								if (m_bP2PConnect)
									timelimit = mInterval / 2;
								else
									timelimit = mInterval / 2;
								
								globalTime = MinMaxTime + timelimit;
							}
							
							nTry = 0;
						}
					}
				}
				// Under Timer.schedule's fixed-delay timing, this sleep lengthens every tick.
				Thread.sleep(10);
				checkRecvBuf();
				}catch(Exception e){}
			}
		};
		
		// Fixed-delay period of 27 ms, starting at once.
		timer.schedule(mTimer, 0,	27);		
	}
	
	private void stopTimer() {
		// A cancelled TimerTask cannot be rescheduled, which is why TimerMethod builds a new one
		// each time.
		if(mTimer != null){
			mTimer.cancel();
		}
	}
}
