/*
 * Holds a channel value and an identifier as longs, with no behaviour of its own.
 */
package com.lib.core.audio.decoder;

public class AudioDecoderItem {
	public long mCh;
	public long mID;
}
