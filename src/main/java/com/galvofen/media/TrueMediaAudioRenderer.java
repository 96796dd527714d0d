/*
 * Plays 16-bit PCM through a streaming AudioTrack: Open creates and starts the track, Render
 * writes each decoded buffer to it, and Close stops and releases it. Output can be muted with
 * enableOutput without closing the track.
 */
package com.galvofen.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.nio.ByteBuffer;

public class TrueMediaAudioRenderer {
	
	 private static  String LOG_TAG = "TrueMediaAudioDecoder";

	 private AudioTrack audioTrack;
	 private boolean enabled = true;

	 public boolean Open( int freq, int channel )
	 {
		 Log.d(LOG_TAG, "Audio Renderer: " + freq + "," + channel);
		  
		 boolean opened = false;
		 
		 // channel 1 selects mono and any other count selects stereo, both for the minimum buffer
		 // size and for the track.
		 int nBuffSize = AudioTrack.getMinBufferSize(freq, channel == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);

		 Log.d(LOG_TAG, "Audio Renderer: buff size " + nBuffSize);
		 
	     // The track buffer is four times the reported minimum, and play() is called at once so
	     // that written data starts playing as it arrives.
	     audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, freq, channel == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
	         AudioFormat.ENCODING_PCM_16BIT, nBuffSize*4, AudioTrack.MODE_STREAM);
		  
	     Log.d(LOG_TAG, "Audio Renderer openned: " + audioTrack);
		  
	     audioTrack.play();
		  
	     opened = true;
		  
	     return opened;		  
	 }
	 
	 public boolean Close()
	 {
		 Log.d(LOG_TAG, "Audio Renderer closing... " + audioTrack);
		 
		 // The null check lets Close be called more than once, or before Open, without error.
		 if( audioTrack != null )
		 {
			 audioTrack.stop();
			 audioTrack.release();
			 audioTrack = null;
			 
			 Log.d(LOG_TAG, "Audio Renderer closed. ");					 
		 }
		 
		 return true;
	 }
	 
	 public void enableOutput(boolean enable) {
	        enabled = enable;
	 }
	 
	 public boolean Render( ByteBuffer buffer, int size)
	 {
		 // The data is copied out before the enabled check, and clear() resets position and limit,
		 // so when output is disabled the buffer is still consumed and the data is dropped.
		 byte[] data = new byte[size];
         buffer.get(data);
         buffer.clear();
         
         if( enabled )
         {
            if (data.length > 0)
            	audioTrack.write(data, 0, data.length);
         }	            
            
         return true;
	 }

}
