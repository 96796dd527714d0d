/*
 * Java binding for the jni_AudioDecoder library: createAudioDecoder returns a native handle that
 * decodeAudio uses and destroyAudioDecoder frees.
 */
package com.lib.core.audio.decoder;

public class AudioDecoder {
	
	public native long createAudioDecoder(int nCh, int nChannelCount);
	
	public native void destroyAudioDecoder(long pDecoder);
	
	public native byte[] decodeAudio(long pDecoder, byte[] pData, int offset, int length);
	
	static {

		System.loadLibrary("jni_AudioDecoder");
		
		System.out.println("===jni_audio_Decoder loaded===");

	}
}
