/*
 * Connects a native NxCore session to the viewer UI. Calls from the UI, such as search, PTZ,
 * relay, arm, audio channel and channel layout, are forwarded to mCore. NxCore callbacks (onCmd,
 * onNet, onFrame, onFrameReady, onFrameAudio) are decoded into mDvrInfo and passed to the
 * NxNetCallback given to SetCallback. Two maps link channels to screen windows: mChMap for the
 * live split and mChMapBackup for the one-channel layout. Every layout change rebuilds a 16-byte
 * channel mask and sends it through requestChannel, with map edits and frame delivery serialized
 * on mRenderLock. Call InitDevice and SetCallback before connect, because connect and every
 * command reach mViewScreen through OnCmd. Two-way audio is a handshake: start2wayAudio asks,
 * command 77 starts the recorder, and end2wayAudio stops it.
 */
package com.jalbeza.mprms.lib;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Message;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Acts as the recorder's listener (onAudio), the UI-facing NxRootNet, and the receiver of every
 * NxCore callback.
 */
public class NxNet implements AndroidAudioRecorder.CallbackAudio, NxRootNet, NxCore.Callback {
    public interface Callback {
        public Rect onReady(int ch, int windowid);

        public void onPacket(NxPacket pk);
        public void onCmd(int cmd, int arg);
    }

    /**
     * Static, so the flag is shared by every instance; Destroy sets it, and onFrame drops frames
     * while it is true.
     */
    public static boolean mbExit = false;
    /**
     * Returns the value just stored, so a caller can set and test the flag in one expression.
     */
    public static boolean setExitFlag(boolean bExit)
    {
        mbExit = bExit;
        return mbExit;
    }

    // channel -> window maps
    private HashMap<Integer, Integer> mChMap = new HashMap<>();
    /**
     * One-channel layout: up to four channels mapped to window slots 0 to 3, filled by initChannel
     * and edited by remapBackupMapOneSplit; read when GetWindowIdx or GetChIdx get false.
     */
    private HashMap<Integer, Integer> mChMapBackup = new HashMap<>();
    /**
     * Set only by initChannel, to the chosen channel in one-channel mode.
     */
    public int mCurSplitChIdxPrev = -1;
    /**
     * First channel of the current page in split view, or the shown channel after an expand;
     * starts at -1 until a layout is built.
     */
    public int mCurSplitChIdx = -1;
    public boolean mbExpandedMode = false;
    /**
     * Reset by setWaitingData; onFrame raises command 10006 once, on the first frame that maps to
     * a window, then sets this.
     */
    boolean mbWaitingFrameOK = false;
    private AudioDevice mAudioDevice = null;
    private AndroidAudioRecorder mAudioRecoder = null;
    private Thread mAudioRecorderThread = null;
    private NxNetCallback mViewScreen = null;
    public Object mRenderLock = new Object();
    public NxDvrInfo mDvrInfo = new NxDvrInfo();
    /**
     * A single packet object reused for every frame, so a receiver of onPacket sees the same
     * instance each time, and its fields change on the next frame.
     */
    public NxPacket iPK = new NxPacket();
    public NxDevice mDev = null;
    public NxCore mCore = new NxCore();
    byte mChBackup[] = null; // channels OnUIStartStop(false) stopped; null until then
    /**
     * Audio channel that was playing when the talk session started, restored by end2wayAudio.
     */
    int mSave2WayAudioCh = -1;
    /**
     * True from a request that the device accepted until command 77 arrives or end2wayAudio
     * withdraws it.
     */
    private boolean mb2wayPending = false;
    /**
     * Connection stage: 0 after InitDevice, 2 once connect starts, 3 once login info (command 4)
     * is decoded; isConnecting reports false while it is 0.
     */
    int meNetProgress;
    /**
     * Chooses the stream kinds that channel requests use: stream 0 alone when false, stream 1
     * (plus stream 0 for groups 7 and 10) when true.
     */
    public boolean mIframeState = false;
    /**
     * When true, GetWindowIdx and GetChIdx compute positions arithmetically from the split size
     * instead of reading the maps.
     */
    boolean bIsTest = false;

    public NxNet() {
        NxLog.d("New NxNet");
    }

    @Override
    public void InitDevice(NxDevice dev) {
        this.mDev = dev;
        this.meNetProgress = 0;
    }

    @Override
    public void SetCallback(NxNetCallback cb) {
        NxLog.d("net SetCallback");
        this.mViewScreen = cb;
    }

    @Override
    public void InitVar() {

    }

    @Override
    public NxDevice getDevice() {
        return this.mDev;
    }

    @Override
    public boolean SetRelay(int type, int onoff, int nidx, int stime) {
        mCore.setRelay(type, onoff, nidx, stime);
        return true;
    }

    @Override
    public void startSearch(int stime) {
        mCore.startSearch(stime);
    }

    @Override
    public void toLive() {
        mCore.toLive();
    }

    @Override
    public int getNextHighSpeed(boolean isForward) {
        return mCore.getNextHighSpeed(isForward);
    }

    @Override
    public boolean setSearchSpeed(int speed) {
        return mCore.playSpeed(speed);
    }

    @Override
    public synchronized boolean start2wayAudio(int ch) {
        if (!isLogined()) return false;
        // A recorder that still exists, or a request that awaits its reply, means a session is
        // running; the recorder itself starts later, when command 77 confirms.
        if (mAudioRecoder != null || mb2wayPending) return false;
        // Pending is set only if the core accepts the request, so a refused request leaves nothing
        // pending and the call can be retried.
        mb2wayPending = mCore.request2wayAudio(true, ch);
        return mb2wayPending;
    }

    /**
     * Runs when command 77 arrives. The guard drops a confirmation that has no pending request,
     * such as one that arrives after end2wayAudio withdrew it.
     */
    private synchronized void createAudioRecorder() {
        if (!mb2wayPending) return;
        mb2wayPending = false;
        // The playing channel is saved before -1 is sent as the audio channel; end2wayAudio sends
        // the saved value back.
        mSave2WayAudioCh = mCore.getCurAudioCh();

        RequestAudioChannel(-1);

        // Recorder settings depend on the device group: 16000 as the second argument for groups 7
        // and 2, and 8000 otherwise. The third argument is 8192, 3200 (groups 9 and 11), 16000
        // (group 8) or 4800 for the rest; for example, group 9 builds (2, 8000, 3200).
        if (mDvrInfo.group == 7 || mDvrInfo.group == 2)
            mAudioRecoder = new AndroidAudioRecorder(2, 16000, 8192);
        else if (mDvrInfo.group == 9 || mDvrInfo.group == 11)
            mAudioRecoder = new AndroidAudioRecorder(2, 8000, 3200);
        else if (mDvrInfo.group == 8) {
            mAudioRecoder = new AndroidAudioRecorder(2, 8000, 16000);
        } else {
            mAudioRecoder = new AndroidAudioRecorder(2, 8000, 4800);
        }

        NxLog.d("Start Audio Aecorder...");
        // The listener is set before the thread starts, so onAudio is in place before any buffer
        // is produced; recording is switched on last.
        mAudioRecoder.setListener(this);
        mAudioRecorderThread = new Thread(mAudioRecoder);
        mAudioRecorderThread.start();
        mAudioRecoder.setRecording(true);
    }

    /**
     * The playback device is created lazily by onFrameAudio; after disposal the next audio frame
     * builds a new one.
     */
    public void destroyAudio() {
        if (mAudioDevice != null) {
            mAudioDevice.dispose();
            mAudioDevice = null;
            NxLog.d("destroyAudio");
        }
    }

    @Override
    public synchronized void end2wayAudio() {
        // The device is told first, then recording is stopped and the thread joined, so no buffer
        // is sent after the stream closes. A request still awaiting its reply is withdrawn.
        if (mb2wayPending) {
            mb2wayPending = false;
            mCore.request2wayAudio(false, -1);
        }
        if (mAudioRecoder != null) {
            // A running session is told to stop even though a pending request was already
            // withdrawn above; the two cases are exclusive because start2wayAudio refuses while
            // either is active.
            mCore.request2wayAudio(false, -1);

            mAudioRecoder.setRecording(false);

            try {
                // join blocks the caller until the recorder thread returns after
                // setRecording(false).
                if (mAudioRecorderThread != null)
                    mAudioRecorderThread.join();
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }

            // Clearing both fields lets start2wayAudio accept a new session.
            mAudioRecoder = null;
            mAudioRecorderThread = null;

            RequestAudioChannel(mSave2WayAudioCh);
        }
    }

    @Override
    public void onAudio(byte[] data, int size) {
        if (mDvrInfo.group == 1) {
            return;
        }

        mCore.sendAudio(data, size);
    }

    @Override
    public void Destroy() {
        try {
            NxLog.d("NxNet destroy");
            mbExit = true;
            end2wayAudio();

            if (mCore != null && NxCore.binit)
                mCore.term();

            destroyAudio();
        } catch (Exception e) {

        }
    }

    @Override
    public boolean isConnecting() {
        if (meNetProgress == 0) return false;
        return mCore.isConnected();
    }

    @Override
    public boolean isLogined() {
        try {
            if (mCore == null) return false;
            if (NxCore.binit == false) return false;

            return mCore.isLogined();
        } catch (Exception | UnsatisfiedLinkError e) {
            return false;
        }
    }

    @Override
    public boolean isSearch() {
        return mCore.isSearch();
    }

    @Override
    public boolean connect() {
        try {
            if (mCore == null || NxCore.binit == false) return false;

            meNetProgress = 2;

            // The UI is told which route is used before connecting: command 7001 for a DDNS
            // lookup, 7006 otherwise.
            if (mDev.ddnsuse == 1)
                OnCmd(7001, null, 0);
            else
                OnCmd(7006, null, 0);

            // The third argument to connect is 5 when the app config vendor is 1, and 7 for every
            // other vendor.
            if (NxAViewTab.mCfg.vendor == 1) {
                mCore.connect(this, mDev, 5);
            } else {
                mCore.connect(this, mDev, 7);
            }
        } catch (Exception | UnsatisfiedLinkError e) {
            return false; // maybe not loaded library
        }
        return true;
    }

    @Override
    public void requestSearchinfo() {
        mCore.requestSearchinfo();
    }

    @Override
    public void requestSearchinfoMonth(long datems) {
        mCore.requestSearchinfoMonth(datems);
    }

    @Override
    public void connectByDDNS() {
    }

    @Override
    public boolean isNothing() {
        return true;
    }

    @Override
    public void OnCmd(int cmd, ByteBuffer bb, int result) {
        mViewScreen.onCmd(cmd, result);
    }


    @Override
    public long SetNextConnectionTimeout() {
        return 0;
    }

    @Override
    public boolean CanGetPacket() {
        return false;
    }

    @Override
    public NxDvrInfo GetDvrInfo() {
        return mDvrInfo;
    }

    @Override
    public boolean RequestKeyFrame(boolean useKey) {

        mIframeState = useKey;
        try {
            if (mCore != null) {
                mCore.requestKeyframe(useKey);
            }
        } catch (UnsatisfiedLinkError e) {
            // maybe not loaded library
        }
        return true;
    }

    @Override
    public void RequestAudioChannel(int ch) {
        NxLog.e("NxNet.RequestAudioChannel [ch: " + ch + "]");
        // The audio buffer is reset before the channel switch.
        mCore.setAudioBuffer();
        mCore.requestAudioChannel(ch);
    }

    @Override
    public boolean isCovert(int ch) {
        if ((mDvrInfo.info_covert & (1 << ch)) != 0) return true;
        else return false;
    }

    @Override
    public boolean isVideoLoss(int ch) {
        if ((mDvrInfo.info_vl & (1 << ch)) != 0) return true;
        else return false;
    }

    @Override
    public void RequestArm(int val) {
        if (!isLogined()) return;
        mCore.requestArm(val);
    }

    @Override
    public boolean PTZPreset(int channel, int presetCmd, int preset) {
        // Reuses the pan-tilt call with the preset command in the direction slot, the preset
        // number in the third, and level 0.
        mCore.pantilt(channel, presetCmd, preset, 0);
        return true;
    }

    @Override
    public NxPacket GetPacket(int ch) {
        return iPK;
    }

    @Override
    public boolean PanTilt(int channel, int direction, int level) {
        mCore.pantilt(channel, direction, 0, level);
        return true;
    }

    @Override
    public boolean PanTiltDir(int chId, int direction, int level, int dir_idx) {
        if (dir_idx == 1) {
            mCore.pantiltDir(chId, 1, 1, 0, 0, level);
        } else if (dir_idx == 2) {
            mCore.pantiltDir(chId, 0, 1, 1, 0, level);
        } else if (dir_idx == 3) {
            mCore.pantiltDir(chId, 1, 0, 0, 1, level);
        } else { // 4
            mCore.pantiltDir(chId, 0, 0, 1, 1, level);
        }

        return true;
    }

    @Override
    public Object getRenderLock() {
        return mRenderLock;
    }

    @Override
    public boolean checkCovertOrRecOff(int ch) {
        if ((mDvrInfo.info_covert & (1 << ch)) == 0 && (mDvrInfo.info_recmask & (1 << ch)) != 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isAuthority(int mask) {
        try {
            if (mCore != null) {
                return mCore.isAuthority(mask);
            }
            return false;
        } catch (UnsatisfiedLinkError e) {
            return false; // maybe not loaded library
        }
    }

    @Override
    public void OnUIStartStop(boolean bStart) {
        NxLog.d("OnUIStartStop " + bStart);

        {
            if ((mCore == null) || (!NxCore.binit)) return;
            if (!isLogined()) return;

            if (bStart) {
                if (mChBackup == null) return; // nothing was stopped: the channels asked for stay
                if (mIframeState) {
                    // iframe state
                    if (mDvrInfo.group == 7 || mDvrInfo.group == 10) {
                        mCore.requestChannel(0, mChBackup);
                    }

                    mCore.requestChannel(1, mChBackup);
                } else {
                    // all state
                    mCore.requestChannel(0, mChBackup);
                }
            } else {
                // stop
                byte[] chs = mCore.getChannel(0);
                // A null set from the core leaves both the backup and the streams as they are.
                if (chs == null) {
                    return;
                }
                if (chs.length > 0) {
                    // The copy is taken before chs is zeroed in place, so the backup keeps the
                    // channels that were on.
                    mChBackup = chs.clone();

                    for (int i = 0; i < chs.length; i++)
                        chs[i] = 0;


                    if (mIframeState) {
                        // iframe state
                        if (mDvrInfo.group == 7 || mDvrInfo.group == 10) {
                            mCore.requestChannel(0, chs);
                        }

                        mCore.requestChannel(1, chs);
                    } else {
                        // all state
                        mCore.requestChannel(0, chs);
                    }
                }
            }
        }
    }

    /**
     * Reads exactly 16 entries, so ch must be at least 16 bytes long.
     */
    private void DebugShowReqCh(byte[] ch) {
        String strCh = "";
        for (int i = 0; i < 16; i++) strCh += " " + ch[i];
        NxLog.d(strCh + " == Debug");
    }

    @Override
    public int GetMaxCh() {
        if (!isLogined()) return 0;
        return mDvrInfo.maxch;
    }

    @Override
    public void SetExpandCh(int idx, int splitnow, int selwindow) {
        if (!isLogined()) return;

        {
            synchronized (mRenderLock) {
                if (splitnow == 1) {
                    mCurSplitChIdx = idx;

                    mChMap.clear();
                    mChMap.put(idx, selwindow);

                    byte[] rch = new byte[16];
                    for (int i = 0; i < 16; i++) rch[i] = 0;
                    rch[idx] = 1;

                    if (mIframeState) {
                        // iframe state
                        if (mDvrInfo.group == 7 || mDvrInfo.group == 10) {
                            mCore.requestChannel(0, rch);
                        }
                        mCore.requestChannel(1, rch);
                    } else {
                        // all state
                        mCore.requestChannel(0, rch);
                    }
                    mbExpandedMode = true;
                } else {
                    mbExpandedMode = false;

                    int idx_map = mCurSplitChIdx / splitnow;
                    mCurSplitChIdx = idx_map * splitnow;
                    int pos = mCurSplitChIdx;
                    int cnt = 0;

                    mChMap.clear();
                    byte[] chs = new byte[16];

                    for (int i = 0; i < splitnow; i++) {
                        // Caps the page at maxch windows: with maxch 2 and splitnow 4, only two
                        // channels are mapped.
                        if ((mDvrInfo.maxch - 1) < i)
                            continue;

                        pos = pos % mDvrInfo.maxch;
                        chs[pos] = 1;
                        mChMap.put(pos, cnt);
                        pos++;
                        cnt++;
                    }

                    if (mIframeState) {
                        // iframe state
                        if (mDvrInfo.group == 7 || mDvrInfo.group == 10) {
                            mCore.requestChannel(0, chs);
                        }
                        mCore.requestChannel(1, chs);
                    } else {
                        // all state
                        mCore.requestChannel(0, chs);
                    }
                }
            }
        }
    }

    @Override
    public int SequenceNext(int type, int splitnow, int selidx, boolean isSeq) {
        // type = -1 , 0, 1
        if (!mCore.isLogined()) return -1;
        if (type != 0) {
            if (mDvrInfo.maxch <= splitnow) return -1;
        }

        NxLog.d("SequenceNext : " + type + ", " + splitnow + ", " + mCurSplitChIdx + ", " + isSeq);

        synchronized (mRenderLock) {
            // Only a reset to page 0 with window 0 selected leaves expanded mode.
            if (type == 0 && selidx == 0) {
                mbExpandedMode = false;
            }

            byte[] rch = new byte[16];
            for (int i = 0; i < 16; i++) rch[i] = 0;

            // Frames held for all channels are cleared before the new set is requested.
            mCore.clearFrame(-1);

            if (type < 0) {
                // prev
                if ((mCurSplitChIdx - splitnow) < 0) {
                    int mod = mDvrInfo.maxch % splitnow;
                    if (mod == 0)
                        mCurSplitChIdx = mDvrInfo.maxch - splitnow;
                    else
                        mCurSplitChIdx = mDvrInfo.maxch - mod;
                } else
                    mCurSplitChIdx -= splitnow;
            } else if (type > 0) {
                // next
                mCurSplitChIdx += splitnow;
                mCurSplitChIdx = mCurSplitChIdx % mDvrInfo.maxch;
                mCurSplitChIdx = (mCurSplitChIdx / splitnow) * splitnow;
            } else {
                mCurSplitChIdx = 0;
            }

            int pos = mCurSplitChIdx;
            int cnt = 0;

            mChMap.clear();

            for (int i = 0; i < splitnow; i++) {
                if ((mDvrInfo.maxch - 1) < i)
                    continue;

                pos = pos % mDvrInfo.maxch;
                rch[pos] = 1;

                // In expanded mode every channel of the page maps to the one window selidx, so
                // GetChIdx for that window returns whichever of them HashMap iteration reaches
                // first.
                if (mbExpandedMode) {
                    mChMap.put(pos, selidx);
                } else {
                    mChMap.put(pos, cnt);
                    cnt++;
                }

                pos++;
            }
            if (mIframeState) {
                // iframe state
                if (mDvrInfo.group == 7 || mDvrInfo.group == 10) {
                    mCore.requestChannel(0, rch);
                }
                mCore.requestChannel(1, rch);
            } else {
                // all state
                mCore.requestChannel(0, rch);
            }

            return 1;
        }
    }

    /**
     * Builds the first layout after login (command 4 calls it with type 0, splitnow 4, selidx 0).
     * The requested mask comes from the device's channel bitmask mDev.ch, and the window map
     * depends on mDev.getTotalCh. With a count of 0, channels 0 to splitnow-1 go to windows in
     * order. With a count of 1, the view opens expanded on one channel and a four-window backup
     * layout is prepared. Otherwise the first splitnow selected channels fill windows in order;
     * for example, mDev.ch 0b1011 maps channels 0, 1 and 3 to windows 0, 1 and 2.
     */
    private void initChannel(int type, int splitnow, int selidx) {
        if (type != 0) {
            if (mDvrInfo.maxch <= splitnow) return;
        }

        NxLog.d("initChannel : " + type + ", " + splitnow + ", " + mCurSplitChIdx);
        synchronized (mRenderLock) {
            if (type == 0 && selidx == 0) {
                mbExpandedMode = false;
            }

            int total_cnt = mDev.getTotalCh(mDvrInfo.maxch);

            byte[] rch = new byte[16];
            // Bits at or above maxch are never copied, so those channels stay off.
            for (int i = 0; i < mDvrInfo.maxch; i++) {
                if ((mDev.ch & (1 << i)) != 0)
                    rch[i] = 1;
                else
                    rch[i] = 0;
            }

            mCore.clearFrame(-1);

            int pos = 0;
            int cnt = 0;
            mChMap.clear();
            mCurSplitChIdx = 0;
            if (total_cnt == 0) {
                for (int i = 0; i < splitnow; i++) {
                    rch[i] = 1;
                    mChMap.put(i, cnt);
                    cnt++;
                }
            } else if (total_cnt == 1) {
                // The backup layout takes the chosen channel and the next three, wrapping at
                // maxch; for example, with maxch 16 and pos 14 it covers 14, 15, 0 and 1. That
                // layout is saved in the core and in mChMapBackup, while the live map shows only
                // pos, in window selidx.
                pos = mDev.getIdxCh1(mDvrInfo.maxch);
                mbExpandedMode = true;

                byte[] chs = new byte[16];
                chs[pos] = 1;

                // backup ch
                chs[(pos + 1) % mDvrInfo.maxch] = 1;
                chs[(pos + 2) % mDvrInfo.maxch] = 1;
                chs[(pos + 3) % mDvrInfo.maxch] = 1;
                mCore.saveChannel(chs);

                HashMap<Integer, Integer> MapBackup = new HashMap<>();
                MapBackup.put(pos, 0);
                MapBackup.put((pos + 1) % mDvrInfo.maxch, 1);
                MapBackup.put((pos + 2) % mDvrInfo.maxch, 2);
                MapBackup.put((pos + 3) % mDvrInfo.maxch, 3);

                mChMapBackup = (HashMap<Integer, Integer>) MapBackup.clone();
                mCurSplitChIdxPrev = pos;

                NxLog.d("1 ch mode " + pos + ", " + mChMapBackup.size());
                mCurSplitChIdx = pos;
                mChMap.clear();
                mChMap.put(pos, selidx);
            } else {
                if (cnt == 1) {
                    for (int i = 0; i < mDvrInfo.maxch; i++) {
                        if (cnt >= splitnow)
                            break;

                        if (rch[i] != 0) {
                            mChMap.put(i, cnt);
                            cnt++;
                        }
                    }
                } else {
                    for (int i = 0; i < mDvrInfo.maxch; i++) {
                        if (cnt >= splitnow)
                            break;

                        if (rch[i] != 0) {
                            mChMap.put(i, cnt);
                            cnt++;
                        }
                    }
                }
            }

            if (mIframeState) {
                // iframe state
                if (mDvrInfo.group == 7 || mDvrInfo.group == 10) {
                    mCore.requestChannel(0, rch);
                }
                mCore.requestChannel(1, rch);
            } else {
                // all state
                mCore.requestChannel(0, rch);
            }

            // A direct search asked for with the device runs once after the first layout, and is
            // then cleared so later re-inits do not repeat it.
            if (mDev.directSearchTime != 0) {
                startSearch(mDev.directSearchTime);
                mDev.directSearchTime = 0;
            }
        }
    }

    /**
     * 16 is the bound because every channel mask here is 16 bytes and the title table is filled
     * for 16 channels.
     */
    private static boolean isValidMaxCh(int maxch) {
        return maxch > 0 && maxch <= 16;
    }

    private void CheckFFmpegMemory(byte[] rch) {
        for (int i = 0; i < 16; i++) {
        }
    }

    @Override
    public int GetWindowIdx(boolean bIsSplitMap, int ch) {
        int winId = -1;
        if (bIsTest) {
            int maxch = mDvrInfo.maxch;
            int splitMode = NxAViewScreen.mMultiView.mSplitNow;

            int resultMapCh = ch % 16;
            if (maxch < resultMapCh) {
                return -1;
            }

            int mapId = maxch / splitMode;
            winId = resultMapCh % splitMode;

            if (splitMode == 1) {
                return 0;
            }

            return winId;
        } else {
            try {
                if (bIsSplitMap) {
                    if (mChMap.size() > 0) {
                        Integer id = ch;
                        winId = mChMap.get(id);
                    } else {
                        winId = -1;
                    }
                } else {
                    if (mChMap.size() > 0) {
                        winId = mChMapBackup.get(ch);
                    } else {
                        winId = -1;
                    }
                }
            } catch (Exception e) {
                NxLog.d("Warning GetChMap() : " + ch);
                return -1;
            }

            return winId;
        }
    }

    @Override
    public int GetChIdx(boolean bIsSplitMap, int winId) {
        int ch = -1;
        if (bIsTest) {
            int maxch = mDvrInfo.maxch;
            int splitMode = NxAViewScreen.mMultiView.mSplitNow;

            int mapId = maxch / splitMode;
            ch = winId + (mapId * splitMode);
            return ch;
        } else {
            if (bIsSplitMap) {
                if (mChMap.size() > 0) {
                    Set<Integer> keys = mChMap.keySet();
                    Iterator<Integer> i = keys.iterator();

                    int chk, ws;
                    while (i.hasNext()) {
                        chk = i.next();
                        ws = mChMap.get(chk);
                        if (winId == ws) {
                            return chk;
                        }
                    }
                    return -1;
                } else {
                    return -1;
                }
            } else {
                if (mChMapBackup.size() > 0) {
                    Set<Integer> keys = mChMapBackup.keySet();
                    Iterator<Integer> i = keys.iterator();

                    int chk, ws;
                    while (i.hasNext()) {
                        chk = i.next();
                        ws = mChMapBackup.get(chk);
                        if (winId == ws) {
                            return chk;
                        }
                    }
                    return -1;
                } else {
                    return -1;
                }
            }
        }
    }

    @Override
    public void ChangeAndReloadChannel(boolean bIsSplitReload, int removecurch, int selch, int selidx, int delch, int delidx) {
        synchronized (mRenderLock) {
            byte chs[] = new byte[16];

            RemapChannel(mChMap, chs, removecurch, selch, selidx, delch, delidx);

            if (mIframeState) {
                // iframe state
                if (mDvrInfo.group == 7 || mDvrInfo.group == 10) {
                    mCore.requestChannel(0, chs);
                }
                mCore.requestChannel(1, chs);
            } else {
                // all state
                mCore.requestChannel(0, chs);
            }
        }
    }

    @Override
    public void UpdateBackupMapOneSplit(int reqch, int selidx) {
        synchronized (mRenderLock) {
            remapBackupMapOneSplit(reqch, selidx);
        }
    }

    /**
     * Changes one window of the one-channel layout. If reqch has no slot yet, it replaces the
     * channel in window selidx. If it already has a slot, the two channels swap. Example with
     * backup {4:0, 5:1, 6:2, 7:3}: reqch 6 and selidx 0 put 6 in window 0 and 4 in window 2, while
     * reqch 9 removes 4 and puts 9 in window 0. The result is saved in the core.
     */
    public void remapBackupMapOneSplit(int reqch, int selidx) {
        byte chs[] = new byte[16];

        int selch1 = GetChIdx(false, selidx);
        int selidx1 = GetWindowIdx(false, reqch);

        if (selidx1 == -1) {
            RemapChannel(mChMapBackup, chs, selch1, reqch, selidx, -1, -1);
        } else {
            RemapChannel(mChMapBackup, chs, -1, reqch, selidx, selch1, selidx1);
        }
        mCurSplitChIdx = reqch;

        mCore.saveChannel(chs);
    }

    /**
     * Removal runs before the two puts, so a channel both removed and re-added stays, and a later
     * put overwrites an earlier one for the same key. The mask is rebuilt from every key left in
     * the map, so keys must lie within 0 to 15.
     */
    private void RemapChannel(HashMap<Integer, Integer> chMap, byte[] chs, int removecurch, int selch, int selidx, int delch, int delidx) {
        for (int i = 0; i < 16; i++) chs[i] = 0;

        if (removecurch != -1) {
            chMap.remove(removecurch);
        }

        if (selch != -1) chMap.put(selch, selidx);
        if (delch != -1) chMap.put(delch, delidx);

        Set<Integer> keys = chMap.keySet();
        Iterator<Integer> i = keys.iterator();

        int id = 0;
        while (i.hasNext()) {
            id = i.next();
            chs[id] = 1;
        }
    }

    @Override
    public int GetCurrentAudioCh() {
        return mCore.getCurAudioCh();
    }

    @Override
    public void onCmd(NxCore core, int cmd, int result) {
        ByteBuffer bb = core.mCmdBBuf;
        bb.position(0);

        switch (cmd) {
            case 1: {
                // A 552-byte payload is the full layout: 20 bytes of ids, counts and versions, a
                // 16-byte web code, a 4-byte title type, then 16 channel titles of 32 bytes each
                // (20 + 16 + 4 + 512 = 552).
                if (result == 552) {
                    mDvrInfo.model_org = bb.getInt();
                    short maxch = bb.getShort();
                    // An invalid count leaves the rest of mDvrInfo untouched, but the command
                    // still reaches the UI at the end.
                    if (!isValidMaxCh(maxch)) {
                        Log.e("nsys", "Error connect_ok, invalid channel count " + maxch);
                        break;
                    }
                    mDvrInfo.maxch = maxch;
                    mDvrInfo.maxAudioCh = bb.getShort();
                    mDvrInfo.ntsc_pal = bb.get();
                    mDvrInfo.bandWidth = bb.get();
                    mDvrInfo.vendor = bb.get();
                    // Skips one byte of padding before the versions.
                    bb.get();
                    mDvrInfo.nw_ver = bb.getShort();
                    mDvrInfo.hw_ver = bb.getShort();
                    mDvrInfo.fw_ver = bb.getInt();

                    int pos = bb.position();

                    mDvrInfo.webcode = NxUtil.getArrayToString(bb.array(), pos, 16);
                    pos += 16;
                    bb.position(pos);

                    mDvrInfo.title_type = bb.getInt();

                    pos = bb.position();
                    for (int i = 0; i < 16; i++) {

                        // Titles from group 1 devices are multibyte strings; all others are
                        // UTF-16LE. The group is taken from the core here because mDvrInfo.group
                        // is filled only after this layout is read.
                        if (mCore.getDevGroup() == 1) {
                            mDvrInfo.chTitle[i] = NxUtil.get_Multibyte2String(bb.array(), pos, 32);
                        } else {
                            mDvrInfo.chTitle[i] = NxUtil.get_UTF_16LE_2_String(bb.array(), pos, 32);
                        }
                        pos += 32;
                    }
                } else if (result == 272) {
                    mDvrInfo.model_org = bb.getInt();
                    short maxch = bb.getShort();
                    if (!isValidMaxCh(maxch)) {
                        Log.e("nsys", "Error connect_ok, invalid channel count " + maxch);
                        break;
                    }
                    mDvrInfo.maxch = maxch;
                    mDvrInfo.maxAudioCh = bb.getShort();
                    // mark and reset let the versions be read first, because the width of the
                    // video-standard field depends on nw_ver. Before version 7 it is a 4-byte int,
                    // with bandwidth fixed at 1; from version 7 it is two single bytes.
                    bb.mark();

                    bb.getInt(); // skip ntsc_pal to peek at the versions
                    mDvrInfo.nw_ver = bb.getShort();
                    mDvrInfo.hw_ver = bb.getShort();
                    bb.reset();

                    if (mDvrInfo.nw_ver < 7) {
                        mDvrInfo.ntsc_pal = bb.getInt();
                        mDvrInfo.bandWidth = 1;
                    } else {
                        mDvrInfo.ntsc_pal = bb.get();
                        mDvrInfo.bandWidth = bb.get();
                    }
                } else {
                    // unknown;
                    Log.e("nsys", "Error connect_ok, UNKNOWN size " + result);
                    break;
                }

                // Shared by both layouts: identity comes from the core, then per-model audio
                // overrides are applied.
                mDvrInfo.iscaps = mCore.iscaps();
                mDvrInfo.group = mCore.getDevGroup();
                mDvrInfo.model = mCore.getDevModel();
                mDvrInfo.model_name = mCore.getModelName();
                mDvrInfo.model_subname = mCore.getModelSubName();

                // Groups 10 and 7 show the raw hex value. Others split a decimal value, so fw_ver
                // 10203 becomes "1.02.03".
                if (mDvrInfo.group == 10 || mDvrInfo.group == 7) {
                    mDvrInfo.fwver = Integer.toHexString(mDvrInfo.fw_ver);
                } else {
                    mDvrInfo.fwver = String.format("%d.%02d.%02d", mDvrInfo.fw_ver / 10000, (mDvrInfo.fw_ver / 100) % 100, mDvrInfo.fw_ver % 100);
                }

                if (mDvrInfo.model_org == 160 || mDvrInfo.model_org == 165) {
                    mDvrInfo.maxAudioCh = 0;
                }

                if (mDvrInfo.model_org == 200 ||
                        mDvrInfo.model_org == 201 ||
                        mDvrInfo.model_org == 202 ||
                        mDvrInfo.model_org == 203 ||
                        mDvrInfo.model_org == 204 ||
                        mDvrInfo.model_org == 205) {
                    mDvrInfo.maxAudioCh = 1;
                }

                NxLog.d(String.format("MODEL : group %d, %s(%s:%d), FW %s, NW %d", mDvrInfo.group, mDvrInfo.model_name, mDvrInfo.model_subname, mDvrInfo.vendor, mDvrInfo.fwver, mDvrInfo.nw_ver));

                // broadcast the device web code as its DDNS id
                if (mDev.appid == 1 && mDev.ddnsuse != 1) {
                    Intent editor = new Intent();
                    editor.setAction("com.jalbeza.mprms.BR_MPRMS");
                    editor.putExtra("BR_MPRMS_TYPE", 0);
                    editor.putExtra("BR_MPRMS_VENDOR", mDev.appvendor);
                    editor.putExtra("ID", mDev.id);
                    editor.putExtra("DDNSID", mDvrInfo.webcode);
                    if(NxAViewTab.mViewTab != null)
                        NxAViewTab.mViewTab.sendBroadcast(editor);
                }

                break;
            }
            // The login payload grows with nw_ver. Below 5 it carries level and authmask (authmask
            // is fixed at 0xffff for group 1), with covert 0 and recmask 0xffff. Below 11 it adds
            // covert, and from 11 it adds recmask. The first channel layout is then built and
            // requested.
            case 4: {
                if (mDvrInfo.nw_ver < 5) {
                    if (mDvrInfo.group == 1) {
                        mDvrInfo.info_level = bb.getInt();
                        mDvrInfo.info_authmask = 0xffff;
                    } else {
                        mDvrInfo.info_level = bb.getInt();
                        mDvrInfo.info_authmask = bb.getInt();
                    }

                    mDvrInfo.info_covert = 0;
                    mDvrInfo.info_recmask = 0xffff;
                } else if (mDvrInfo.nw_ver < 11) {
                    mDvrInfo.info_level = bb.getInt();
                    mDvrInfo.info_authmask = bb.getInt();
                    mDvrInfo.info_covert = bb.getInt();
                    mDvrInfo.info_recmask = 0xffff;
                } else {
                    mDvrInfo.info_level = bb.getInt();
                    mDvrInfo.info_authmask = bb.getInt();
                    mDvrInfo.info_covert = bb.getInt();
                    mDvrInfo.info_recmask = bb.getInt();
                }

                meNetProgress = 3;
                initChannel(0, 4, 0);

                break;
            }
            case 5: {
                // The reason goes to the UI as the result, and the UI receives command 5 again
                // with result 0 after the switch.
                int reason = bb.getInt();
                OnCmd(5, null, reason);
                break;
            }

            case 11: {
                mDvrInfo.info_vl = bb.getShort();   // 비디오 로스
                bb.getShort();   // 모션

                // Payload layout by version: above 15 come the disk fields, alarm-out mask, file
                // state, usage and record range; from 7 to 15 a single int disk error; older
                // versions report no error.
                if (mDvrInfo.nw_ver > 15) {
                    mDvrInfo.info_hardErr = bb.get();       // HDD ERR
                    mDvrInfo.info_hdd0t = bb.get();
                    mDvrInfo.info_hdd1t = bb.get();
                    mDvrInfo.info_hdd2t = bb.get();
                    mDvrInfo.info_hdd3t = bb.get();
                    mDvrInfo.info_hdd4t = bb.get();
                    mDvrInfo.info_hdd5t = bb.get();
                    mDvrInfo.info_hddnum = (byte) (bb.get());
                    mDvrInfo.info_adomask = bb.getShort();

                    // bit 0: overwrite, bit 1: disk full, bits 2-3: record type
                    int filestate = bb.get();
                    // Example: file state 0x0B gives overwrite 1, disk full 1 and record type 2.
                    mDvrInfo.info_overwrite = (byte) (filestate & 0x01);
                    mDvrInfo.info_diskfull = (byte) ((filestate >> 1) & 0x01);
                    mDvrInfo.info_rectype = (byte) ((filestate >> 2) & 0x03);

                    mDvrInfo.info_hddused = (byte) (bb.get());  // 자료 부족표시

                    mDvrInfo.info_rec_start = bb.getInt();
                    mDvrInfo.info_rec_end = bb.getInt();
                } else if (mDvrInfo.nw_ver > 6) {
                    mDvrInfo.info_hardErr = bb.getInt();       // HDD ERR
                } else {
                    mDvrInfo.info_hardErr = 0;
                }

                break;
            }
            case 17: {
                // Search results are posted to the calendar screen's handler or the list screen's,
                // depending on the app setting, and are dropped if that screen has no handler.
                // Command 17 is sent as what 8, and command 18 as what 18.
                Message msg = Message.obtain();
                msg.what = 8;
                msg.arg1 = bb.getInt();
                msg.arg2 = bb.getInt();

                if (NxAViewTab.isUsesCalendarSearch() == true) {
                    if (NxASearchCalendar.getHandler1() != null)
                        NxASearchCalendar.getHandler1().sendMessage(msg);
                } else {
                    if (NxASearch.getHandler() != null)
                        NxASearch.getHandler().sendMessage(msg);
                }
                break;
            }
            case 18: {
                Message msg = Message.obtain();
                msg.what = 18;
                msg.arg1 = bb.getInt();
                msg.arg2 = bb.getInt();

                if (NxAViewTab.isUsesCalendarSearch() == true) {
                    if (NxASearchCalendar.getHandler1() != null)
                        NxASearchCalendar.getHandler1().sendMessage(msg);
                } else {
                    if (NxASearch.getHandler() != null)
                        NxASearch.getHandler().sendMessage(msg);
                }
                break;
            }
            // The address int holds its lowest byte as the first dotted part. A non-zero address
            // replaces the device's ip and port, and a zero address sends command 10000 and
            // returns before the generic forward.
            case 96:
            case 45:
            {
                // data : 4byte IP, 4byte port
                int ip = bb.getInt();
                int port = bb.getInt();
                String s = String.format("%d.%d.%d.%d", (ip & 0xff), ((ip >> 8) & 0xff), ((ip >> 16) & 0xff), ((ip >> 24) & 0xff));
                NxLog.d(String.format("DBG ----- DDNS INFO %s:%d\r\n", s, port));

                if (ip != 0) {
                    mDev.ip = s;
                    mDev.port = port;
                } else {
                    OnCmd(10000, null, 0);
                    return;
                }
                break;
            }
            case 98:
            {
                // data : 4byte IP, 4byte port
                int ip = bb.getInt();
                int port = bb.getInt();
                String s = String.format("%d.%d.%d.%d", (ip & 0xff), ((ip >> 8) & 0xff), ((ip >> 16) & 0xff), ((ip >> 24) & 0xff));
                NxLog.d(String.format("DBG ----- DDNS INFO %s:%d\r\n", s, port));

                if (ip != 0) {
                    mDev.ip = s;
                    mDev.port = port;
                } else {
                    OnCmd(10000, null, 0);
                    return;
                }
                break;
            }
            // Only devices of model 8 are decoded: a 64-byte name at offset 0, one int skipped,
            // then a single channel-count byte at offset 68; the group is forced to 160.
            case 10: {
                mDvrInfo.model = mDev.model;
                if (mDvrInfo.model == 8) {
                    mDvrInfo.model_name = NxUtil.getArrayToString(bb.array(), 0, 64);
                    mDvrInfo.group = 160;
                    bb.position(64);
                    bb.getInt();
                    byte maxch = bb.get();
                    if (!isValidMaxCh(maxch)) {
                        Log.e("onCmd", "system info, invalid channel count " + maxch);
                        break;
                    }
                    mDvrInfo.maxch = maxch;

                    Log.i("onCmd", String.format("system info ('%s', cnd:%d)", mDvrInfo.model_name, mDvrInfo.maxch));
                }
                break;
            }
            case 20:
            {
                int viewcount = bb.getInt();
                OnCmd(20, null, viewcount);
                break;
            }
            // The device confirms the talk request, which starts the recorder.
            case 77: {
                createAudioRecorder();
                break;
            }
            case 3001:
            {
                NxLog.d("NVR - _N_CHANNEL_DATA");
                // Layout: one channel byte, then a 32-byte multibyte title starting at offset 1;
                // an index outside the title table is logged and ignored.
                int ch = bb.get();    // channel
                if (ch >= 0 && ch < mDvrInfo.chTitle.length) {
                    String chk = NxUtil.get_Multibyte2String(bb.array(), 1, 32);
                    mDvrInfo.chTitle[ch] = chk;
                } else {
                    NxLog.e("NVR - invalid channel " + ch);
                }

                break;
            }
            default:
                break;
        }

        OnCmd(cmd, bb, 0);
    }

    @Override
    public void onNet(NxCore nx, int cmd, int wait) {
        NxLog.d("net " + cmd + ", " + wait);
        OnCmd(cmd, null, 0);
    }

    @Override
    public void onFrame(NxCore ctl, int video_size, int ch) {
        synchronized (mRenderLock) {
            if (mbExit) return;
            iPK.ch = ch;
            mCore.mVideoFrame[ch].setPacket(iPK, mDvrInfo.group);
            iPK.windowid = GetWindowIdx(true, iPK.ch);

            if (mbWaitingFrameOK == false && iPK.windowid != -1) {
                OnCmd(10006, null, 0);
                mbWaitingFrameOK = true;
            }
            if (mbExit == false && mViewScreen != null)
                mViewScreen.onPacket(iPK);
        }
    }

    @Override
    public void onFrameReady(NxCore nx, int widx, int w_org, int h_org) {
        synchronized (mRenderLock) {
            int chidx = GetWindowIdx(true, widx);
            Rect result = mViewScreen.onReady(widx, chidx);

            if (result != null) {

                int disp1_w = result.width();
                int disp1_h = result.height();

                if (NxAViewTab.mCfg.vendor == 12 || NxAViewTab.mCfg.vendor == 14) {
                    // original size in single split view
                    if (NxAViewScreen.mMultiView.mSplitNow == 1) {
                        disp1_w = w_org;
                        disp1_h = h_org;
                    }
                }
                mCore.mVideoFrame[widx].setScreenScale(disp1_w, disp1_h, w_org, h_org);
            }
        }
    }

    @Override
    public void OnNetstatusPerSec(int v) {
    }

    @Override
    public void Reconnect() {

    }

    @Override
    public byte[] GetCurCh() {
        try {
            if (mCore != null)
                return mCore.getChannel(0);
            else
                return null;
        } catch (UnsatisfiedLinkError e) {
            // maybe not loaded library
            NxLog.e("Error GetCurCh, maybe module is not loaded.");
        }

        return null;
    }

    @Override
    public void onFrameAudio(NxCore nx, int ok, int ch) {
        if (mDvrInfo.group == 1) {
            return;
        }

        if (mAudioDevice == null) {
            mAudioDevice = new AndroidAudioDevice(mDvrInfo.group);
        }

        if (ok > 0) {
            mAudioDevice.writeSamples(mCore.mAudioBuf, 0, ok);
        } else {
            NxLog.d("Decoding failed audio");
        }
    }

    @Override
    public void setWaitingData() {
        mbWaitingFrameOK = false;
    }

    @Override
    public void Check_Reg_MyPhone(String regName, int regType) {
    }

    @Override
    public void Attach_MyPhone(String token, String regName, int attachType) {
    }

    @Override
    public void Detach_MyPhone(String regName, int attachType) {
    }

    @Override
    public int getPushStatus() {
        return 0;
    }
}
