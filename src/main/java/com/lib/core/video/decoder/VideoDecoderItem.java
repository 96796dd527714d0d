/*
 * Holds a channel, an identifier, a width and a height as longs, with no behaviour.
 */
package com.lib.core.video.decoder;

public class VideoDecoderItem {

	public long mCh;
	public long mID;
	public long mWidth;
	public long mHeight;
}
