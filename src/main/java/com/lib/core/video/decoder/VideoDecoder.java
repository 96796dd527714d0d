/*
 * Java binding for the jni_VideoDecoder library: createVideoDecoder returns a handle that
 * decodeVideo and getdecodeVideoImage take and destroyVideoDecoder frees. getdecodeVideoImage
 * writes the image into a caller-supplied Bitmap.
 */
package com.lib.core.video.decoder;

import android.graphics.Bitmap;

public class VideoDecoder {
	
	public native long createVideoDecoder(int nCh);
	
	public native void destroyVideoDecoder(long pDecoder);
	
	public native int decodeVideo(long pDecoder, byte[] pData, long pts, int offset, int length);
	
	public native int getdecodeVideoImage(long pDecoder, int nWidth, int nHeight, Bitmap bm, int out_format);

	static {
		System.loadLibrary("jni_VideoDecoder");
		System.out.printf("=================Load jni_VideoDecoder=============\n");
	}
	
	
}
