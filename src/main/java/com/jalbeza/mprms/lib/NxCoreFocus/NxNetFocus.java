/*
 * Connects the app's device layer to a native DVR core (NxCoreMain) and relays core events back to
 * the UI. connect() fills a DeviceInfo and starts the core. For a P2P device id it routes the core
 * through a local relay on the loopback address. onCmd then turns login results, search ranges,
 * recorded-day masks and push-registration replies into mDvrInfo updates, handler messages and
 * mCallback.onCmd calls. onFrame and onSetScale push decoded frames into the multi-view and keep
 * the core's scale size matched to the window. Commands such as requestChannel, toLive and connect
 * take the commandObj lock. requestChannel does nothing until login has succeeded (onCmd case 4).
 */
package com.jalbeza.mprms.lib.NxCoreFocus;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalbeza.mprms.lib.AndroidAudioDevice2;
import com.jalbeza.mprms.lib.FNRelayServer;
import com.jalbeza.mprms.lib.NxASearch;
import com.jalbeza.mprms.lib.NxASearchCalendar;
import com.jalbeza.mprms.lib.NxAViewScreen;
import com.jalbeza.mprms.lib.NxAViewTab;
import com.jalbeza.mprms.lib.NxDef;
import com.jalbeza.mprms.lib.NxLog;
import com.jalbeza.mprms.lib.NxMultiView;
import com.jalbeza.mprms.lib.NxNetCOMMON;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import kr.co.telviren.lib.DeviceInfo;
import kr.co.telviren.lib.network.NxCoreMain;
import kr.co.telviren.lib.source.NxCore_Listener;
import kr.co.telviren.lib.source.NxSearchInfo;

/**
 * One instance serves as both the core listener (set in connect) and the relay callback, so core
 * and relay events both arrive here.
 */
public class NxNetFocus extends NxNetCOMMON implements NxCore_Listener, FNRelayServer.NxRelayCallback {
	/**
	 * Assigned in connect(), so it refers to the instance that last started a connection and stays
	 * null before that.
	 */
	public static NxNetFocus mNetFocus = null;

	public static boolean USING_UPDATE_THREAD = false;
	public static int SATURN_MAX_AUDIO_CHANNEL = 0;
	public static int SATURN_MAX_VIDIEO_CHANNEL = 4;
	/**
	 * Passed unchanged to mCore.connect; its unit is decided by the core.
	 */
	public static int CONNECT_TIMEOUT = 7;
	/**
	 * Seconds added to the current epoch time in onCmd case 17 before rounding down to the hour
	 * (32400 s is nine hours).
	 */
	public static int DEF_TIMEOFFSET = 32400;

	/**
	 * Set only by core_term and never cleared here; once set, onFrame returns at once and draws
	 * nothing more.
	 */
	private boolean mbExit = false;
	private boolean mbChkScale = false;
	/**
	 * Last size passed to mCore.setScaleSize, so onSetScale calls the core only when the target
	 * size changes.
	 */
	private int mScaledWH = 0;
	private int mScaledHT = 0;
	private NxCoreMain mCore = null;
	private AndroidAudioDevice2 mAudioDevice = null;
	/**
	 * Lock around core commands and state checks; core_term re-enters it via core_isValid, which
	 * works because Java monitors are reentrant.
	 */
	private Object commandObj = new Object();

	public byte[] mCurCh_Arr = null;

	private boolean binit = false;

	/**
	 * The core is created here, so core_isValid is true for the whole life of the object.
	 */
	public NxNetFocus() {
		mCore = new NxCoreMain();
		binit = true;
	}

	protected boolean core_isValid() {
		synchronized (commandObj) {
			return mCore != null;
		}
	}

	protected void core_term() {
		synchronized (commandObj) {
			// Flags are cleared before the core is stopped, so frame callbacks that arrive during
			// termination return early in onFrame.
			mbExit = true;
			bLogined = false;
			binit = false;
			
			if( core_isValid() ) {
				mCore.term();
			}
			
			// The relay exists only if connect() set up a P2P connection.
			if( mRelay != null ) {
				mRelay.stopService();
			}
		}
	}

	protected byte[] core_getChannel(int type) {
		return null;
	}

	protected void core_saveChannel(byte[] data) {
		
	}

	public void onFramePre(NxCoreMain nx, int ch, java.lang.Object obj) {
	}
	
	protected boolean core_isConnected() {
		synchronized (commandObj) {
			// Both operands are evaluated because of the non-short-circuit '&'; the result is true
			// only when the core is connected and login has been reported.
			return mCore.isConnected() & isLogined();
		}
	}

	// Audio Frame callback
	public void onFrameAudio(NxCoreMain nx, int ch) {
		// The audio device is created lazily on the first audio frame; after that, each call
		// writes the whole of the core's current audio buffer.
		if( mAudioDevice == null ) mAudioDevice = new AndroidAudioDevice2(22);
		
		mAudioDevice.writeSamples(nx.mAudioBuf, 0, nx.mAudioBuf.length);
	}

	

	/**
	 * Raw network notifications go straight to the callback with no local state change.
	 */
	public void onNet(NxCoreMain nx, int cmd, int param) {
		if( mCallback != null ) {
			mCallback.onCmd(cmd, param);
		}
	}

	/**
	 * Handles core commands and forwards each cmd to mCallback after local handling, with param 0
	 * except for the login-fail reason. The mCallback call happens even for codes that are not listed.
	 */
	public void onCmd(int cmd, Vector<Object> args) {
		// The message is filled and sent only by cases 17 and 201; other cases leave it unused.
		Message msgUX = Message.obtain();
		// Stays 0 for every command except the login-fail case 5.
		int param = 0;
		
		NxLog.d("NxNetFocus.onCmd cmd:"+cmd);
		switch (cmd) {
		case 2:
			NxLog.e("로그 찍는다...  connect_fail 22");
			bLogined = false;
			break;
		case 4:
			// Case 4 is a successful login: mDvrInfo is filled from the core, and both the video
			// and audio channel counts come from getMaxCh.
			mDvrInfo.model = 11;
			mDvrInfo.maxch = mCore.getMaxCh();

			mDvrInfo.vendor = 10; 
			mDvrInfo.info_level = 0xFFFF;
			mDvrInfo.info_authmask = 0xFFFF;
			mDvrInfo.info_covert = 0x0;
			mDvrInfo.info_recmask = 0xFFFF;
			mDvrInfo.maxAudioCh = mCore.getMaxCh();
		
			// Always fills 16 title slots whatever maxch is; a missing or empty title becomes a
			// 1-based label, e.g. slot 0 gets "CH[1]".
			for( int i = 0; i < 16; i++ ) {
				if( mCore != null ) {
					String Title = mCore.getCamTitle(i);
					if( Title == null || Title.isEmpty() ) {
						Title = String.format("CH[%d]", i+1);
					}
					mDvrInfo.chTitle[i] = Title;
				}
			}
			
			// The broadcast is sent only when DDNS use is not 1 and the tab activity exists to
			// send it.
			if( mDev.ddnsuse != 1 ) {
				Intent intent = new Intent();
		        intent.setAction("com.jalbeza.mprms.BR_MPRMS");
		        intent.putExtra("BR_MPRMS_TYPE", 0);
		        intent.putExtra("BR_MPRMS_VENDOR",mDev.appvendor);
		        intent.putExtra("ID", mDev.id);
		        intent.putExtra("DDNSID", mDvrInfo.webcode);    

		        if( NxAViewTab.mViewTab != null ) {
		        	NxAViewTab.mViewTab.sendBroadcast(intent);
		        }
			}
			
			// Login state and progress value 3 are set before channels are opened and the phone
			// registration is checked.
			bLogined = true;			
			meNetProgress = 3;
			
			// event connections open the requested channel directly
			if( mbEventConnect ) {
				initChannel(mDev.ch, 4, mDev.ch);
			} else {
				initChannel(0, 4, 0);
			}
			

			// The push-registration check runs only when a device ID is configured.
			if( NxAViewTab.mCfg.getDeviceID() != null )
				Check_Reg_MyPhone(NxAViewTab.mCfg.getDeviceID(),NxAViewTab.mCfg.getDeviceType());
			break;
		case 5:
			bLogined = false;
			// the view tells a wrong password (21) from an unknown user (22)
			if( args != null ) param = ((Integer)args.elementAt(0) == 5) ? 21 : 22;
			break;
		case 17: {
			NxSearchInfo info = new NxSearchInfo();
			
			info = (NxSearchInfo)args.elementAt(0);
			
			// Core times are epoch seconds; they are multiplied by 1000 for Calendar and divided
			// back to seconds for arg1/arg2, e.g. start_time 3600 gives arg1 3600.
			Calendar stime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		    stime.setTimeInMillis(info.start_time * 1000L);
		    Calendar etime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		    etime.setTimeInMillis(info.end_time * 1000L);
		    
		    SimpleDateFormat formatter = new SimpleDateFormat ("yyyy - MM - dd  HH : mm : ss");
		    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		    Log.i("NxCoreFocus", "starttime = "+formatter.format(stime.getTime())+" endtime = "+formatter.format(etime.getTime()));
		    
		    // Message 8 carries the searchable range: arg1 is the start and arg2 the end, both in
		    // seconds.
		    msgUX.what = 8;
		    msgUX.arg1 = (int)(stime.getTime().getTime()/1000);
		    msgUX.arg2 = (int)(etime.getTime().getTime()/1000);
		    
		    // no end time yet: use the current hour with the time offset applied
		    if( info.end_time <= 0 ) {
		    	Calendar mCal = Calendar.getInstance();
		    	int currentTime = (int)( mCal.getTimeInMillis() / 1000L);
		    	// Example: currentTime 1000000 plus 32400 gives 1032400, and integer /3600*3600
		    	// rounds it down to 1029600.
		    	msgUX.arg2 = (currentTime + DEF_TIMEOFFSET) / 3600 * 3600;
		    }
		    
		    // The target handler depends on calendar-search mode; if that handler is null, the
		    // message is dropped.
		    if( NxAViewTab.isUsesCalendarSearch()) {
			    if( NxASearchCalendar.getHandler1() != null) NxASearchCalendar.getHandler1().sendMessage(msgUX);
		    } else {
			    if( NxASearch.getHandler() != null) NxASearch.getHandler().sendMessage(msgUX);
		    }
			}

			break;
		case 201:{
			// Bit i is set when recorded-day flag i is true, using only the first 31 entries;
			// flags 0 and 2 give 1 + 4 = 5. Adding works like OR because each bit is added at most
			// once.
			boolean[] bRecDate = (boolean[]) args.elementAt(0);
			int monthmask = 0;
			for(int i=0; i<31; i++) {
				if( bRecDate[i] ) {
					monthmask = monthmask + (1<<i);
				}
			}
			
		    // Message 18 carries the day mask in arg2; arg1 is always 0.
		    msgUX.what = 18;
		    msgUX.arg1 = 0;
		    msgUX.arg2 = monthmask;

		    if( NxAViewTab.isUsesCalendarSearch()) {
			    if( NxASearchCalendar.getHandler1() != null) NxASearchCalendar.getHandler1().sendMessage(msgUX);
		    } else {
			    if( NxASearch.getHandler() != null) NxASearch.getHandler().sendMessage(msgUX);
		    }

		}	break;
		case 2020:
		    Log.i("NxCoreFocus", "COMMAND_DVR_PUSH_ATTACH_OK");
		    // push_status becomes 1 after attach-OK or check-OK and 0 after detach-OK or
		    // check-fail; the attach and detach fail codes leave it unchanged.
		    push_status = 1;
			break;
		case 2021:
		    Log.i("NxCoreFocus", "COMMAND_DVR_PUSH_ATTACH_FAIL");
			break;
		case 2022:
		    Log.i("NxCoreFocus", "COMMAND_DVR_PUSH_DETACH_OK");
		    push_status = 0;
			break;
		case 2023:
		    Log.i("NxCoreFocus", "COMMAND_DVR_PUSH_DETACH_FAIL");
			break;
		case 2024:
		    push_status = 1;
		    Log.i("NxCoreFocus", "COMMAND_DVR_PUSH_CHECK_OK");
			break;
		case 2025:
		    push_status = 0;
		    Log.i("NxCoreFocus", "COMMAND_DVR_PUSH_CHECK_FAIL");
			break;
		default:
			break;
			
		}

		// Runs for every cmd, including codes with no case above.
		if( mCallback != null ) {
			mCallback.onCmd(cmd, param);
		}
	}

	/**
	 * FIFO of channel numbers awaiting onFrame, each stored as a one-element int array.
	 */
	private Vector<int[]> vOnFrameList = new Vector<int[]>();

	/**
	 * A channel already queued is not added twice; with [2,5] queued, pushing 5 returns 2 and
	 * pushing 7 returns 3.
	 */
	int pushframe(int ch) {
		int[] dummy = { ch };
		
		synchronized(vOnFrameList) {
			for( int i = 0; i < vOnFrameList.size(); i++ ) {
				if( vOnFrameList.elementAt(i)[0] == ch ) {
					return vOnFrameList.size();
				}
			}
			vOnFrameList.add(dummy);
		}
		
		return vOnFrameList.size();
	}
	/**
	 * Returns the oldest queued channel, or -1 when the queue is empty; -1 cannot clash with a
	 * real channel index.
	 */
	int popframe(){
		int[] pop = null;
		synchronized(vOnFrameList) {
			if( vOnFrameList.size() > 0 ) {
				pop = vOnFrameList.elementAt(0);
				vOnFrameList.remove(0);
			}
		}
		
		if( pop == null ) return -1;
		
		return pop[0];
	}
	
	/**
	 * Drains the frame queue while the core reports a connection, sleeping 10 ms whenever the
	 * queue is empty, and ends when the connection drops.
	 */
	Thread thonFrame = new Thread() {
		@Override

		public void run() {
			NxLog.d("NxNetFocus.Thread run");
			super.run();

			while(mCore.isConnected()) {
				int n = popframe();
				if( n >= 0 ) {
					onFrame(mCore, n);
					continue;
				}

				try {
					sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		
			NxLog.d("NxNetFocus.Thread stop");
		}

	};

	int logcount = 0;
	public void onFrame(NxCoreMain nx, int ch) {
		if( mbExit ) {
			return;
		}

		// Locking on this keeps frames from different threads from interleaving their writes to
		// iPK and the view.
		synchronized(this) {
 
		if( bUIStart && !mbExit && mCallback != null ) {

			// The scale is checked before the packet is filled, so the core sees size changes as
			// early as possible.
			onSetScale(ch, nx.mVideoFrame[ch].mWidthOrg, nx.mVideoFrame[ch].mHeightOrg, nx.mVideoFrame[ch].mWidth, nx.mVideoFrame[ch].mHeight);
			
			iPK[ch].ch = ch;
			iPK[ch].frame_type = nx.mVideoFrame[ch].packetType;
			iPK[ch].w = nx.mVideoFrame[ch].mWidth;
			iPK[ch].h = nx.mVideoFrame[ch].mHeight;
			iPK[ch].w_org = nx.mVideoFrame[ch].mWidthOrg;
			iPK[ch].h_org = nx.mVideoFrame[ch].mHeightOrg;
			iPK[ch].fps = nx.mVideoFrame[ch].mFps;
			
			iPK[ch].time = nx.mVideoFrame[ch].time;
			
			iPK[ch].evt_vl = 0;
			iPK[ch].evt_rec = 0;
			iPK[ch].evt_md = 0;
			// now_type is 1 while the core is in search (playback) and 0 for live.
			iPK[ch].now_type = mCore.isSearch() ? 1 : 0;	/* live:0,  pb:1 */
			iPK[ch].search_spd = curSearchSpeed;
			NxAViewScreen.mMultiView.setTime(iPK[ch], true);
			
			iPK[ch].windowid = GetWindowIdx(true, iPK[ch].ch);
			
			// Command 10006 is sent once, on the first frame that maps to a window;
			// mbWaitingFrameOK latches and is not cleared in this class.
			if( !mbWaitingFrameOK && iPK[ch].windowid != -1 ) {
				OnCmd(10006, null, 0);
				mbWaitingFrameOK = true;
			}
			
			// The surface is pointed at the core's frame bitmap before drawVideo runs.
			NxMultiView.CameraSurface surface = NxMultiView.mSurfaceArray[ch];
			if( surface != null ) surface.mBitmap = mCore.mVideoFrame[ch].bmpVideo;
			if( !mbExit )
				NxAViewScreen.mMultiView.drawVideo(iPK[ch]);
			}
	}
	}

	/**
	 * Window dimensions from mCallback.onReady are rounded up to a multiple of 16, e.g. 350 -> 365
	 * & ~15 = 352. A single view scales to the source size; a split view scales to the rounded
	 * window size.
	 */
	public void onSetScale(int ch, int w_org, int h_org, int w_scaled, int h_scaled) {
		synchronized(mRenderLock) {
			int idx = GetWindowIdx(true, ch);
			Rect rc = mCallback.onReady(ch, idx);	/* ch index */
			if( rc != null ) {
				// round the window size up to a multiple of 16
				int width = rc.width();
				width = (width + 15) & ~15;
				int height = rc.height();
				height = (height + 15) & ~15;
				// In single view the core is rescaled only when the source size differs from the
				// last value sent.
				if( NxAViewScreen.mMultiView.mSplitNow == 1 && (mScaledWH != w_org || mScaledHT != h_org) ) {	//single view...
					mCore.setScaleSize(0, w_org, h_org);
					mScaledWH = w_org;
					mScaledHT = h_org;
					NxLog.d(String.format(" NxNetFocus.SetScale(O_wh[%d X %d],W_wh[%d X %d])",w_org,h_org,width,height));
				} else if( NxAViewScreen.mMultiView.mSplitNow > 1 && mScaledWH != width && mScaledHT != height ) {	//split view...
					mCore.setScaleSize(0, width, height);
					mScaledWH = width;
					mScaledHT = height;
					NxLog.d(String.format(" NxNetFocus.SetScale(O_wh[%d X %d],W_wh[%d X %d])",w_org,h_org,width,height));

				}
				
			}
		}
	}
	

	/**
	 * Applies the same rounding to 16 as onSetScale but only resizes the rect, keeping its
	 * top-left corner; the core is not called.
	 */
	public Rect getChRect(int ch, int w_org, int h_org) {
		synchronized(mRenderLock) {
		int idx = GetWindowIdx(true, ch);
		Rect rc = mCallback.onReady(ch, idx);
		if( rc != null ) {
			int width = rc.width();
			width = (width + 15) & ~15;
			int height = rc.height();
			height = (height + 15) & ~15;
			rc.set(rc.left, rc.top, rc.left + width, rc.top + height);
		}
		
		return rc;
		}
	}

	public int GetCurrentAudioCh(){
		return nReqAudioChannel;
	}
	
	/**
	 * -1 until RequestAudioChannel is first called.
	 */
	int nReqAudioChannel = -1;
	public void RequestAudioChannel(int ch){
		nReqAudioChannel = ch;
		
		mCore.requestAudioChannel(ch);
	}
	
	/**
	 * The last video and audio masks; a type-2 request updates only the audio mask and reuses the
	 * stored video mask for the count below.
	 */
	int oldVchmask = 0;
	int oldAchmask = 0;
	public void requestChannel(int type, byte[] arr_ch) {
		synchronized (commandObj) {
			if( !isLogined() ) {
				NxLog.e("requestChannel is skip.  not connected");
				return ;
			}
			
			// A type-0 request whose mask matches the core's open channels returns without any
			// command.
			int chmask = convCH_arrary_saturn(arr_ch);
			if( 0 == type && mCore.getOpenCHMask() == chmask ) return;
			
			int curVMask = 0, oldAmask = 0;
			if( 2 == type ) {
				curVMask = oldVchmask;
				oldAmask = oldAchmask = chmask;
			} else {
				curVMask = oldVchmask = chmask;
				oldAmask = oldAchmask;
			}
			
			// Counts the video channels that are on; e.g. mask 3 gives a count of 2, so
			// requestRecFrame(false). A single channel or none gives true.
			int nChannelOnCount = 0;
			for(int i=0; i<16; i++) {
				if( (curVMask & (1<<i)) > 0 ) nChannelOnCount++;
			}
			if( nChannelOnCount > 1 ) {
				mCore.requestRecFrame(false);
			} else {
				mCore.requestRecFrame(true);
			}
				
			// Playback speed goes back to 1x on every channel change that gets this far.
			setSearchSpeed(1);
			mCore.requestChannel(type, arr_ch);
			mCurCh_Arr = arr_ch;
			mbChkScale = true;
			
		}
	}

	boolean bSearchMode = false;
	boolean bUIStart = true;
	@Override
	public void OnUIStartStop(boolean start) {
		NxLog.d("NxNetFocus.OnUIStartStop "+ start);
		bUIStart = start;
	}
	public int push_status = 0;
	/**
	 * Set in connect() from directSearchTime and read when login succeeds to choose the first
	 * channel.
	 */
	public boolean mbEventConnect = false;
	public int videoLoss = 0;
	public int record = 0;
	public int motion = 0;
	public int sensor = 0;
    @Override
	public int getPushStatus() {
		return this.push_status;
	}
	@Override
	public boolean connect() {
		boolean bRet = false;
		try {
			if( !core_isValid() ) return bRet;
			
			bLogined = false;
			meNetProgress = 2;
			// The instance and listener are registered before connecting, so the core's callbacks
			// reach this object.
			mNetFocus = this;
			mCore.setListener(this);
			NxLog.d(String.format(" NxNetFocus.connect(ip:'%s:%d',  id:'%s')", mDev.ip, mDev.port, mDev.user));
			
			synchronized(commandObj) {
				DeviceInfo device = new DeviceInfo();
				device.siteName = mDev.name;
				device.macAddress = "";
				device.siteIP = mDev.ip;
				device.sitePort = mDev.port;
				device.userID = mDev.user;
				device.userPW = mDev.pw;
		
				// P2P dvr일 경우에는 p2pagent를 생성한다.
				if( !mDev.ip.contains(".") && (mDev.ip.length() == 20 || mDev.ip.length() == 22) ) {
					FNRelayServer.InitP2PAgent(4);
					
					if( mRelay == null )mRelay = new FNRelayServer();
					mRelay.setRelayCallback(this);
					device.siteIP = "127.0.0.1";    // loop ip
					
					// p2ptype 0 uses startService2 and 1 uses startService; any other value keeps
					// mDev.port as the core's port.
					switch( mDev.p2ptype ) {
					case 0:
						device.sitePort = mRelay.startService2(mDev.ip, 10000, false, 0);
						break;
					case 1:
						device.sitePort = mRelay.startService(mDev.ip, 10000);
						break;
					}
				
				}
				
				bSearchMode = false;
				NxLog.d( "NxNetNewFocus.init");
				mCore.init(device);
				mCore.connect(CONNECT_TIMEOUT);
				NxLog.d( "NxNetFocus.connect --");
				
				// Any positive directSearchTime marks this as an event connection.
				if( mDev.directSearchTime > 0 ) {
					mbEventConnect = true;
				} else {
					mbEventConnect = false;
				}
				
				bRet = true;
			}
			
		} catch( Exception e ) {
			bRet = false;
		} catch( UnsatisfiedLinkError e ) {
			bRet = false;
		}
		
		return bRet;
	}

	/**
	 * For ptzCmd 17 or 18, Speed also selects the preset, stored zero-based (Speed 3 gives preset
	 * 2); other commands send preset 0. Always returns true.
	 */
	public boolean PanTilt(int Channel, int ptzCmd, int Speed){
		  int PresetNo = 0;
	      if( 17 == ptzCmd || 18 == ptzCmd)
	    	 PresetNo = Speed - 1;
	      mCore.pantilt(Channel, ptzCmd, PresetNo, Speed);
		return true;
	}
	
	/**
	 * Param is passed in the Speed position, so for commands 17 and 18 it chooses preset Param -
	 * 1.
	 */
	public boolean PTZPreset(int Channel, int ptzCmd, int Param){
		return PanTilt(Channel, ptzCmd, Param);
	}

	public boolean SetRelay(int mode, int onoff, int num, int timeout) {
		// Only onoff == 1 turns the relay on; any other value sends false.
		boolean value = (onoff==1);
		mCore.requestSetRelay(num, value);
		return true;
	}

	@Override
	public void requestSearchinfo() {
		mCore.requestSearchInfo();
		NxLog.d( "NxNetFocus.requestSearchinfo()");
	}

	@Override
	public void requestSearchinfoMonth(long day) {
		NxDef.tm_t tm = new NxDef.tm_t();
		NxDef.to_tm(day, tm);
		
		// Packs the date as a decimal number: tm_year 2024, tm_mon 5, tm_mday 1 gives 20240501.
		int nDate = (tm.tm_year*10000) + (tm.tm_mon*100) + tm.tm_mday;
		NxLog.d("requestSearchinfoMonth month:%d >> %d", day, nDate);
		mCore.requestSearchInfo_RecDate(nDate);
	}

	@Override
	public void startSearch(int stime) {
		bSearchMode = true;
		mCore.startSearch(stime);
	}
	
	public byte[] GetCurCh(){
		return mCurCh_Arr;
	}
	
	/**
	 * Falls back to 16 when the core is null or its native library cannot be linked.
	 */
	public int GetMaxCh() {
		try {
		if( mCore != null ) {
			return mCore.getMaxCh();
		}
		} catch(UnsatisfiedLinkError e){
			NxLog.e("Error GetCurCh, maybe module is not loaded.");
			return 16;	// max ch
		}
		
		return 16;	// max ch
	}

	@Override
	public void toLive() {
			// Only acts while the core is in search mode; the live request is made under the
			// command lock.
			if( mCore.isSearch()) {
				NxLog.d("NxNetFocus.toLive 1");
				synchronized(commandObj) {
					mCore.requestToLive();
					NxLog.d("NxNetFocus.toLive 2");
				}
			}
		
	}
	
	private void sendStop(){
		
	}

	/**
	 * Codes -1, 0 and 1 are sent as they are, -2 and 2 step the speed backward or forward, and any
	 * other code sends 0. The value sent becomes curSearchSpeed.
	 */
	public boolean setSearchSpeed(int ePlaySpeed) {
		int nReqSpeed = 0;
		switch(ePlaySpeed) {
		case -1:
			nReqSpeed = -1;
			break;
		case -2:
			nReqSpeed = getNextSpeed(false);
			break;
		case 0:
			nReqSpeed = 0;
			break;
		case 1:
			nReqSpeed = 1;
			break;
		case 2:
			nReqSpeed = getNextSpeed(true);
			break;
		}
		mCore.playSpeed(nReqSpeed);
		curSearchSpeed = nReqSpeed;
		NxLog.d(String.format("setSearchSpeed == [%d]", curSearchSpeed));
		return true;
	}

	/**
	 * First flips the current speed's sign to match the direction, then returns ±2 for a moving
	 * speed or ±1 from a stop, e.g. -4 forward -> 4 -> 2.
	 */
	public int getNextHighSpeed(boolean isForward) {	// -2, -1, 1, 2
		int speed = getPlaySpeed();
		
		if((isForward && speed < 0) ||
		   (!isForward && speed > 0)) {
			speed *= -1;
		}
		if(speed > 0) speed = 2;
		else if(speed < 0) speed = -2;
		else if(speed == 0 && isForward) speed = 1;
		else if(speed == 0 && !isForward) speed = -1;
		return speed;
	}
	
	int curSearchSpeed = 1;
	public boolean RequestKeyFrame(boolean onoff) {
		mCore.requestKeyFrame(onoff);
		return true;
	}
	
	/**
	 * The core turns curSearchSpeed into a step index. The step moves by one, is capped at ±4 (±8
	 * when the core allows extended control) and skips 0. It is then mapped to a power of two:
	 * step 3 forward becomes 4 and speed 8, and step -1 forward becomes 0, then 1, and speed 1.
	 */
	private int getNextSpeed(boolean isForward) {
		int speed = 0;
		int nCspeed = mCore.getNSpeed(curSearchSpeed);
		
		int MAX_SPEED = 4;
		int MIN_SPEED = -4;
		if( mCore.canExtVODCtrl() ) {
			MAX_SPEED = 8;
			MIN_SPEED = -8;
		}
		
		if(isForward) {
			if(nCspeed < MAX_SPEED) nCspeed++;
			if(nCspeed == 0) nCspeed = 1;
		} else {
			if(nCspeed > MIN_SPEED) nCspeed--;
			if(nCspeed == 0) nCspeed = -1;
		}
		
		// speed step -> play speed (powers of two)
		switch(nCspeed) {
		case 1: 
			speed = 1;
			break;
		case 2: 
			speed = 2;
			break;
		case 3: 
			speed = 4;
			break;
		case 4: 
			speed = 8;
			break;
		case 5: 
			speed = 16;
			break;
		case 6: 
			speed = 32;
			break;
		case 7: 
			speed = 64;
			break;
		case 8: 
			speed = 128;
			break;
			
		case -1: 
			speed = -1;
			break;
		case -2: 
			speed = -2;
			break;
		case -3: 
			speed = -4;
			break;
		case -4: 
			speed = -8;
			break;
		case -5: 
			speed = -16;
			break;
		case -6: 
			speed = -32;
			break;
		case -7: 
			speed = -64;
			break;
		case -8: 
			speed = -128;
			break;
		}
		
		return speed;
	}
	
	public int getPlaySpeed() {
		return curSearchSpeed;
	}

	/**
	 * Bit i is set for each nonzero byte among the first 16 entries, so the array needs at least
	 * 16 elements; {1,0,2,0,...} gives 1 | 4 = 5.
	 */
	public static int convCH_arrary_saturn(byte[] by_ch) {
		int chmask = 0;
		for(int i = 0; i < 16; i++) {
			if(by_ch[i] != 0) chmask |= (1<<i);
		}
		
		NxLog.e("convCH_arrary : " + chmask);
		
		return chmask;
	}
	
	@Override
	public void Check_Reg_MyPhone(String DeviceID, int DeviceType){
		// Push-registration calls are skipped when the core is null.
		if( mCore != null )
			mCore.Check_Reg_MyPhone(DeviceID,DeviceType);
	}
	@Override
	public void Attach_MyPhone(String regName, String DeviceID, int DeviceType){
		if( mCore != null )
			mCore.Attach_MyPhone(regName,DeviceID,DeviceType);
	}
	@Override
	public void Detach_MyPhone(String DeviceID, int DeviceType){
		if( mCore != null );
			mCore.Detach_MyPhone(DeviceID,DeviceType);
	}
	
	/**
	 * Created on the first P2P connect, reused by later connects and stopped in core_term.
	 */
	FNRelayServer mRelay = null;

	@Override
	public void onRelayEvent(int cmd, int param, int param2) {
		NxLog.d("NxNetFocus.onRelayEvent (cmd:%d,  param:%d, param2:%d)",cmd,param,param2);
		// Relay cmd 4 with a negative param posts message 1, so the reconnect runs on the
		// handler's looper thread and not inside the relay callback.
		if( cmd == 4 ) {
			if( param < 0 ) {	// reconnect to relay
				mHandler.sendEmptyMessage(1);
			}
		}
	}
	
	// handler
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch( msg.what ) {
			case 1:
				// The fallback runs only from type 0; type 1 stays set afterwards, so later
				// failures do not trigger another reconnect.
				if( mDev.p2ptype == 0 ) {
					mDev.p2ptype = 1;
					connect();
				}
				break;
			}
		}
	};
}
