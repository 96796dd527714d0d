/*
 * Abstract base for a network client that decides which of up to 16 channels to request and which
 * display window shows each one. SetExpandCh, initChannel and SequenceNext each rebuild a 16-byte
 * on/off channel mask and the channel-to-window map mChMap under mRenderLock, then send the mask
 * through the subclass's requestChannel. A second map, mChMapBackup, holds the four-window layout
 * kept while one channel is expanded. Subclasses supply connect, requestChannel and the core_*
 * hooks, and most other interface methods here do nothing or return false.
 */
package com.jalbeza.mprms.lib;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class NxNetCOMMON implements NxRootNet {
	
	public static NxNetCOMMON mNetThis = null;

	public NxNetCallback mCallback = null;
	public NxDvrInfo mDvrInfo = new NxDvrInfo();
	/**
	 * One packet slot per channel; GetPacket indexes it directly, so its channel must be 0 to 15.
	 */
	public NxPacket iPK[] = new NxPacket[16]; 
	public boolean	bLogined = false;
	public NxDevice	mDev = null;
	/**
	 * Channel mask saved by OnUIStartStop when the view stops and requested again when it
	 * restarts.
	 */
	byte[] mChBackup = new byte[16];
	/**
	 * Maps channel index to window index for the layout currently requested; GetWindowIdx and
	 * GetChIdx read it in both directions.
	 */
	private HashMap<Integer, Integer> mChMap = new HashMap<Integer, Integer>(); 
	/**
	 * Four-window layout saved by initChannel in one-channel mode and edited by
	 * remapBackupMapOneSplit.
	 */
	private HashMap<Integer, Integer> mChMapBackup = new HashMap<Integer, Integer>(); 
	public Object mRenderLock = new Object();
	public int		meNetProgress;
	public boolean mIframeState = false;
	/**
	 * First channel of the current page, or the single channel shown when expanded.
	 */
	public int mCurSplitChIdx = -1;
	public int mCurSplitChIdxPrev = -1;
	public boolean mbExpandedMode = false;
	public boolean mbWaitingFrameOK = false;

	public NxNetCOMMON() {
		for (int ch = 0; ch < 16; ch++) {
			iPK[ch] = new NxPacket();
		}
	}
	
	
	/* public functions override ----------------------------------- */
	abstract protected boolean  core_isValid();
	abstract protected void  core_term();
	abstract protected byte[] core_getChannel(int type);
	abstract protected void  core_saveChannel(byte[] reqch);
	abstract protected boolean core_isConnected();
	@Override
	public void InitDevice(NxDevice dev) {
		mDev = dev;
	}
	@Override
	public NxDevice getDevice() {
		return mDev;
	}
	@Override
	public void SetCallback(NxNetCallback view) {
		NxLog.d("net SetCallback");
		mCallback = view;
	}
	
	@Override
	public void InitVar() {
		

	}
	@Override
	public void Destroy(){
		try {
			NxLog.d("NxNetSaturn destroy");
			core_term();
		}
		catch (Exception e) {
		}
	}
	@Override
	public boolean isConnecting()	// connected to server
	{
		return core_isConnected();
	}

	
	@Override
	public boolean isLogined() {
		return bLogined;
	}

	@Override
	public boolean isSearch() {
		return false;
	}

	@Override
	public void OnNetstatusPerSec(int sec)
	{
	}
	@Override
	public void requestSearchinfo() {
	}
	@Override
	public void requestSearchinfoMonth(long month_millsec) {
	}
	/**
	 * Shows one channel alone when splitnow is 1, otherwise the page of splitnow channels holding
	 * mCurSplitChIdx. Both paths read mDvrInfo.maxch, so it must be positive before the modulo is
	 * reached.
	 */
	@Override
	public void SetExpandCh(int ch, int splitnow, int selwindowidx){
		if (isLogined() == false) {
			return;
		}
		synchronized (mRenderLock) {
			
			if (splitnow == 1) {
				mCurSplitChIdx = ch;
		        mChMap.clear();
		        mChMap.put(ch, selwindowidx);
		        byte[] rch = new byte[16];
		    	for (int i = 0; i < 16; i++) {
					rch[i] = 0;
				}
		    	// Only this channel is requested, and it is mapped to the window the caller
		    	// selected.
		    	rch[ch] = 1;
				requestChannel(0, rch);
				mbExpandedMode = true;
				// A pending search time is used once and then cleared, so a later layout change
				// does not start it again.
				if (mDev.directSearchTime != 0) {
					startSearch(mDev.directSearchTime);
					mDev.directSearchTime = 0;
				}
			}
			else {
				mbExpandedMode = false;
				// Rounds the current channel down to a page start, for example maxch 8, splitnow
				// 4, mCurSplitChIdx 6 gives page 4, with channels 4 to 7 in windows 0 to 3. The
				// first argument is not read on this path.
				int wantstart = mCurSplitChIdx / splitnow;
				mCurSplitChIdx = wantstart * splitnow;
				int start = mCurSplitChIdx;
				
		        mChMap.clear();
				int cnt = 0;
				byte[] chs = new byte[16];
				for(int i = 0 ; i < splitnow; i++) {
					// Skips slots past the channel count, so with maxch 2 and splitnow 4 only two
					// channels are requested. Channels wrap modulo maxch.
					if((mDvrInfo.maxch-1) < i) 
						continue;
					
					start = start%mDvrInfo.maxch;
					chs[start] = 1;
					
					mChMap.put(start, cnt++);
					
					start++;
				}
				requestChannel(0, chs);
				if (mDev.directSearchTime != 0) {
					startSearch(mDev.directSearchTime);
					mDev.directSearchTime = 0;
				}
			}
		}
				
	}
	public void initChannel(int ch, int splitnow, int selwindowidx) 
	{
		// For a nonzero ch, returns early when every channel already fits on one page.
		if (ch != 0) {
			if (mDvrInfo.maxch <= splitnow)
				return;
		}

		NxLog.d("initChannel : " + ch + ", " + splitnow + ", " + mCurSplitChIdx + ", maxch : " + mDvrInfo.maxch 
				+ "DirectConnect : " + mDev.directSearchTime);
		
		// With a pending search time, the view jumps straight to the page of four holding mDev.ch,
		// for example mDev.ch 6 gives channels 4 to 7.
		if (mDev.directSearchTime != 0) {
			mCurSplitChIdx = mDev.ch;
			SetExpandCh((mDev.ch/4)*4, 4, mDev.ch);
			return;
		}
		
		synchronized (mRenderLock) {
			if (ch == 0 && selwindowidx == 0) {
				mbExpandedMode = false;
			}
			int total_cnt = mDev.getTotalCh(mDvrInfo.maxch);
			byte[] rch = new byte[16];
			int cnt = 0;
			// Bit i of mDev.ch marks channel i as wanted, for i below maxch.
			for (int i = 0; i < mDvrInfo.maxch; i++) {
				if( (mDev.ch & (0x1<<i)) != 0) {
					rch[i] = 1;
				}
				else
					rch[i] = 0;
			}

			// Argument -1 drops the bitmaps of all 16 surfaces before the new layout starts.
			core_clearFrame(-1);
			
			cnt = 0;
			mChMap.clear();
			mCurSplitChIdx = 0;
			// No known mask: the first splitnow channels are requested, with channel i in window
			// i.
			if(total_cnt == 0) { //////////////// don't know mask
				for (int i = 0; i < splitnow; i++) { 
					rch[i] = 1;
					mChMap.put(i, cnt++);
				}
			}
			else if (total_cnt == 1) { ///////// 1ch mode
				// Only ch1 is shown now, but the page of four from ch1 is saved as the backup mask
				// and backup map. For example maxch 4 and ch1 2 gives channels 2, 3, 0, 1 in
				// windows 0 to 3.
				int ch1 = mDev.getIdxCh1(mDvrInfo.maxch);			
				mbExpandedMode = true;
				byte[] chs = new byte[16];
				chs[ch1] = 1;
				chs[(ch1 + 1)%mDvrInfo.maxch]= 1;
				chs[(ch1 + 2)%mDvrInfo.maxch]= 1;
				chs[(ch1 + 3)%mDvrInfo.maxch]= 1;
				core_saveChannel(chs);
				HashMap<Integer, Integer> tmpMap = new HashMap<Integer, Integer>();
				tmpMap.put(ch1, 0);
				tmpMap.put((ch1+1)%mDvrInfo.maxch, 1);
				tmpMap.put((ch1+2)%mDvrInfo.maxch, 2);
				tmpMap.put((ch1+3)%mDvrInfo.maxch, 3);
				// Replaces the backup map with the new four-window layout.
				mChMapBackup = (HashMap<Integer, Integer>) tmpMap.clone();
				mCurSplitChIdxPrev = ch1;
				NxLog.d("1 ch mode " + ch1 + ", " + mChMapBackup.size());
				mCurSplitChIdx = ch1;
				mChMap.clear();
				mChMap.put(ch1, selwindowidx);
				
			}
			else if ( cnt == 1 ){
				for (int i = 0; i < mDvrInfo.maxch && cnt < splitnow ; i++) { 
					if(rch[i] != 0) {
						mChMap.put(i, cnt++);
					}
				}
			}
			else {
				// Set channels are given consecutive windows in index order until splitnow are
				// placed. Any later set channels stay in rch and are requested, but get no window.
				for (int i = 0; i < mDvrInfo.maxch && cnt < splitnow ; i++) { 
					if(rch[i] != 0) {
						mChMap.put(i, cnt++);
					}
				}
			}
			
			requestChannel(0, rch);
			
			if (mDev.directSearchTime != 0) {
				startSearch(mDev.directSearchTime);
				mDev.directSearchTime = 0;
			}
		}		
	}
	
	/**
	 * Passes only cmd and param to the callback; buf is not forwarded.
	 */
	@Override
	public void OnCmd(int cmd, ByteBuffer buf, int param)
	{
		if (mCallback != null){
			mCallback.onCmd(cmd, param);
		}
	}
	@Override
	public long SetNextConnectionTimeout()
	{
		return 0; // default
	}
	@Override
	public boolean CanGetPacket()
	{
		return false;
	}
	@Override
	public NxDvrInfo GetDvrInfo() {
        return mDvrInfo;
    }

	@Override
	public void setWaitingData() {
		mbWaitingFrameOK = false;
	}
	@Override
	public void connectByDDNS() {
	}
	@Override
	public boolean isCovert(int ch){
		// A channel is covert when its bit is set in info_covert.
		if((mDvrInfo.info_covert & (0x1<<ch)) != 0) {
			return true;
		}
		return false;
	}
	@Override
	public boolean isVideoLoss(int ch){
		if((mDvrInfo.info_vl & (0x1<<ch)) != 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean PanTilt(int Channel, int ptzCmd, int Speed){		
		return false;
	}
	
	@Override
	public boolean PanTiltDir(int Channel, int ptzCmd, int Speed, int dir){	
		return false;
	}
	
	@Override
	public boolean PTZPreset(int Channel,int ptzCmd,int Param){
		return false;
	}
	@Override
	public boolean isNothing() {
		return true;
	}
	@Override
	public boolean SetRelay(int mode, int onoff, int num, int timeout) {
		return false;
	}

	@Override
	public void startSearch(int time) {
		
	}
	@Override
	public void toLive(){
	}
	@Override
	public boolean setSearchSpeed(int ePlaySpeed) {
		return false;
	}
	@Override
	public int getNextHighSpeed(boolean isForward) {
		return 0;
	}
	@Override
	public boolean start2wayAudio(int ch) {
		return false;
	}
	@Override
	public void end2wayAudio() {
		
	}
	
	@Override
	public boolean RequestKeyFrame(boolean onoff) {
		return false;
	}
	@Override
	public Object getRenderLock() {
		return mRenderLock;
	}
	

	@Override
	public void OnUIStartStop(boolean newstart) {
		NxLog.d("OnUIStartStop " + newstart);
		// Acts only when the core is initialised and login has succeeded.
		if (core_isValid() && isLogined() ) {
			if (newstart) {
				// Replays the saved mask, using request group 1 while in I-frame state and group 0
				// otherwise.
				if (mIframeState) {
					requestChannel(1,mChBackup);
				}
				else {
					requestChannel(0,mChBackup);
				}
			}
			else {
				// On stop, the current mask is copied into mChBackup and an all-zero mask is
				// requested. The zeroing loop expects the returned array to hold at least 16
				// entries.
				byte[] chs = core_getChannel(0);
				if (chs == null || chs.length <= 0) {
					return;
				}
				System.arraycopy(chs, 0, mChBackup, 0, chs.length);
				for (int i = 0; i < 16; i++) {
					chs[i] = 0;
				}
				requestChannel(0, chs);
			}
		}
		
	}
	@Override
	public int GetMaxCh() {
		if (isLogined() == false) {
			return 0;
		}
		return mDvrInfo.maxch;
	}
	
	/**
	 * Moves to the previous page (ch < 0), the next page (ch > 0) or the first page (ch 0).
	 * Returns -1 when not logged in or when all channels fit on one page, and 1 otherwise.
	 */
	@Override
	public int SequenceNext(int ch, int splitnow, int selwindowidx, boolean sleep) {
		if (isLogined() == false) {
			return -1;
		}
		if (ch != 0) {
			if (mDvrInfo.maxch <= splitnow)
				return -1;
		}

		NxLog.d("SequenceNext : " + ch + ", " + splitnow + ", " + mCurSplitChIdx +  ", " + sleep);
		synchronized (mRenderLock) {
			if (ch == 0 && selwindowidx == 0) {
				mbExpandedMode = false;
			}
			int cnt = 0;
			
			byte[] chs = new byte[16];
			for (int i = 0; i < 16; i++) {
				chs[i] = 0;
			}
			
			if (ch < 0) {
				// Stepping back past 0 wraps to the last page, for example maxch 10, splitnow 4
				// gives k 2, so the start is 8 and the channels are 8, 9, 0, 1.
				if (mCurSplitChIdx - splitnow < 0) {
					int k = mDvrInfo.maxch % splitnow;
					if (k == 0) {
						mCurSplitChIdx = mDvrInfo.maxch - splitnow;
					}
					else {
						mCurSplitChIdx = mDvrInfo.maxch - k;
					}
				}
				else {
					mCurSplitChIdx -= splitnow;
				}
			}
			else if (ch > 0) {
				// Forward from 8 in the same case gives 12 % 10 = 2, which is rounded down to 0.
				mCurSplitChIdx += splitnow;
				mCurSplitChIdx = mCurSplitChIdx % mDvrInfo.maxch;
				mCurSplitChIdx = (mCurSplitChIdx / splitnow) * splitnow;
			}
			else {
				mCurSplitChIdx = 0;
			}
			
			int start = mCurSplitChIdx;
			
			mChMap.clear();
			for(int i = 0 ; i < splitnow ; i++) {
				if((mDvrInfo.maxch-1) < i) 
					continue;
				
				start = start%mDvrInfo.maxch;
				chs[start] = 1;
				// In expanded mode every requested channel maps to the same selected window.
				if (mbExpandedMode) {
					mChMap.put(start, selwindowidx);
				}
				else {
					mChMap.put(start, cnt++);
				}
				
				start++;
			}
			requestChannel(0, chs);

		}
		
		return 1;
	}

	/* ch is channel index; returns its window index */
	@Override
	public int GetWindowIdx(boolean mainmap, int ch) {
		int ret = -1;
		try {	
			if (mainmap) {
				if (mChMap.size() > 0) {
					ret = mChMap.get(ch);
				}
			}
			else {
				if (mChMap.size() > 0) {
					ret = mChMapBackup.get(ch);
				}
			}
		   
		}
		catch (Exception e) {
			NxLog.d("Warning GetChMap() : " + ch);
			ret = -1;
		}
	    
		return ret;
	}
	
	@Override
	public int GetChIdx(boolean mainmap, int windowidx) {
		int ret = -1;
		if (mainmap) {
			if (mChMap.size() <= 0)
				return ret;
			Set<Integer> keys = mChMap.keySet();
			Iterator<Integer> it = keys.iterator();
			while( it.hasNext() ){
				try {
					int chkey = it.next();
					int wid = mChMap.get(chkey);
					if (windowidx == wid) {
						ret = chkey;
						break;
					}					
				}
				catch (ConcurrentModificationException e) {
					break;
				}
			}
		}
		else {
			if (mChMapBackup.size() <= 0)
				return ret;
			Set<Integer> keys = mChMapBackup.keySet();
			Iterator<Integer> it = keys.iterator();
			while( it.hasNext() ){
				int chkey = it.next();
				int wid = mChMapBackup.get(chkey);
				if (windowidx == wid) {
					ret = chkey;
					break;
				}
			}
		}
		
		return ret;
	}
	
	@Override
	public boolean checkCovertOrRecOff(int ch) {
		// True only when the channel is not covert and its bit is set in info_recmask.
		return (mDvrInfo.info_covert & (0x1<<ch)) == 0 && (mDvrInfo.info_recmask & (0x1<<ch)) != 0;
	}
	
	@Override
	public boolean isAuthority(int authbase) { 
		return true;
	}
	/**
	 * Clears rch, applies the removal and up to two insertions (-1 skips a step), then marks every
	 * key left in the map in rch. Keys must be 0 to 15 to index rch.
	 */
	private void RemapChannel(HashMap<Integer, Integer> map, byte[] rch, 
			int del_ch, int ch1, int w1, int ch2, int w2) {
		
		
		for (int i = 0; i < 16; i++) {
			rch[i] = 0;
		}
		
		if (del_ch != -1) {
			map.remove(del_ch);
		}
		if (ch1 != -1) {
			map.put(ch1, w1);
		}
		if (ch2 != -1) {
			map.put(ch2, w2);
		}
		
		Set<Integer> keys = map.keySet();
		Iterator<Integer> it = keys.iterator();
		while( it.hasNext() ){
			int chkey = it.next();
			rch[chkey] = 1; 
		}
		
	}
	
	@Override
	public void ChangeAndReloadChannel(boolean main_map, int del_ch, int ch1, int w1, int ch2, int w2) {
		synchronized (mRenderLock) {
			
			byte[] rch = new byte[16];
			
			//reset, set to server
			RemapChannel(mChMap, rch, del_ch, ch1, w1, ch2, w2);
			
			// In I-frame state, groups 7 and 10 first get a group 0 request, then every group gets
			// a group 1 request.
			if (mIframeState) {
				if (mDvrInfo.group == 7 || mDvrInfo.group == 10) {
					requestChannel(0, rch);						
				}
				requestChannel(1, rch);
			}
			else {
				requestChannel(0, rch);
			}
			
		}
		
	}
	@Override
	public void UpdateBackupMapOneSplit(int del_ch, int w1) {
		synchronized (mRenderLock) {
			remapBackupMapOneSplit(del_ch, w1);
		}
	}

	/**
	 * ch1 is the backup channel now in window w1, and w2 is the window del_ch already holds, or -1
	 * if it has none.
	 */
	public void remapBackupMapOneSplit(int del_ch, int w1) {
		
		byte[] rch = new byte[16];
		int ch1 = GetChIdx(false, w1);
		int w2 = GetWindowIdx(false, del_ch);
		
		// del_ch is not in the layout: it replaces ch1 in window w1.
		if (w2 == -1) {
			RemapChannel(mChMapBackup, rch, ch1, del_ch, w1, -1, -1);
		}
		else {
			// del_ch is already present: it swaps windows with ch1. For example {2:0, 3:1, 0:2,
			// 1:3} with del_ch 0 and w1 0 becomes {0:0, 3:1, 2:2, 1:3}.
			RemapChannel(mChMapBackup, rch, -1, del_ch, w1, ch1, w2);
		}
		mCurSplitChIdx = del_ch;
		
		// The edited mask is only stored through the hook, not requested from the device.
		core_saveChannel(rch);

	}
	@Override
	public int GetCurrentAudioCh() 
	{
		return 0;
	}
	@Override
	public void RequestAudioChannel(int ch) 
	{
		
	}
	@Override
	public void Reconnect() {}
	@Override
	public byte[] GetCurCh() {
		return core_getChannel(0);
	}
	@Override
	public void RequestArm(int ch) {
		
	}
	@Override
	public NxPacket GetPacket(int ch) 
	{
		return iPK[ch];
	}
	
	@Override
	abstract public boolean connect();
	abstract public void requestChannel(int group, byte[] ch) ;
	
	
	protected void core_clearFrame(int ch) {

		// Recycles the surface bitmap and nulls it, for one channel or, with -1, for all 16
		// surfaces.
		if(ch == -1) {
			for(int i = 0 ; i < 16; i++) {
				NxMultiView.CameraSurface s = NxMultiView.mSurfaceArray[i];
				
				if (s != null && s.mBitmap != null){
					s.mBitmap.recycle();
					s.mBitmap = null;
				}
			}
			return;
		}
		
		NxMultiView.CameraSurface s = NxMultiView.mSurfaceArray[ch];
		
		if (s != null && s.mBitmap != null){
			s.mBitmap.recycle();
			s.mBitmap = null;
		}

	}
}
