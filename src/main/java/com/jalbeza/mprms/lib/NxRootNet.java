/*
 * Declares what a device connection offers the rest of the program: connecting and reconnecting,
 * login and authority checks, phone registration, live view and search playback, and mapping
 * between channels and windows. It also covers pan-tilt and preset control, two-way audio, relay
 * output and handing out received packets. It has no state or code of its own.
 */
package com.jalbeza.mprms.lib;

import java.nio.ByteBuffer;

public interface NxRootNet {
	void Attach_MyPhone(String id, String _token, int platform);

	void Detach_MyPhone(String id, int platform);

	void Check_Reg_MyPhone(String id, int platform);

	void SetCallback(NxNetCallback cb);

	boolean connect();

	void connectByDDNS();

	boolean isConnecting();

	boolean isAuthority(int ch);

	void Destroy();

	void Reconnect();

	void InitVar();

	void setWaitingData();

	boolean isNothing();

	boolean isLogined();

	void InitDevice(NxDevice dev);

	NxDevice getDevice();

	void OnCmd(int command, ByteBuffer cmd, int recLeft);

	int GetMaxCh();

	int SequenceNext(int winidx, int param, int step, boolean fromUI);

	boolean isSearch();

	void OnNetstatusPerSec(int status);

	boolean setSearchSpeed(int param);

	void startSearch(int ch);

	void toLive();

	boolean RequestKeyFrame(boolean fromUI);

	void SetExpandCh(int win, int maxpos, int ch);

	void ChangeAndReloadChannel(boolean isLive, int param1, int param2, int param3, int param4, int param5);

	boolean checkCovertOrRecOff(int ch);

	boolean isVideoLoss(int ch);

	void RequestAudioChannel(int ch);

	void RequestArm(int ch);

	boolean isCovert(int ch);

	int getPushStatus();

	long SetNextConnectionTimeout();

	boolean start2wayAudio(int param);

	void end2wayAudio();

	byte[] GetCurCh();

	void OnUIStartStop(boolean isStart);

	int getNextHighSpeed(boolean bforward);

	boolean PTZPreset(int ptzcmd, int iPreset, int screen_idx);

	boolean PanTiltDir(int bLenz, int iDir, int g_idx, int channel_normal);

	boolean PanTilt(int g_idx, int channel_normal, int bLenz);

	/**
	 * The returned NxPacket describes its payload through inbuff, inoffset and insize, as set by
	 * parse_header or copy.
	 */
	NxPacket GetPacket(int winidx);

	boolean CanGetPacket();

	void requestSearchinfo();

	void requestSearchinfoMonth(long time);

	int GetCurrentAudioCh();

	void UpdateBackupMapOneSplit(int ch, int monitor);

	int GetWindowIdx(boolean isExpanded, int ch);

	int GetChIdx(boolean isExpended, int win);

	NxDvrInfo GetDvrInfo();

	Object getRenderLock();

	boolean SetRelay(int mode, int onoff, int num, int timeout);

}
