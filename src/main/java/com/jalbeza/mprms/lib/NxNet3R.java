/*
 * Connects a native NxCore3R session to the app's NxNetCallback screen. Control calls such as
 * relay, search, PTZ, channel and audio requests pass straight to mCore. Core callbacks (onCmd,
 * onNet, onFrame, onFrameReady, onFrameAudio) are decoded here and reach the screen through OnCmd,
 * onPacket and onReady. The streamed channels are sent as a 16-entry mask with requestChannel, and
 * mChMap records which window shows each channel; map edits and frame delivery both hold
 * mRenderLock, so a frame never sees a half-rebuilt map. InitDevice and SetCallback must run
 * before connect, because connect and the callbacks use mDev and mViewScreen without null checks.
 */
package com.jalbeza.mprms.lib;

import android.graphics.Rect;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class NxNet3R implements AndroidAudioRecorder.CallbackAudio, NxRootNet,
										 NxCore3R.Callback {
	/**
	 * Channel index to window index for the live layout; its keys become the set bits of each
	 * channel request, and frame callbacks look up windows here.
	 */
	private HashMap<Integer, Integer> mChMap = new HashMap<Integer, Integer>();
	/**
	 * Channel-to-window map for the split layout kept while one channel is shown 1x1; changed only
	 * by initChannel's one-channel case and remapBackupMapOneSplit.
	 */
	private HashMap<Integer, Integer> mChMapBackup = new HashMap<Integer, Integer>();
	public  int	mCurSplitChIdxPrev		= -1;
	/**
	 * First channel of the current split page, or the single channel when expanded; -1 until a
	 * layout is set, which the integer division in SetExpandCh turns into page 0.
	 */
	public  int	mCurSplitChIdx			= -1;
	public  boolean mbExpandedMode	= false;

	/**
	 * Set once a frame for a mapped window has sent 10006 to the screen; setWaitingData clears it
	 * so the next such frame reports again.
	 */
	boolean mbWaitingFrameOK	= false;
	boolean mbExit				= false;

	private AudioDevice mAudioDevice		    = null;
	private AndroidAudioRecorder  mAudioRecoder = null;
	private Thread 		  mAudioRecorderThread = null;

	/* ------- device ---------*/
	private NxNetCallback	mViewScreen		= null;
	public  Object			mRenderLock		= new Object();	 
	public  NxDvrInfo		mDvrInfo		= new NxDvrInfo();
	/**
	 * One packet per channel 0-15; onFrame refills the same object for every frame instead of
	 * allocating.
	 */
	public	NxPacket[]		iPK				= new NxPacket[16];
	public  NxDevice		mDev            = null;

	/* -------- module -----------*/
	public	NxCore3R		mCore			= new NxCore3R();

	public NxNet3R() {
		NxLog.d("New NxNet3R");
		for(int i=0; i<16; i++) iPK[i] = new NxPacket();
	}

	public  void InitDevice(NxDevice dev) {	
		mDev = dev;
		// Zero progress makes isConnecting report false until connect sets it to 2.
		meNetProgress = 0;
	}

	public void SetCallback(NxNetCallback view) {
		NxLog.d("net SetCallback");
		mViewScreen = view;		
	}

	public void InitVar() {
	}
	
	public NxDevice getDevice() {
		return mDev;
	}
	public boolean SetRelay(int mode, int onoff, int num, int timeout)
	{
		mCore.setRelay(mode, onoff, num, timeout);
		return true;
	}
	
	public void startSearch(int svrtime) {
		mCore.startSearch(svrtime);		
	}

	public void toLive() {
		mCore.toLive();		
	}
	
	public int getNextHighSpeed(boolean increase) {
		return mCore.getNextHighSpeed(increase);
	}
	
	public boolean setSearchSpeed(int speed) {
		return mCore.playSpeed(speed);		
	}	
	
	public synchronized boolean start2wayAudio(int vch) {
		// Refused when not logged in, while a recorder already exists or while a request awaits
		// its reply, so only one 2-way session runs at a time.
		if(!isLogined() || mAudioRecoder != null || mb2wayPending) return false;
		// The pending flag takes the core's return value, so a refused request leaves nothing
		// pending and the caller gets false.
		mb2wayPending = mCore.request2wayAudio(true, vch);
		return mb2wayPending;
	}
	int mSave2WayAudioCh = -1;
	private boolean mb2wayPending = false;
	/**
	 * Runs when the core replies with command 77; without a pending request it returns at once, so
	 * a repeated 77 creates no second recorder.
	 */
	private synchronized void createAudioRecorder() {	
		if(!mb2wayPending) return;
		mb2wayPending = false;
		/* remember the current audio channel, restored when 2-way audio ends */
		mSave2WayAudioCh = mCore.getCurAudioCh();
		// Incoming audio is turned off while the microphone runs; end2wayAudio restores the
		// channel saved just above.
		RequestAudioChannel(-1);
		
		// Recorder settings depend on the DVR group, e.g. group 7 gets 16000 with 8192 and group 9
		// gets 8000 with 3200; any unlisted group gets 8000 with 4800.
		if(mDvrInfo.group == 7 || mDvrInfo.group == 2) {
			mAudioRecoder = new AndroidAudioRecorder(2, 16000, 8192);
		} else if(mDvrInfo.group == 9 || mDvrInfo.group == 11) {
			mAudioRecoder = new AndroidAudioRecorder(2, 8000, 3200);
		} else if(mDvrInfo.group == 8) {
			mAudioRecoder = new AndroidAudioRecorder(2, 8000, 16000);
		} else {
			mAudioRecoder = new AndroidAudioRecorder(2, 8000, 4800);
		}
		NxLog.d("Start Audio Aecorder...");
		mAudioRecoder.setListener(this);
		// The recorder runs on its own thread and passes each buffer to onAudio.
		mAudioRecorderThread = new Thread(mAudioRecoder);
		mAudioRecorderThread.start();
		mAudioRecoder.setRecording(true);
	}
	/**
	 * Frees the playback device that onFrameAudio creates lazily; the next audio frame would
	 * create a new one.
	 */
	private void destroyAudio() {
		if(mAudioDevice != null) {
			mAudioDevice.dispose();
			mAudioDevice = null;
			NxLog.d("destroyAudio"); 
		}
	}
	public synchronized void end2wayAudio() {
		// Without a recorder or a pending request there is no 2-way session, so this is a no-op.
		// That makes it safe to call from Destroy.
		if(mb2wayPending) {
			mb2wayPending = false;
			mCore.request2wayAudio(false /*request*/, -1);
		}
		// Recording is stopped and the thread joined before the fields are cleared, so no onAudio
		// call is still running when the saved audio channel is requested again.
		if(mAudioRecoder != null) {
			mCore.request2wayAudio(false /*request*/, -1);
			mAudioRecoder.setRecording(false);
			try {
				if(mAudioRecorderThread != null)
				mAudioRecorderThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} //join this thread.
			mAudioRecoder = null;
			mAudioRecorderThread = null;
			RequestAudioChannel(mSave2WayAudioCh);
		}		
	}	
    /**
     * Each microphone buffer goes to the core as is, except for group 1, whose buffers are
     * dropped.
     */
    public void onAudio(byte[] data, int size) {
		if(mDvrInfo.group == 1) return;
		mCore.sendAudio(data, size);	
	}

	/**
	 * mbExit is set first so onFrame stops delivering packets during teardown; the core is
	 * terminated only if the native module initialized, and any exception is swallowed so Destroy
	 * always returns.
	 */
	public void Destroy() {
		try {
			NxLog.d("NxNet destroy");
			mbExit = true;
			end2wayAudio();			
			if(mCore != null && NxCore3R.binit == true) {
				mCore.term();				
			}
			destroyAudio();
		} catch(Exception e) {
			
		}
	}
	int 			meNetProgress;
	public boolean isConnecting() {	return (meNetProgress == 0) ? false : mCore.isConnected();}
	/**
	 * Returns false instead of throwing when the native module is uninitialized or its call fails
	 * with an exception or a link error.
	 */
	public boolean isLogined() {
		try {
			if(mCore != null && NxCore3R.binit == true) 
				return mCore.isLogined();
		} catch (Exception ex) {
		} catch (UnsatisfiedLinkError e) {
		}
		return false; 
	}
	public boolean isSearch() {	return mCore.isSearch(); }

	/**
	 * Tells the screen which connection path is starting (7001 when the device uses DDNS, else
	 * 7006) before handing the device and this callback to the core; returns false when the native
	 * module is not initialized or throws.
	 */
	public boolean connect() {
		try {
			if(mCore != null && NxCore3R.binit == true) {
				meNetProgress = 2;
				OnCmd(mDev.ddnsuse == 1 ? 7001 : 7006, null, 0);
				mCore.connect(this, mDev, 7);
				return true;
			}
		} catch(Exception e) {
		} catch(UnsatisfiedLinkError link) { }
		return false;
	}

	public void	requestSearchinfo() { mCore.requestSearchinfo(); }	
	/**
	 * Every event for the screen passes through here, but only the command code and size are
	 * passed on; the buffer is not.
	 */
	public void OnCmd(int cmd, ByteBuffer bbuf, int size) {
		mViewScreen.onCmd(cmd, size);
	}

    public long SetNextConnectionTimeout() {
		return 0;
	}
    
	public boolean CanGetPacket() { return false; }	
	public NxDvrInfo GetDvrInfo()
	{
		return mDvrInfo;
	}
	public boolean RequestKeyFrame(boolean multi)
	{
		try {
			if(mCore != null) mCore.requestKeyframe(multi);
		} catch(UnsatisfiedLinkError err) {			
		}
		return true;
	}

	public void RequestAudioChannel(int vch) {
		mCore.setAudioBuffer();
		mCore.requestAudioChannel(vch);
	}
    
	public void connectByDDNS() { }
	public boolean isCovert(int vch) {
		// info_covert holds one bit per channel, e.g. vch 3 tests 0x8.
		if((mDvrInfo.info_covert & (1 << vch)) != 0) return true;
		return false;
	}
	public boolean isVideoLoss(int vch) {		
		return false;
	}
	public boolean PTZPreset(int ch, int preset, int dsptime)
	{
		mCore.pantilt(ch,  preset, dsptime, 0);
		return true;
	}
	public boolean PanTilt(int ch, int cmd, int speed)
	{
		mCore.pantilt(ch,  cmd, 0, speed);
		return true;
	}
	/**
	 * neg picks one of four flag patterns for pantiltDir; any value other than 1, 2 or 3 takes the
	 * final branch.
	 */
	public boolean PanTiltDir(int ch, int flag, int speed, int neg)
	{
		if(neg == 1) //상
			mCore.pantiltDir(ch,  1, 1, 0, 0, speed);
		else if(neg == 2) //하
			mCore.pantiltDir(ch,  0, 1, 1, 0, speed);
		else if(neg == 3) //좌
			mCore.pantiltDir(ch,  1, 0, 0, 1, speed);
		else //우
			mCore.pantiltDir(ch,  0, 0, 1, 1, speed);
		return true;
	}
	public boolean isNothing() { return true; }
	
	public Object getRenderLock() { return mRenderLock; }

	public boolean checkCovertOrRecOff(int ch) {
		// True when the channel's covert bit is clear and its record-mask bit is set.
		return ((mDvrInfo.info_covert & (1 << ch)) == 0 && (mDvrInfo.info_recmask & (1 << ch)) != 0);
	}
	
	public void RequestArm(int mode)
	{
	}
	public boolean isAuthority(int perm) {
		try
		{
			if(mCore != null)  return mCore.isAuthority(perm);
		}
		catch(UnsatisfiedLinkError exp)
		{
			
		}
		return false;
	}
	
	/**
	 * Stopping saves the current 16-byte selection and requests an all-zero mask; starting
	 * requests the saved mask again, which is all zeros if no stop came first.
	 */
	public void OnUIStartStop(boolean start) {	
		NxLog.d("OnUIStartStop " + start);
		if(mCore == null || NxCore3R.binit == false || !isLogined())
			return;
		byte[] chs;
		if(start == false)
		{
			chs = mCore.getChannel(0);
			// The copy must come before the loop below, which zeroes chs in place.
			System.arraycopy(chs, 0, mChBackup, 0, 16);
			for(int i=0; i<16; i++) chs[i] = 0;
			mCore.requestChannel(0, chs);
		}
		else
		{
			chs = mChBackup;	
			mCore.requestChannel(0, chs);					
		}
	}
    byte[] mChBackup = new byte[16];
	
	//디버깅용
	private void DebugShowReqCh(byte[] rch) {
		String st = "";
		for(int i=0; i<16; i++) st += (" " + rch[i]);
		NxLog.d(st + " == Debug");
	}
	
	/** 각종 채널셋팅 인터페이스 
	 ********************************/
	public int GetMaxCh() {  return (!isLogined()) ? 0 : mDvrInfo.maxch;	}	
	/**
	 * splitnow 1 streams only vch in window selidx; any other value rounds mCurSplitChIdx down to
	 * a page start and streams that page, e.g. index 6 with 4 windows starts at 4.
	 */
	public void SetExpandCh(int vch, int splitnow, int selidx /* 0~15 */) {
		if(!isLogined()) return;
		synchronized (mRenderLock) {
		if(splitnow == 1) { // 1x1 screen
			mCurSplitChIdx = vch;
			mChMap.clear();
			mChMap.put(vch, selidx);
			byte[] rch = new byte[16];
			for(int i=0; i<16; i++) rch[i] = 0;
			rch[vch] = 1;
			mCore.requestChannel(0, rch);
			mbExpandedMode = true;
		} else { // 가시화복원
			mbExpandedMode = false;
			//마지막 화면채널을 얻는다.
			int simin = mCurSplitChIdx / splitnow;
			mCurSplitChIdx = simin * splitnow;
			
			int windowid = 0;
			int pos = mCurSplitChIdx;

			mChMap.clear();
			byte[] chs = new byte[16];
			for(int i=0; i<splitnow; i++) {
				// Windows past maxch are skipped, and pos wraps so a last page fills from channel
				// 0: maxch 6, start 4, four windows gives channels 4, 5, 0, 1.
				if((mDvrInfo.maxch-1) < i) continue;
				pos %= mDvrInfo.maxch;
				chs[pos] = 1;
				mChMap.put(pos, windowid++);
				pos ++;
			}
			mCore.requestChannel(0, chs);			
		}
		}
	}
	
	/**
	 * op below zero pages back, above zero pages forward, zero goes to the first page; returns -1
	 * when not logged in or when paging while every channel fits on one page.
	 */
	public int SequenceNext(int op, int totalwindow, int widx, boolean isPC) { //op, val*/
		if(!mCore.isLogined()) return -1;
		if((op != 0) && (mDvrInfo.maxch <= totalwindow)) return -1;
		NxLog.d("SequenceNext : " + op + ", " + totalwindow + ", " + mCurSplitChIdx + ", " + isPC);

		synchronized (mRenderLock) {
		if(op == 0 && widx == 0) mbExpandedMode = false; //맨첫화면, 비확대상태로 셋팅	
		byte[] rch = new byte[16];//채널 리퀘스트 버퍼생성
		for(int i=0; i<16; i++) rch[i] = 0;

		mCore.clearFrame(-1); // all clear

		// 타겟 채널 결정
		if(op < 0) {
			// Going back from the first page lands on the last page: maxch 10 with 4 windows gives
			// remain 2 and start 8, while maxch 8 gives remain 0 and start 4.
			if(mCurSplitChIdx - totalwindow < 0) { //처음 이전이면 마지막 화면으로
				int remain = mDvrInfo.maxch % totalwindow;
				if(remain == 0) mCurSplitChIdx = mDvrInfo.maxch - totalwindow; 
				else mCurSplitChIdx = mDvrInfo.maxch - remain;
			} else {
				mCurSplitChIdx -= totalwindow;				
			}
		} else if(op > 0) {
			// Forward wraps and rounds down to a page start: maxch 10, 4 windows, start 8 gives 12
			// % 10 = 2, then 0.
			mCurSplitChIdx += totalwindow;
			mCurSplitChIdx %= mDvrInfo.maxch;
			
			mCurSplitChIdx = (mCurSplitChIdx / totalwindow) * totalwindow;
		} else { //첫화면이동
			mCurSplitChIdx = 0;
		}
		
		int windowid = 0;
		int pos = mCurSplitChIdx;
		
		mChMap.clear();
		for(int i=0; i<totalwindow; i++) {
			if((mDvrInfo.maxch-1) < i) continue;
			pos %= mDvrInfo.maxch;
			rch[pos] = 1;
			if(mbExpandedMode == false) {
				mChMap.put(pos, windowid++);		//ch, windowidx순서.
			} else {
				// In expanded mode every requested channel maps to the one window widx.
				mChMap.put(pos, widx);
			}
			pos++;
		}

		mCore.requestChannel(0, rch);
		}
		return 1;
	}
	
	/**
	 * Builds the first layout from the device's channel bitmask: none set shows the first
	 * totalwindow channels, exactly one set opens that channel 1x1 with a four-channel backup
	 * split, otherwise the first enabled channels fill the windows in order.
	 */
	private void initChannel(int op, int totalwindow, int widx) { //op, val*/
		if(op != 0) {
			if(mDvrInfo.maxch <= totalwindow) return;
		}
		
		NxLog.d("initChannel : " + op + ", " + totalwindow + ", " + mCurSplitChIdx + ", maxch : " + mDvrInfo.maxch);

		synchronized (mRenderLock) {
		if(op == 0 && widx == 0) mbExpandedMode = false; //맨첫화면, 비확대상태로 셋팅
		int total_cnt = mDev.getTotalCh(mDvrInfo.maxch);
		byte[] rch = new byte[16];//채널 리퀘스트 버퍼생성
		// The mask starts from mDev.ch, e.g. 0x5 selects channels 0 and 2, so the request can
		// include enabled channels that get no window below.
		for(int i=0; i<mDvrInfo.maxch; i++) {
			if((mDev.ch & (1 << i)) != 0) rch[i] = 1;
			else rch[i] = 0;
		}
		mCore.clearFrame(-1); // all clear
		int windowid = 0;
		int cnt = 0;
		mChMap.clear();
		mCurSplitChIdx = 0;

		if(total_cnt == 0) {
			for(int i=0; i<totalwindow; i++) {
				rch[i] = 1;			
				mChMap.put(i, windowid++);
			} 
		} else if(total_cnt == 1) { // 장치에 1채널만 설정된 경우
			int ch = mDev.getIdxCh1(mDvrInfo.maxch);

			mbExpandedMode = true;

			 // The backup split starts at the chosen channel and wraps: maxch 8, ch 6 gives 6, 7,
			 // 0, 1, and it is saved to the core rather than requested.
			 byte[] chs = new byte[16];
			 chs[ch] = 1;
			 chs[(ch+1)%mDvrInfo.maxch] = 1;
			 chs[(ch+2)%mDvrInfo.maxch] = 1;
			 chs[(ch+3)%mDvrInfo.maxch] = 1;
			 mCore.saveChannel(chs);

			 HashMap<Integer, Integer> tmpMap = new HashMap<Integer, Integer>();//임시리퀘스트 맵을 생성.
			 tmpMap.put(ch, 0);
			 tmpMap.put((ch+1)%mDvrInfo.maxch, 1);
			 tmpMap.put((ch+2)%mDvrInfo.maxch, 2);
			 tmpMap.put((ch+3)%mDvrInfo.maxch, 3);
			 mChMapBackup = (HashMap<Integer, Integer>)tmpMap.clone();
			 mCurSplitChIdxPrev = ch;
			 NxLog.d("1 ch mode " + ch + ", " + mChMapBackup.size());
			 mCurSplitChIdx = ch;
			 mChMap.clear();
			 mChMap.put(ch, widx);
		} else if(cnt == 1) {
			for(int i=0; i<mDvrInfo.maxch && cnt < totalwindow; i++) {
				if(rch[i] != 0) {
					mChMap.put(i, windowid++);
					cnt++;
				}
			}
		} else {
			for(int i=0; i<mDvrInfo.maxch && cnt < totalwindow; i++) {
				if(rch[i] != 0) {
					mChMap.put(i, windowid++);
					cnt++;
				}
			}
		}
		mCore.requestChannel(0, rch);		
		// A direct search time is used once and then cleared, so later layouts do not start the
		// search again.
		if(mDev.directSearchTime != 0) {
			startSearch(mDev.directSearchTime);
			mDev.directSearchTime = 0;
		}
		}
	}

	private void CheckFFmpegMemory(byte[] rch) {
		for(int i=0; i<16; i++) { }
	}
		
	public void ChangeAndReloadChannel(boolean if_err_recover,  int remch, int reqch_network_ch, int reqch_network_window, int vch, int  vch_window) {
		// Edits mChMap (remove remch, then map vch and the network channel to their windows, -1
		// skipping each) and requests exactly the channels left in it.
		synchronized (mRenderLock) {
		byte[] rch = new byte[16];	
		RemapChannel(mChMap, rch, remch, reqch_network_ch, reqch_network_window, vch, vch_window);
		mCore.requestChannel(0, rch);
		}
	}
	
	//백업맵만 수정.
	public void UpdateBackupMapOneSplit(int reqch, int selwidx) {
		synchronized (mRenderLock) {
			remapBackupMapOneSplit(reqch, selwidx);
		}
	}
	/**
	 * Puts reqch into window selwidx of the backup map; if reqch already had a window, the channel
	 * from selwidx moves there, otherwise that channel is dropped. Example: backup {6:0, 7:1, 0:2,
	 * 1:3}, reqch 0, selwidx 1 gives 0 in window 1 and 7 in window 2.
	 */
	public void remapBackupMapOneSplit(int reqch, int selwidx) {
		byte[] rch = new byte[16];
		int selch = GetChIdx(false /*backupmap*/, selwidx);
		int reqwidx = GetWindowIdx(false, reqch);
		if(reqwidx == -1) {
			RemapChannel(mChMapBackup, rch, selch, reqch, selwidx, -1, -1);
		} else {//원도우끼리 서로 교환해야할때.. 
			RemapChannel(mChMapBackup, rch, -1, reqch, selwidx, selch, reqwidx);
		}
		mCurSplitChIdx = reqch;
		mCore.saveChannel(rch);
	}
	
	/**
	 * Removal runs before the two puts and the mask is rebuilt from scratch from every key, so
	 * each key must be a channel in 0-15.
	 */
	private void RemapChannel(HashMap<Integer, Integer> map, byte[] rch, int removech, int ch1, int win1, int ch2, int win2)
	{
		for(int i=0; i<16; i++) rch[i] = 0;
		
		if(removech != -1)
			map.remove(removech);
		
		if(ch1 != -1)
			map.put(ch1, win1);
		
		if(ch2 != -1)
			map.put(ch2, win2);
		
		Set<Integer> key = map.keySet();
		for(Iterator<Integer> it=key.iterator(); it.hasNext(); ) {
			int chkey = it.next();
			rch[chkey] = 1;
		}
	}
	public int GetWindowIdx(boolean main_map_backup_map, int val) { 
		int idx = -1;
		try {
			if(main_map_backup_map) { //mainmap, chidx = val;
				// A channel that is not in the map makes get return null, and the unboxing
				// exception is caught and returned as -1.
				idx = (mChMap.size() > 0) ? mChMap.get(val) : -1;
			} else { //backupmap, chidx = val;
				idx = (mChMap.size() > 0) ? mChMapBackup.get(val) : -1;
			}
		} catch(Exception e) {
			NxLog.d("Warning GetChMap() : " + val); 
			idx = -1;
		}
		return idx;
	};

	/**
	 * Reverse lookup by a linear scan; when several channels share one window, as in expanded
	 * mode, whichever the HashMap yields first is returned.
	 */
	public int GetChIdx(boolean main_map_backup_map, int val) { 
		int chkey;
		if(main_map_backup_map) { //mainmap, windowidx = val;
			if(mChMap.size() > 0) {
				Set<Integer> key = mChMap.keySet();
				for(Iterator<Integer> it=key.iterator(); it.hasNext(); ) {
					chkey = it.next();
					int win = mChMap.get(chkey);
					if(val == win) return chkey;
				}
			}
		} else { //backupmap, windowidx = val;
			if(mChMapBackup.size() > 0) {
				Set<Integer> key = mChMapBackup.keySet();
				for(Iterator<Integer> it=key.iterator(); it.hasNext(); ) {
					chkey = it.next();
					int win = mChMapBackup.get(chkey);
					if(val == win) return chkey;
				}
			}
		}
		return -1;
	};
	
	public int GetCurrentAudioCh() { return mCore.getCurAudioCh(); }
	
	public void onCmd(NxCore3R nx, int cmd, int err) {
		int ch, type, on, ip, port;
		String strip;
		// Payloads are read from the core's shared command buffer, rewound to the start for each
		// command.
		final ByteBuffer data = nx.mCmdBBuf;
		data.position(0);
		Message msg;
		switch(cmd) {
		case 11: // 0x0b, short ch, short type, int on, int
			ch  = data.getShort();
			type  = data.getShort();
			on = data.getInt();
			data.getInt();
			// Type -1 carries a no-data value instead of a video-loss flag and reaches the screen
			// only during search.
			if(type == -1) {
				NxLog.d("no data " + on);
				if(on != -1) {			
					mDvrInfo.info_nodata = on;
					if(mCore.isSearch()) OnCmd(cmd, data, 0);
				}
			} else {
				if(on != 0) 
					mDvrInfo.info_vl    |=  (1 << ch);
				else
					mDvrInfo.info_vl    &=  ~(1 << ch);	
				OnCmd(cmd, data, 0);
			}
			return;
		// The search result goes to the search handler and is then also passed to the screen as
		// command 17.
		case 17: //  search result..
			msg = Message.obtain();
			msg.what = 8;
			msg.arg1 = data.getInt();
			msg.arg2 = data.getInt();
		
			if(NxASearch.getHandler() != null) NxASearch.getHandler().sendMessage(msg);			
			break;
		case 4: 
			cmd = 10001;
			break;
		case 77:
			createAudioRecorder();
			break;
        case 45: 	// UDP IP정보처리.
        case 96: 	// DWDNS IP정보처리
        case 98: 	// DWDNS IP정보처리
            ip = data.getInt(); //UDP
            port = data.getInt();
            // The address is stored low byte first, so bits 0-7 form the first octet: 0x0100A8C0
            // prints as 192.168.0.1.
            strip = String.format("%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
			NxLog.d(String.format("DBG ----- DDNS INFO %s:%d\r\n", strip, port));
            // A nonzero address updates the device and is passed on under its own command; zero
            // reports 10000 instead.
            if(ip != 0) { 
                mDev.ip = strip;
                mDev.port = port;
                break;
            }
            OnCmd(10000, null, 0);
            return;
		}
		OnCmd(cmd, data, 0);		
	}

	/**
	 * The connection state is passed to the screen as a command code.
	 */
	public void onNet(NxCore3R nx, int state, int logincode) {
		NxLog.d("net " + state +  ", " + logincode);
		OnCmd(state, null, 0);			
	}

	/**
	 * ch indexes the 16-entry arrays; the window lookup and the first-frame notice run under
	 * mRenderLock with the packet delivery, so they match the current map.
	 */
	public void onFrame(NxCore3R nx, int outbuf, int ch) {
		synchronized (mRenderLock) {
        	if(mbExit == true) return;
	        iPK[ch].ch = ch;
	        mCore.mVideoFrame[ch].setPacket(iPK[ch], mDvrInfo.group);

			iPK[ch].windowid = GetWindowIdx(true, ch);
	     	if(mbWaitingFrameOK == false && iPK[ch].windowid != -1) {
				OnCmd(10006, null, 0);
				mbWaitingFrameOK = true;
			}
	        if(mbExit == false && mViewScreen != null) mViewScreen.onPacket(iPK[ch]);
	    }
	 }

    /**
     * The screen returns the rectangle of the channel's window, and the core scales the decoded
     * size to it; a null rectangle leaves the scale unchanged.
     */
    public void onFrameReady(NxCore3R core, int ch, int width, int height) {
    	synchronized (mRenderLock) {
    		int idx = GetWindowIdx(true, ch);
        	Rect rc = mViewScreen.onReady(ch, idx);
        	if(rc != null) {
            	mCore.mVideoFrame[ch].setScreenScale(rc.width(), rc.height(), width, height);
        	}
		}
	}
    
    /**
     * The playback device is created on the first audio frame; a zero or negative outbuf means
     * decoding failed and nothing is played.
     */
    public void onFrameAudio(NxCore3R nx, int outbuf, int datalen) {
		if(mDvrInfo.group == 1) return;
		if(mAudioDevice == null) mAudioDevice = new AndroidAudioDevice(mDvrInfo.group);
		if(outbuf > 0) 
		mAudioDevice.writeSamples(mCore.mAudioBuf, 0, outbuf);
		else NxLog.d("Decoding failed audio");
	}

    public void setWaitingData() { mbWaitingFrameOK = false;}
    public void OnNetstatusPerSec(int val) { }

	public void Reconnect() { }
	
	//현재의 채널셋팅을 얻는다.
	public byte[] GetCurCh() { 
	try{
		if(mCore != null)
			return mCore.getChannel(0);
	}
	catch(UnsatisfiedLinkError err) {
		NxLog.e("Error GetCurCh, maybe module is not loaded.");
	}
		return null;
	}
	
	/**
	 * Returns the shared per-channel packet that onFrame refills.
	 */
	public NxPacket GetPacket(int ch) { return iPK[ch]; }

	public void requestSearchinfoMonth(long param) { }
	public void Check_Reg_MyPhone(String userid, int code) { }
	public void Attach_MyPhone(String phoneid, String userid, int code) { }
	public void Detach_MyPhone(String userid, int code) { } 
	public int getPushStatus() { return 0; };
}
