/*
 * Holds network and decoding statistics for sixteen channels, plus running totals and echo and
 * arrival flags. clearNet resets the same per-channel arrays the constructor sets, except
 * pSumPerCh. It leaves the totals, ppsSumTotal, the echo fields, info_arrived and cnt_render
 * unchanged. copyNet takes only the two totals and the per-channel fps and packet-rate figures
 * from another instance, so drop counts, skip counters and sequence numbers keep their own values.
 */
package com.jalbeza.mprms.lib;

class NetInfo {

	/**
	 * Every per-channel array has 16 slots, so channel indices must be 0 to 15.
	 */
	float fpsPerCh[] = new float[16];
	float fpsPerChNet[] = new float[16];
	float totalFrame = 0;
	int[] dropFpsPerCh = new int[16];

	int ppsPerCh[] = new int[16];
	int totalPacket = 0;
	int ppsMaxPerCh[] = new int[16];
	long[] pSumPerCh = new long[16];
	long ppsSumTotal = 0;
	int[] frameCountForSkip = new int[16];
	boolean[] bFirstDecoding = new boolean[16];
	int[] seqnum = new int[16];
	int[] cur_audio_time = new int[16];

	int noEchoTimer = 0;
	int bNoEchoDisconnect = 0;

	boolean info_arrived = false;
	
	int [] cnt_render = new int[16];
	
	NetInfo() {
		for (int i=0; i< 16; i++) {
			fpsPerCh[i] = 0;
			fpsPerChNet[i] = 0;
			dropFpsPerCh[i] =0;
			ppsPerCh[i] = 0;
			ppsMaxPerCh[i] = 0;
			pSumPerCh[i] = 0;
			frameCountForSkip[i] = 0;
			bFirstDecoding[i] = false;
			seqnum[i] = 0;
			cur_audio_time[i] = 0;
		}
	}
	
	void clearNet() {
		for (int i=0; i< 16; i++) {
			fpsPerCh[i] = 0;
			fpsPerChNet[i] = 0;
			dropFpsPerCh[i] = 0;
			ppsPerCh[i] = 0;
			ppsMaxPerCh[i] = 0;
			frameCountForSkip[i] = 0;
			bFirstDecoding[i] = false;
			seqnum[i] = 0;
			cur_audio_time[i] = 0;
		}
	}
	void copyNet(NetInfo ninfo) {
		totalFrame = ninfo.totalFrame;
		totalPacket = ninfo.totalPacket;
		
		for (int i=0; i< 16; i++) {
			fpsPerChNet[i] = ninfo.fpsPerChNet[i];
			fpsPerCh[i] = ninfo.fpsPerCh[i];
			ppsPerCh[i] = ninfo.ppsPerCh[i];
			totalFrame = ninfo.totalFrame;
			totalPacket = ninfo.totalPacket;
		}
	}

	
}
