/*
 * Holds one video frame: a fixed 32-byte little-endian header and a pixel buffer of two bytes per
 * pixel. The pixel buffer is reallocated only when the size changes. setSize must run before
 * setPacket, which rewinds both buffers and hands them to an NxPacket along with the frame's size,
 * fps and speed.
 */
package com.jalbeza.mprms.lib;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IxVideoFrame {
	public byte[] mHeaderBuf = new byte[32];
	public ByteBuffer mHeaderBBuf;

	public byte[] mPixbuf;
	public ByteBuffer mPixBBuf;
	public int mImgIdx = 0;
	public int mHeight = 0;
	public int mWidth = 0;

	public int mFps;
	public int mSpd;

	public IxVideoFrame() {
		mPixbuf = null;
		mHeaderBBuf = ByteBuffer.wrap(mHeaderBuf, 0, 32);
		mHeaderBBuf.order(ByteOrder.LITTLE_ENDIAN);
	}

	public int setSize(int w, int h, int imgIdx) {
		mImgIdx = imgIdx;
		if (mPixbuf == null || w != mWidth || h != mHeight) {
			// For example, 640x480 gives 2*640*480 = 614,400 bytes.
			mPixbuf = new byte[2 * w * h];
			mWidth = w;
			mHeight = h;
			mPixBBuf = ByteBuffer.wrap(mPixbuf, 0, 2 * w * h);
		}
		return 0;
	}

	public void setPacket(NxPacket nvp, int ptype) {
		nvp.search_spd = mSpd;
		nvp.w = mWidth;
		nvp.h = mHeight;
		nvp.fps = mFps;

		((Buffer) mHeaderBBuf).position(0);
		nvp.parse_header(mHeaderBBuf, ptype);

		((Buffer) mPixBBuf).position(0);
		nvp.outbuff = mPixBBuf;
	}

}
