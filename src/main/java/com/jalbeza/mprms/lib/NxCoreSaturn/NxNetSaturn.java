/*
 * Connects the shared NxNetCOMMON viewer interface to an NxCoreSaturn session. It builds
 * CgiRequest arguments for live login, channel changes, PTZ, search and playback control, and
 * sends them through mCore. Results come back as Handler messages and Callback calls. The handler
 * passes frames to onFrame and audio to NxPlayAudio. It routes status sub-codes to the search
 * screens and then through ConvAndSndCmd to onCmd, which keeps login state and mDvrInfo and relays
 * everything to mCallback. commandObj serialises login, channel and live-switch requests, and
 * oldVchmask/oldAchmask let either mask change without resetting the other.
 */
package com.jalbeza.mprms.lib.NxCoreSaturn;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cgi.CgiRequest;

import com.jalbeza.mprms.lib.NxASearch;
import com.jalbeza.mprms.lib.NxASearchCalendar;
import com.jalbeza.mprms.lib.NxAViewScreen;
import com.jalbeza.mprms.lib.NxAViewTab;
import com.jalbeza.mprms.lib.NxDvrInfo;
import com.jalbeza.mprms.lib.NxLog;
import com.jalbeza.mprms.lib.NxMultiView;
import com.jalbeza.mprms.lib.NxNetCOMMON;
import com.jalbeza.mprms.viewer.R;

import java.nio.Buffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

public class NxNetSaturn extends NxNetCOMMON implements NxCoreSaturn.Callback {
	/**
	 * Set to the instance that most recently ran connect().
	 */
	public static NxNetSaturn mNetSaturn = null;
	private boolean mbExit = false;
	/**
	 * Created in the constructor; every request and state query in this class goes through it.
	 */
	private NxCoreSaturn mCore = null;
	private NxPlayAudio mAudioDevice = null;

	/**
	 * Lock shared by connect, requestChannel, toLive, core_term, core_isValid and
	 * core_isConnected; nested use is fine because Java monitors are reentrant.
	 */
	private Object commandObj = new Object();

	/**
	 * Chooses the frame path in onFrame: true queues channels for thonFrame, false renders on the
	 * handler's thread.
	 */
	public static boolean USING_UPDATE_THREAD = false;

	public static int SATURN_MAX_AUDIO_CHANNEL = 1;
	public static int SATURN_MAX_VIDIEO_CHANNEL = 4;
	public static int SATURN_CONNECT_TIMEOUT = 7;

	public static int SATURN_TIMEOFFSET = 32400;

	/**
	 * Returns the speed last reported by the device (handler sub-code 43 via convPBSpeed): the
	 * sign gives the direction and the magnitude the multiple, for example -4 for reverse at four
	 * times.
	 */
	public int getPlaySpeed() {
		return curSearchSpeed;
	}

	int curSearchSpeed = 1;

	public int videoLoss = 0;
	public int record = 0;
	public int motion = 0;
	public int sensor = 0;

	Object objDecode = new Object();

	/**
	 * Field initialisers run before this body, so handler already exists when it is handed to the
	 * core, and the core's messages reach it on the thread that built this object.
	 */
	public NxNetSaturn() {
		super();
		mCore = new NxCoreSaturn();
		mCore.handler = handler;
	}

	@Override
	protected boolean core_isValid() {
		// Both the core object and the static NxCoreSaturn.binit flag must hold before any request
		// is made.
		synchronized (commandObj) {
			return mCore != null && NxCoreSaturn.binit;
		}
	}

	@Override
	protected void core_term() {
		synchronized (commandObj) {
			// mbExit is set first so the frame paths (onFrame, process_onFrame, updateFrame) stop
			// delivering packets before the core disconnects.
			mbExit = true;
			bLogined = false;
			if (core_isValid())
				mCore.disconnect();
		}
	}

	@Override
	protected byte[] core_getChannel(int mode) {
		if (core_isValid())
			return mCore.getChannel(mode);
		return null;
	}

	@Override
	protected void core_saveChannel(byte ch[]) {
		if (core_isValid())
			mCore.saveChannel(ch);
	}

	@Override
	protected boolean core_isConnected() {
		synchronized (commandObj) {
			// Non-short-circuit & evaluates both checks; the result is true only when the socket
			// is up and login code 4 has been seen since the last reset.
			return mCore.isConnected() & isLogined();
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// maps UI command codes to core command codes and forwards them to onCmd
	private int ConvAndSndCmd(int jwcCmd, Object objParam) {
		// Unlisted UI codes leave saturnCmd at 0, so nothing is sent and 0 is returned; for
		// example jwcCmd 7 becomes onCmd(mCore, 1, 0), and only code 10 carries a non-zero
		// parameter.
		int saturnCmd = 0;
		int saturnParam = 0;
		switch (jwcCmd) {
		case 6:
			saturnCmd = 7008;
			break;
		case 7:
			saturnCmd = 1;
			break;
		case 8:
			saturnCmd = 7006;
			break;
		case 9:
			saturnCmd = 4;
			break;
		case 10:
			saturnCmd = 5;
			saturnParam = 0x00000015;
			break;
		case 36:
			saturnCmd = 2;
			break;
		case 40:
			saturnCmd = 17;
			break;
		case 41:
			saturnCmd = 18;
			break;
		}
		NxLog.d(String.format("onCmd = ConvAndSndCmd(%d>> cmd:%d,  param:%d)", jwcCmd, saturnCmd, saturnParam));
		if (saturnCmd != 0)
			onCmd(mCore, saturnCmd, saturnParam);
		return saturnCmd;
	}

	@Override
	public void onFrameAudio(NxCoreSaturn nx, int ch) {
		NxLog.d("NxNetSaturn.onFrameAudio cmd:"+ch);
		NxLog.d("NxNetSaturn.onFrameAudio   out   cmd:"+ch);
	}

	@Override
	public void onNet(NxCoreSaturn nx, int cmd, int param) {
		// Raw network codes go to the UI without touching bLogined or mDvrInfo.
		if(mCallback != null) {
			mCallback.onCmd(cmd, param);
		}
	}

	@Override
	public void onCmd(NxCoreSaturn nx, int cmd, int param) {
		// Codes 2 and 5 clear the login flag. Code 4 completes login: it fills mDvrInfo with fixed
		// capability values and the core's channel count, and advances meNetProgress from
		// connect's 2 to 3. Every code, handled or not, is then relayed to mCallback.
		switch (cmd) {
		case 2:
			NxLog.e("로그 찍는다...  connect_fail 22");
			bLogined = false;
			break;
		case 4:
			mDvrInfo.model = 9;
			mDvrInfo.maxch = mCore.getMaxChannel();
			mDvrInfo.vendor = 16;
			mDvrInfo.info_level = 0xffff;
			mDvrInfo.info_authmask = 0xffff;
			mDvrInfo.info_covert = 0x0000;
			mDvrInfo.info_recmask = 0xffff;
			mDvrInfo.maxAudioCh = SATURN_MAX_AUDIO_CHANNEL;

			bLogined = true;
			meNetProgress = 3;

			initChannel(0, 4, 0);
			break;
		case 5:
			bLogined = false;
			break;
		}

		if (mCallback != null) {
			mCallback.onCmd(cmd, param);
		}
	}

	@Override
	public void onFramePre(NxCoreSaturn nx, int ch, Object obj) {
	}

	int logcount = 0;

	/**
	 * Pending channel numbers, one-element arrays in arrival order; pushframe keeps at most one
	 * entry per channel.
	 */
	private Vector<int[]> vOnFrameList = new Vector<int[]>();

	/**
	 * Worker for the queued path: it runs while the core reports a connection, renders one queued
	 * channel per pass, and sleeps 10 ms when the queue is empty.
	 */
	Thread thonFrame  = new Thread() {
		@Override
		public void run() {
			NxLog.d("NxNetSaturn.Thread run");
			super.run();
			while(mCore.isConnected())
			{
				int ch = popframe();
				if(ch>=0)
					process_onFrame(mCore, ch);
				else
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
			NxLog.d("NxNetSaturn.Thread stop");
		}
	}; 

	/**
	 * Coalesces bursts: frames for channels 2, 2, 3 leave the queue as [2, 3], and process_onFrame
	 * later reads whatever frame the core currently holds for that channel. Returns the queue
	 * size.
	 */
	int pushframe(int ch)
	{
		int item[] = new int[]{ch};
		synchronized (vOnFrameList) {
			for(int i=0;i<vOnFrameList.size();i++)
				if(vOnFrameList.elementAt(i)[0]==ch)
					return  vOnFrameList.size();
			vOnFrameList.add(item);
		}
		return vOnFrameList.size();
	}
	/**
	 * Removes the oldest channel and returns it, or returns -1 when the queue is empty so the
	 * worker knows to sleep.
	 */
	int popframe()
	{
		int item[]=null;
		synchronized (vOnFrameList) {
			if(vOnFrameList.size()>0)
			{
				item = vOnFrameList.elementAt(0);
				vOnFrameList.remove(0);
			}
		}
		return item==null?-1:item[0];
	}

	/**
	 * Copies the core's latest frame data for the channel into the reusable iPK[ch] packet,
	 * updates the time bar, and resolves the display window. It then hands the packet to mCallback
	 * and releases the buffer. Holding the lock on this keeps the worker thread, the handler path
	 * and updateFrame from filling the same packet at once.
	 */
	private void process_onFrame(NxCoreSaturn nx, int ch) {
		synchronized (this) {
			// 종료 중일때와 app 이 비활성상태일때는 화면갱신이 필요없다.
			if (!mbExit && bUIStart) {
				iPK[ch].ch = ch;
				iPK[ch].outbuff = nx.frameInfo[ch].outbuff;
				iPK[ch].frame_type = nx.frameInfo[ch].frameType;
				iPK[ch].w = nx.frameInfo[ch].w;
				iPK[ch].h = nx.frameInfo[ch].h;
				iPK[ch].w_org = nx.frameInfo[ch].w_org;
				iPK[ch].h_org = nx.frameInfo[ch].h_org;
				iPK[ch].fps = nx.frameInfo[ch].fps;
				iPK[ch].time = (int) nx.frameInfo[ch].time;
				iPK[ch].evt_vl = nx.frameInfo[ch].videoLoss ? 1 : 0;
				iPK[ch].evt_rec = nx.frameInfo[ch].record ? 1 : 0;
				iPK[ch].evt_md = nx.frameInfo[ch].motion ? 1 : 0;
				iPK[ch].now_type = mCore.isSearch() ? 1 : 0; //0=LIVE, 1=녹화재생
				iPK[ch].search_spd = curSearchSpeed;

				// time bar 업데이트용
				NxAViewScreen.mMultiView.setTime(iPK[ch], true);

				// mbExit is checked again because core_term sets it under commandObj, not this
				// lock, so it can change while this block runs.
				if (!mbExit) {
					iPK[ch].windowid = GetWindowIdx(true, iPK[ch].ch);

					// 처음 1회만 호출
					if (!mbWaitingFrameOK && iPK[ch].windowid != -1) {
						OnCmd(10006, null, 0); // 즉 첫번째 프레임 수신이라는 의미가 담겨있다.
						mbWaitingFrameOK = true;
					}

					if (!mbExit) {
						if (mCallback != null) {
							mCallback.onPacket(iPK[ch]);
						}
					}

					((Buffer) iPK[ch].outbuff).clear();
					// The buffer belongs to the core's frameInfo; clear() resets its position and
					// limit before reuse, and the packet drops its reference so no stale frame is
					// delivered.
					iPK[ch].outbuff = null;

				}
			}
		}

	}

	@Override
	public void onFrame(NxCoreSaturn nx, int ch) {
		// Both delivery paths are skipped once core_term has set mbExit; the worker thread is
		// started on the first queued frame.
		if (!mbExit) {
			if (USING_UPDATE_THREAD) {
				if (!thonFrame.isAlive())
					thonFrame.start();
				pushframe(ch);
		   	} else
		   		process_onFrame(nx, ch);
		}
	}

	@Override
	public void RequestAudioChannel(int ch) {
		byte mCh[] = new byte[16];
		for (int i = 0; i < 16; i++) {
			mCh[i] = 0;
		}
		if (ch >= 0) {
			mCh[ch] = (byte) 1;
		}
		mCore.selectedAudioChannel = ch;
		requestChannel(2, mCh);
	}

	int oldVchmask = 0;
	int oldAchmask = 0;

	@Override
	public void requestChannel(int request, byte[] arr_ch) {
		synchronized (commandObj) {
			if (!isLogined()) {
				NxLog.e("requestChannel is skip.  not connected");
				return;
			}

			int new_chmask = NxCoreSaturn.convCH_arrary_saturn(arr_ch);
			if (request == 2
					&& mCore.getAChannelmask() == new_chmask)
				return;
			if (request == 0
					&& mCore.getVChannelmask() == new_chmask)
				return;

			CgiRequest.User.Builder u = CgiRequest.User.newBuilder();
			u.setName(mDev.user);
			u.setPassword(mDev.pw);

			CgiRequest.StreamChannel.Builder p1 = CgiRequest.StreamChannel.newBuilder();
			p1.setMode(CgiRequest.Mode.MODE_LIVE);
			p1.setStreamId(mCore.getClientID());

			int vchmask=0, achmask=0;
			if( request == 2) {
				vchmask = oldVchmask;
				achmask = new_chmask;
				oldAchmask = new_chmask;
			}
			else
			{
				vchmask = new_chmask;
				achmask = oldAchmask;
				oldVchmask = new_chmask;

				mCore.saveChannel(arr_ch);
			}

			p1.setVchmask(vchmask);
			p1.setAchmask(achmask);
			int nChannelOnCount = 0;
			for (int i = 0; i < 16 ; i++)
			{
				// Counts the selected channels in the low 16 bits: 0x5 gives 2 and
				// AUTO_STREAM_DUAL, while 0x4 or 0 gives AUTO_STREAM_MAIN.
				if((vchmask  & (1 << i)) > 0)
				{
					nChannelOnCount++;
				}
			}

			if(nChannelOnCount > 1)
			{
				p1.setAutoStream(CgiRequest.AutoStream.AUTO_STREAM_DUAL);
			}
			else
			{
				p1.setAutoStream(CgiRequest.AutoStream.AUTO_STREAM_MAIN);
			}

			p1.setHeaderOnlyMask(0);

			NxLog.d("NxNetSaturn.requestChannel  vchmask:0x"+Integer.toHexString(vchmask)+",  achmask:0x" + Integer.toHexString(achmask)+",  type:"+request+",  nChannelOnCount:"+nChannelOnCount);
			String arg = cgiProtocol.getArg(CgiRequest.Mode.MODE_CHANGE_STREAM_CHANNEL, u.build(), p1.build());
			mCore.sendmsg(mDev.ip, mDev.port, arg);

			// Storing the masks after sending makes a repeated identical request hit the early
			// returns above.
			mCore.setVChannelmask(vchmask);
			mCore.setAChannelmask(achmask);
		}
	}

	/**
	 * Cleared through OnUIStartStop; while false, process_onFrame drops frames instead of updating
	 * the screen.
	 */
	boolean bUIStart = true;
	@Override
	public void OnUIStartStop(boolean bStart) {
		NxLog.d("NxNetSaturn.OnUIStartStop "+bStart);
		bUIStart = bStart;
	}

	@Override
	public boolean connect() {
		try {
			boolean bRet = true;
			do {
				if (!core_isValid()) {
					bRet = false;
					break;
				}

				bLogined = false;
				mCore.disconnect();
				meNetProgress = 2;
				mNetSaturn = this;
				mCore.setCallback(this);
				NxLog.d(String
						.format(" NxNetSaturn.connect(ip:'%s:%d',  id:'%s')",
								mDev.ip, mDev.port, mDev.user));
				synchronized (commandObj) {
					CgiRequest.User.Builder u = CgiRequest.User.newBuilder();
					u.setName(mDev.user);
					u.setPassword(mDev.pw);

					CgiRequest.Live.Builder p1 = CgiRequest.Live.newBuilder();
					p1.setCodec(CgiRequest.Codec.CODEC_MAIN);
					p1.setAchmask(0);
					p1.setVchmask(0);
					p1.setHeaderOnlyMask(0);

					// Leaving search mode here stops the handler's code-6 end-of-search dialog
					// from firing during live viewing.
					bSearchMode = false;
					String arg = cgiProtocol.getArg(CgiRequest.Mode.MODE_LIVE, u.build(), p1.build());
					mCore.connect(mDev.ip, mDev.port, SATURN_CONNECT_TIMEOUT, arg);
					NxLog.d("NxNetSaturn.connect --");
				}
			} while (false);
			return bRet;
		} catch (Exception ex) {
		}
		catch (UnsatisfiedLinkError ex) {
		}
		return false;
	}
	
	CgiRequest.Ptzf.Cmd convsaturn_ptz(int value)
    {
	    CgiRequest.Ptzf.Cmd ret = CgiRequest.Ptzf.Cmd.CMD_STOP;
	    
	    switch ( value )
	    {
	    case 0:
	        ret = CgiRequest.Ptzf.Cmd.CMD_LEFT;
	        break;
	    case 1:
	        ret = CgiRequest.Ptzf.Cmd.CMD_RIGHT;
	        break;
	    case 2:
	        ret = CgiRequest.Ptzf.Cmd.CMD_UP;
	        break;
	    case 3:
	        ret = CgiRequest.Ptzf.Cmd.CMD_DOWN;
	        break;
	    case 5:
	        ret = CgiRequest.Ptzf.Cmd.CMD_STOP;
	        break;
	    case 7:
	        ret = CgiRequest.Ptzf.Cmd.CMD_ZOOM_OUT;
	        break;
	    case 8:
	        ret = CgiRequest.Ptzf.Cmd.CMD_ZOOM_IN;
	        break;
	    case 9:
	        ret = CgiRequest.Ptzf.Cmd.CMD_FOCUS_NEAR;
	        break;
	    case 10:
	        ret = CgiRequest.Ptzf.Cmd.CMD_FOCUS_FAR;
	        break;	        
	    case 11:
	        ret = CgiRequest.Ptzf.Cmd.CMD_IRIS_OPEN;
	        break;
	    case 12:
	        ret = CgiRequest.Ptzf.Cmd.CMD_IRIS_CLOSE;  
	        break;
	    case 17:
	        ret = CgiRequest.Ptzf.Cmd.CMD_PRESET_SET;
	        break;
	    case 18:
	        ret = CgiRequest.Ptzf.Cmd.CMD_PRESET_GO;
	        break;
	    case 22:
	        ret = CgiRequest.Ptzf.Cmd.CMD_MENU;
	        break;
	    case 26:
	        ret = CgiRequest.Ptzf.Cmd.CMD_TOUR;
	        break;
	    case 27:
	        ret = CgiRequest.Ptzf.Cmd.CMD_TOUR;
		    break;
	    }	    
	    return ret;
    }

	@Override
	public boolean PanTilt(int ch, int cmd, int speed) {
		CgiRequest.User.Builder u = CgiRequest.User.newBuilder();
		u.setName(mDev.user);
		u.setPassword(mDev.pw);
		
		CgiRequest.Ptzf.Builder p = CgiRequest.Ptzf.newBuilder();
		p.setChannel(ch);
		p.setCmd(convsaturn_ptz(cmd));
		
		// 26: tour start, 27: tour stop, 17/18: preset set/go
		if(26 ==  cmd  ||  27  ==  cmd)
		{
			if(26 ==  cmd)
				p.setSpeed(1);
			else
				if(27  ==  cmd)
					p.setSpeed(0);			
		}
		else
			if(17 ==  cmd  ||  18  ==  cmd)
			{
				p.setSpeed(100);
				p.setPreset(speed-1);
			}
			else
				p.setSpeed(speed);
		String cgiArg = cgiProtocol.getArg(CgiRequest.Mode.MODE_PTZF, u.build(), p.build());
		mCore.sendmsg(mDev.ip, mDev.port, cgiArg);

		return true;
	}

	@Override
	public boolean PTZPreset(int ch, int cmd, int preset) {
		return PanTilt(ch, cmd, preset);
	}

	@Override
	public int GetCurrentAudioCh(){
		return mCore.selectedAudioChannel;
	}

	@Override
	public void requestSearchinfo() {
		CgiRequest.User.Builder u = CgiRequest.User.newBuilder();
		u.setName(mDev.user);
		u.setPassword(mDev.pw);

		Calendar stime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		Calendar selectTime = Calendar.getInstance();
		stime.set(selectTime.get(Calendar.YEAR), selectTime.get(Calendar.MONTH), selectTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		
		int mintime = (int) ((stime.getTimeInMillis()/1000l/60l/60l)*60l*60l);

		int starttime = mintime;
		int endtime = starttime + 60*60;

		CgiRequest.Search.Builder p = CgiRequest.Search.newBuilder();
		int vchMask = mCore.getVChannelmask();
		NxLog.d(String.format("NxNetSaturn.startSearchInfo  [vch:0x%04x]", vchMask));
		p.setChmask(65535);
		p.setVersion(1);

		p.setHoursInclude(true);
		p.setStartTime(starttime);
		p.setEndTime(endtime);

		String cgiArg = cgiProtocol.getArg(CgiRequest.Mode.MODE_SEARCH, u.build(), p.build());
		mCore.requestSearchinfo(mDev.ip, mDev.port, cgiArg);
	}
	
	@Override
	public void requestSearchinfoMonth(long month) {
		NxLog.d("requestSearchinfoMonth month:"+month);
	    CgiRequest.User.Builder u = CgiRequest.User.newBuilder();
	    u.setName(mDev.user);
	    u.setPassword(mDev.pw);
	    
	    // month is taken as seconds and floored to the hour: 7265 gives a start of 7200 and an end
	    // of 10800. Unlike the daily query, only the current video channels are searched, and the
	    // reply arrives as sub-code 41.
	    int mintime = (int) ((month/60l/60l)*60l*60l);
	    
	    int m_start_time;
	    int m_end_time;
	    
	    m_start_time = mintime;
	    m_end_time = m_start_time+60*60;
	    
	    CgiRequest.Search.Builder p = CgiRequest.Search.newBuilder();
	    int vchMask = mCore.getVChannelmask();
	    p.setChmask(vchMask);

	    p.setVersion(1);
	    
	    p.setHoursInclude(true);
	    p.setStartTime(m_start_time);
	    p.setEndTime(m_end_time);
	    
	    String cgiArg = cgiProtocol.getArg(CgiRequest.Mode.MODE_SEARCH, u.build(), p.build());
	    mCore.requestSearchinfoMonth(month, mDev.ip, mDev.port, cgiArg);
	}

	@Override
	public void startSearch(int stime) {
		CgiRequest.User.Builder u = CgiRequest.User.newBuilder();
		u.setName(mDev.user);
		u.setPassword(mDev.pw);
        int vchMask = mCore.getVChannelmask();
        int achMask = mCore.getAChannelmask();
		NxLog.d(String.format("NxNetSaturn.startSearch time:%d [vch:0x%04x]", stime, vchMask));
		CgiRequest.Playback.Builder p = CgiRequest.Playback.newBuilder();
		p.setStartTime(stime);
		p.setVchmask(vchMask);
		p.setAchmask(achMask);
		p.setSkipMode(false);

		bSearchMode = true;
		String cgiArg = cgiProtocol.getArg(CgiRequest.Mode.MODE_PLAYBACK, u.build(), p.build());
		mCore.startSearch(mDev.ip, mDev.port, SATURN_CONNECT_TIMEOUT, cgiArg);

		//start search 한다음 pb channal 변경을 한다.
		mCore.setVChannelmask(vchMask);
		mCore.setAChannelmask(achMask);
	}

	@Override
	public void toLive() {
		if (mCore.isSearch()) {
			NxLog.d("NxNetSaturn.toLive 1");
			synchronized (commandObj) {
				connect();
				NxLog.d("NxNetSaturn.toLive 2");
				for (int i=0; i < SATURN_CONNECT_TIMEOUT*1000/20; i++)//응답을 기다리기 위하여..
				{
					if (mCore.getClientID() > 0)
						break;
					try {Thread.sleep(20);} catch (InterruptedException e) {e.printStackTrace();}
				}
				NxLog.d("NxNetSaturn.toLive 3");
			}
		}
	}
	/**
	 * Stops the current stream ID and zeroes the core's masks, so a following requestChannel with
	 * any non-zero mask is not skipped as unchanged.
	 */
	private void sendStop() {
		CgiRequest.User.Builder u = CgiRequest.User.newBuilder();
		u.setName(mDev.user);
		u.setPassword(mDev.pw);
		
		CgiRequest.StreamStop.Builder p = CgiRequest.StreamStop.newBuilder();
		p.setStreamId(mCore.getClientID());

		String cgiArg = cgiProtocol.getArg(CgiRequest.Mode.MODE_STREAM_STOP, u.build(), p.build());
		mCore.sendmsg(mDev.ip, mDev.port, cgiArg);

		mCore.setAChannelmask(0);
		mCore.setVChannelmask(0);
	}
	@Override
	public boolean setSearchSpeed(int ePlaySpeed) {
		boolean bRet = true;
		
		CgiRequest.PbControl.Cmd cmd = null;
		switch (ePlaySpeed) {
		case 2:
			if (curSearchSpeed == -1)
				cmd = CgiRequest.PbControl.Cmd.CMD_FORWARD;
			else if (curSearchSpeed > 0)
				cmd = CgiRequest.PbControl.Cmd.CMD_FASTER;
			else
				cmd = CgiRequest.PbControl.Cmd.CMD_SLOWER;
			break;
		case 1:
			cmd = CgiRequest.PbControl.Cmd.CMD_FORWARD;
			break;
		case 0:
			cmd = CgiRequest.PbControl.Cmd.CMD_PAUSE;
			break;
		case -2:
			if (curSearchSpeed == 1)
				cmd = CgiRequest.PbControl.Cmd.CMD_REVERSE;
			else
					if (curSearchSpeed > 0)
				cmd = CgiRequest.PbControl.Cmd.CMD_SLOWER;
			else
				cmd = CgiRequest.PbControl.Cmd.CMD_FASTER;
			break;
		case -1:
			cmd = CgiRequest.PbControl.Cmd.CMD_REVERSE;
			break;
		}

		NxLog.d("NxNetSaturn.setSearchSpeed speed:"+ePlaySpeed+",  to cmd : "+cmd);
		if (cmd == null)
			bRet = false;
		else {
			CgiRequest.User.Builder u = CgiRequest.User.newBuilder();
			u.setName(mDev.user);
			u.setPassword(mDev.pw);

			CgiRequest.PbControl.Builder p = CgiRequest.PbControl.newBuilder();
			p.setStreamId(mCore.getClientID());
			p.setCmd(cmd);

			String cgiArg = cgiProtocol.getArg(CgiRequest.Mode.MODE_PB_CONTROL, u.build(),p.build());
			mCore.sendmsg(mDev.ip, mDev.port, cgiArg);
		}
		return bRet;
	}

	@Override
	public int getNextHighSpeed(boolean isForward) {
		int speed = getPlaySpeed();
		if ((isForward && speed < 0) || (!isForward && speed > 0))
			speed *= -1;
		int ret = 0;
		if (speed > 0)
			ret = 2;
		else if (speed < 0)
			ret = -2;
		else if (speed == 0 && isForward)
			ret = 1;
		else if (speed == 0 && !isForward)
			ret = -1;
		return ret;
	}
	@Override
	public boolean RequestKeyFrame(boolean requestIframe) {
		mCore.requestKeyFrame(requestIframe);
		return true;
	}

	/**
	 * Set by startSearch and cleared by connect; the handler's code-6 status acts only while it is
	 * true.
	 */
	boolean bSearchMode = false;

	/**
	 * Push registration is not handled for this device: the three hooks do nothing and
	 * getPushStatus reports 0.
	 */
	@Override
	public void Check_Reg_MyPhone(String newRegid, int MyphoneType) {
	}
	
	@Override
	public void Attach_MyPhone(String device_id, String newRegid, int MyphoneType) {
	}
	
	@Override
	public void Detach_MyPhone(String newRegid, int MyphoneType) {
	}
	@Override
	public int getPushStatus() {
		return 0;
	}
	

	//----------------------------------------------------------------------------------
	synchronized void updateFrame(int chno, FrameInfo frameinfo){
		if(mbExit || mCallback==null)
			return;
		if(frameinfo.outbuff==null)
			return;
		
		mCore.mVideoFrame[chno].mPixBBuf  = frameinfo.outbuff ;
		mCore.mVideoFrame[chno].mWidth    = frameinfo.w;
		mCore.mVideoFrame[chno].mHeight   = frameinfo.h;
		iPK[chno].ch = frameinfo.ch;
		iPK[chno].frame_type = frameinfo.frameType;
		iPK[chno].w = frameinfo.w;
		iPK[chno].h = frameinfo.h;
		iPK[chno].fps = frameinfo.fps;
		iPK[chno].time = (int)frameinfo.time;
		iPK[chno].evt_vl = frameinfo.videoLoss ? 1 : 0;
		iPK[chno].evt_rec = frameinfo.record ? 1 : 0;
		iPK[chno].evt_md = frameinfo.motion ? 1 : 0;
		iPK[chno].now_type = mCore.isSearch() ? 1 : 0; //0=LIVE, 1=녹화재생

		// time bar 업데이트용 
		NxMultiView.CameraSurface surface = NxMultiView.mSurfaceArray[chno];
		// With no surface for the channel, the time bar is not updated either.
		if (surface == null) return;
		try{
			if (surface.mBitmap==null ||
					surface.mBitmap.getWidth()!=frameinfo.w || surface.mBitmap.getHeight()!=frameinfo.h){
				surface.mBitmap = Bitmap.createBitmap(frameinfo.w,frameinfo.h, Bitmap.Config.RGB_565);
			}
			if (frameinfo.outbuff.capacity()== (frameinfo.w*frameinfo.h*2))
				surface.mBitmap.copyPixelsFromBuffer(frameinfo.outbuff );
			else {
				String strLog = String.format("updateFrame  failed... :%dx%d = %d   != %d", frameinfo.w, frameinfo.h, frameinfo.w*frameinfo.h*2, frameinfo.outbuff.capacity());
				NxLog.e(strLog);
			}

		} catch (OutOfMemoryError e){ e.printStackTrace(); NxLog.e("updateFrame.OutofMemoryError!");
		} catch (RuntimeException e) { e.printStackTrace(); NxLog.e("updateFrame.RuntimeException! ");
		}

		NxAViewScreen.mMultiView.setTime(iPK[chno], true);
		
	}

	//----------------------------------------------------------------------------------
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			NxCoreSaturn core = mCore;
			switch (msg.what) {
			case 0:
				{
					FrameInfo frameinfo = (FrameInfo) msg.obj;
					int CamNum = frameinfo.ch;

					core.mCallback.onFrame(core, frameinfo.ch);
					break;
				}
			case 1:
				{
					// The audio player is created on first use; null or empty buffers are ignored.
					if(mAudioDevice==null){
						mAudioDevice = new NxPlayAudio();
					}
					if(mAudioDevice!=null){
						if(msg.obj!=null){
							byte[] buff = (byte[])msg.obj;
							if(buff.length>0){
								mAudioDevice.setAudioData(buff);
							}
						}

					}
					break;
				}			
			case 2:
				{
					switch (msg.arg1) {
						case 6:
							{
								if (bSearchMode) {
									core.disconnect();

									NxLog.e("로그 찍는다...  connect_fail");

									AlertDialog.Builder dlg = new AlertDialog.Builder(NxAViewScreen.mViewMain);
									dlg.setTitle("Warning");
									dlg.setMessage(R.string.mpr_search_end);
									dlg.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											toLive();
										}
									});
									dlg.show();
								}

								break;
							}
						// Copies the core's camera titles into a 16-slot chTitle array, replacing
						// the array only when it is missing or shorter. Slots beyond the titles
						// the core returns keep their earlier values.
						case 9:
							{
								mbExit = false;
								NxDvrInfo devinfo = GetDvrInfo();
								String[] arstrCamTitle = mCore.getCamTitle();
								if (devinfo.chTitle == null || devinfo.chTitle.length < 16)
									devinfo.chTitle = new String[16];
								for (int j=0; j<16; j++)
								{
									if(arstrCamTitle!=null && arstrCamTitle.length>j)
									{
										devinfo.chTitle[j] = arstrCamTitle[j];
									}
								}
								break;
							}
						case 39:
							{
								echoInfo info = (echoInfo) msg.obj;
								int videoLoss = info.videoLoss;
								int record = info.record;
								int motion = info.motion;
								int sensor = info.sensor;
								NxLog.d("  ClientID:" + mCore.getClientID());
								break;
							}
						// The reply's start and end seconds pass through UTC calendars for logging
						// and come back unchanged. They are posted as what 8 to the calendar or
						// list search screen, whichever NxAViewTab selects; if that screen has no
						// handler, nothing is posted.
						case 40:
							if (msg.obj != null) {
							    requestSearchInfo info = (requestSearchInfo)msg.obj;

								Calendar stime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
								stime.setTimeInMillis((long)(info.startTime)*1000l);
								Calendar etime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
								etime.setTimeInMillis((long)(info.endTime)*1000l);
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy - MM - dd  HH : mm : ss");
								sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
					            Log.i("NxCoreSaturn", "starttime = " +sdf.format(stime.getTime())+" endtime = " +sdf.format(etime.getTime()));
								Message msgUX = Message.obtain();
								msgUX.what = 8;
								msgUX.arg1 = (int)(stime.getTime().getTime()/1000l);
								msgUX.arg2 = (int)(etime.getTime().getTime()/1000l);
								if (NxAViewTab.isUsesCalendarSearch()) {
									if(NxASearchCalendar.getHandler1()!=null){
										NxASearchCalendar.getHandler1().sendMessage(msgUX);
									}
								} else {
									if(NxASearch.getHandler()!=null){
										NxASearch.getHandler().sendMessage(msgUX);
									}
								}
							}
							break;
						case 41:
							if (msg.obj != null) {
								// The month's day mask reaches the search screen as arg2 of what
								// 18.
								int daymask = (int)((requestSearchInfoMonth)msg.obj).daymask;
					            Log.i("NxCoreSaturn", "searchinfoMonth: starttime = "+daymask );
								Message msg1 = Message.obtain();
								msg1.what = 18;
								msg1.arg1 = 0;
								msg1.arg2 = daymask;
								if (NxAViewTab.isUsesCalendarSearch()) {
									if(NxASearchCalendar.getHandler1()!=null){
										NxASearchCalendar.getHandler1().sendMessage(msg1);
									}
								} else {
									if(NxASearch.getHandler()!=null){
										NxASearch.getHandler().sendMessage(msg1);
									}
								}
							}
							break; 
						// Stores the device's reported speed; for the two listed vendors, reported
						// speeds beyond 16 times in either direction are pulled back to normal
						// forward or reverse.
						case 43:
							if (msg.obj != null) {
								playbackSpeed pb = (playbackSpeed)msg.obj;
								int curspd = convPBSpeed(pb.speed);
								if (curSearchSpeed != curspd) {
									curSearchSpeed = curspd;
								}
								if(NxAViewTab.mCfg.vendor == 12  ||  NxAViewTab.mCfg.vendor == 14 )
								{
									if (curSearchSpeed > 16)
									{
										setSearchSpeed(1);
									}
									else if (curSearchSpeed < -16)
									{
										setSearchSpeed(-1);
									}
								}
							}
							break;
					}

					// Every status sub-code, including those handled above, also goes to
					// ConvAndSndCmd; codes it does not map are dropped there.
					ConvAndSndCmd(msg.arg1, msg.obj);
					break;
				}
			case 10: //video frame
				{
					synchronized (objDecode) {
						FrameInfo frameinfo = (FrameInfo) msg.obj;
						int CamNum = frameinfo.ch;
					}
					break;
				}
			case 20:
				// A search session resumes playback at the time in arg1 (seconds); otherwise the
				// live login is redone.
				if(core.isSearch()) {
					NxLog.e("로그찍는다... reconnect search");
					long stime = msg.arg1;
					Calendar sctime = Calendar.getInstance();
					sctime.setTimeInMillis(stime*1000l);
					startSearch((int) stime);
				} else {
					NxLog.e("로그찍는다... reconnect   live");
					connect();
				}
				break;
			}
		}
	};
	//----------------------------------------------------------------------------------
	private int convPBSpeed(int real)
	{
		int spd=0;
		switch(real)
		{
		
			case 0:
				spd = 1;
				break;
			case 1:
				spd = 2;
				break;
			case 2:
				spd = 4;
				break;
			case 3:
				spd = 8;
				break;
			case 4:
				spd = 16;
				break;
			case 5:
				spd = 32;
				break;
			case 6:
				spd = 64;
				break;
			case 7:
				spd = 128;
				break;
			case 8:
				spd = 300;
				break;			
			
			
			case 16:
				spd = -1;
				break;
			case 17:
				spd = -2;
				break;
			case 18:
				spd = -4;
				break;			
			case 19:
				spd = -8;
				break;
			case 20:
				spd = -16;
				break;
			case 21:
				spd = -32;
				break;
			case 22:
				spd = -64;
				break;
			case 23:
				spd = -128;
				break;
			case 24:
				spd = -300;
				break;
			
			case 32:
				spd = 3000;
				break;

			case 48:
			case 49:
			case 50:
				spd = 0;
				break;
		}
	
		return spd;
	}
	
}
