/*
 * Per-frame data: channel flags and title, image buffer, sizes and time; NxCoreSaturn.onFrame
 * keeps the newest per ch.
 */
package com.jalbeza.mprms.lib.NxCoreSaturn;

import java.nio.ByteBuffer;

public class FrameInfo {
	//모드(실시간 / 플레이)
	boolean isLive;
	boolean covert;
	boolean motion;
	boolean sensor;
	boolean record;
	boolean videoLoss;
	String chtitle;

	int fps;
	int frameType;
	int ch;
	int maxchannel;

	ByteBuffer outbuff;
	int w, h;			//image w,h
	int w_org, h_org;	//org 원본
	long time;
}
