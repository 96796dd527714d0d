package com.jalbeza.mprms.lib;

/**
 * One channel's picture as the native core fills it: the 32-byte header and the RGB565 pixels of
 * IxVideoFrame, plus the display size that the viewer hands back as a scaling hint.
 */
public class VideoFrame extends IxVideoFrame {
	public int mDispWidth = 0;
	public int mDispHeight = 0;
	public int mWidthOrg = 0;
	public int mHeightOrg = 0;

	public void setScreenScale(int dispW, int dispH, int wOrg, int hOrg) {
		mDispWidth = dispW;
		mDispHeight = dispH;
		mWidthOrg = wOrg;
		mHeightOrg = hOrg;
	}
}
