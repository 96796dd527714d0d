/*
 * Holds package-private fields for one frame: a buffer, sizes, channel data, time and flags, which
 * the empty constructor leaves at their defaults.
 */
package com.jalbeza.mprms.lib.NxCoreFocus;

import java.nio.ByteBuffer;

public class FrameInfo {

	ByteBuffer outbuff = null;
	int w;
	int h;
	int w_org;
	int h_org;
	int frameType;
	int maxchannel;
	int ch;
	int fps;
	long time = 0;
	boolean isLive;
	boolean videoLoss = false;
	boolean motion = false;
	boolean sensor = false;
	boolean record = false;
	boolean covert = false;
	String chtitle = null;
			
	public FrameInfo(){
		
	}	
}
