/*
 * Plays queued 16-bit mono PCM at 8000 Hz on its own thread. setAudioData wraps each byte array,
 * queues it and starts the track, while run drains the queue into the AudioTrack and pauses the
 * track whenever the queue is empty. The thread starts inside the constructor, and deinit stops
 * it, waits for it, then releases the queue and the track.
 */
package com.jalbeza.mprms.lib.NxCoreFocus;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class NxPlayAudio extends Thread {
	static final String TAG = "### PlayAudio class";
	
	private static final int AUDIO_RATE = 8000;
	
	private AudioTrack audioTrack;
    private volatile boolean isExitThread = false;
    private boolean firstFrame = true;
    
    private BlockingQueue<ByteBuffer> audioDataQueue;

    public NxPlayAudio() {       
    	int audio_channel = AudioFormat.CHANNEL_OUT_MONO;
    	int bufSize = AudioTrack.getMinBufferSize(AUDIO_RATE, audio_channel, AudioFormat.ENCODING_PCM_16BIT);
    	
    	audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, AUDIO_RATE, audio_channel, AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
    	audioDataQueue = new LinkedBlockingQueue<ByteBuffer>();     	
        
        // The thread begins running here, so run may read audioTrack and audioDataQueue as soon as
        // the constructor returns.
        start();        
	}

    public void setAudioData(byte[] data) {
    	ByteBuffer buffer = ByteBuffer.wrap(data);
    	
        try {        
        	audioDataQueue.put(buffer);
        	audioTrack.play();
        } catch (InterruptedException e) {
        	e.printStackTrace();
        } 	
    }

    public void run()
    {
    	while (!isExitThread) 
    	{
			if( audioDataQueue.size() < 1 ) 
			{
				if( audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING )
					audioTrack.pause();
			}
			else
			{
				try {
					ByteBuffer audioframe = audioDataQueue.take();
					
					// ByteBuffer.wrap gives a buffer whose capacity equals the wrapped array
					// length, so the whole array passed to setAudioData is written.
					audioTrack.write(audioframe.array(), 0, audioframe.capacity());
				}
			    catch (InterruptedException e) {
					e.printStackTrace();
				}				
			}
		}
	}

    public void kill() {
		isExitThread = true;
    }

    public void deinit() {
		kill();
		try {
			// Waiting for run to finish before clearing and nulling the queue and track keeps the
			// loop from touching them after release.
			join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (audioDataQueue != null) {
			audioDataQueue.clear();
			audioDataQueue = null;
		}

		if (audioTrack != null)
		{
			audioTrack.flush();
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}
    }
}
