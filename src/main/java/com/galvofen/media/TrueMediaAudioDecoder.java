/*
 * Decodes compressed audio with a MediaCodec and hands the PCM output to a TrueMediaAudioRenderer,
 * to a TrueCallback, or to both. Open builds the codec format from the sample rate, channel count
 * and extradata in source.context, opens the renderer and starts a decode thread. That thread
 * pulls frames from the source.Audios queue, feeds them to the codec, and drains decoded buffers
 * according to the render and delivery modes. Close raises the shared finish flag and waits; the
 * thread then stops and releases the codec and closes the renderer itself.
 */
package com.galvofen.media;

import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.galvofen.media.TrueMediaServer.DeliveryMode;
import com.galvofen.media.TrueMediaServer.RenderMode;
import com.galvofen.media.TrueMediaServer.TrueCallback;
import com.galvofen.media.TrueMediaSource.MediaSourceFrameType;
import com.galvofen.media.TrueMediaSource.TrueMediaSourceFrame;

import java.nio.ByteBuffer;

import lombok.SneakyThrows;

public class TrueMediaAudioDecoder {
	
	 private static  String LOG_TAG = "TrueMediaAudioDecoder";

	 private MediaCodec decoder = null;
	 private TrueMediaSource source = null;
	 private TrueMediaAudioRenderer renderer = null;
	 /**
	  * Written by Close and read by the decode thread between every step, so volatile is needed
	  * for the thread to see it; the thread resets it to false as its last action.
	  */
	 private volatile boolean finish = false;
	 private Thread decode_thread = null;
	 private TrueMediaServer.RenderMode modeRender = TrueMediaServer.RenderMode.RNM_VIDEOAUDIO;
	 private TrueMediaServer.DeliveryMode modeDelivery = TrueMediaServer.DeliveryMode.DLM_NONE;
	
	 private boolean enabled = true;

	 private TrueCallback mCallback = null;

	 public TrueMediaAudioDecoder(TrueMediaSource src, TrueMediaAudioRenderer rnd, TrueCallback clb)
	 {
		 source = src;
		 renderer = rnd;
		 mCallback = clb;
	 }
	
	 /**
	  * createDecoderByType declares IOException; Lombok's SneakyThrows lets it propagate from Open
	  * without a throws clause, so a failure to create the codec reaches the caller as an
	  * exception rather than a false return.
	  */
	 @SneakyThrows
	 public boolean Open(String mcodec, RenderMode mode_render, DeliveryMode mode_delivery)
	 {
		boolean opened = false;

		modeRender = mode_render;
		modeDelivery = mode_delivery;

		MediaFormat decfmt = MediaFormat.createAudioFormat(mcodec,
				source.context.AudioSampleRate, source.context.AudioChannelsCount);

		decfmt.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);

		// Extradata is copied from position 0 into a fresh buffer and passed as "csd-0", the
		// codec-specific setup data; the position is rewound after logging so the codec reads it
		// from the first byte.
		if (source.context.AudioExtradata.capacity() > 0)
		{
			ByteBuffer csd0 = ByteBuffer.allocate(source.context.AudioExtradata.capacity());

			source.context.AudioExtradata.position(0);
			csd0.put(source.context.AudioExtradata);
			csd0.position(0);

			String bb = "";

			for (int j = 0; j < csd0.capacity(); j++)
				bb += "," + csd0.get();

			Log.d(LOG_TAG, "csd-0: " + csd0.capacity() + ", " + bb);

			csd0.position(0);
			decfmt.setByteBuffer("csd-0", csd0);
			csd0.position(0);
		}

		decoder = MediaCodec.createDecoderByType(mcodec);
		
		if (decoder == null)
		{
			Log.e(LOG_TAG, "Decoder open failed.");
		}
		else
		{
			decoder.configure(decfmt, null, null, 0);
			
			renderer.Open(source.context.AudioSampleRate, source.context.AudioChannelsCount);
			
			Log.d(LOG_TAG, "Decoder opened.");
			
			// All codec calls after configure, plus the final release, happen on this thread, so
			// after Open returns the decoder is owned by the thread.
			decode_thread = new Thread()
			{
				@Override
				public void run()
				{
					try {
						decoder.start();
						
						int freq = source.context.AudioSampleRate;
						int chnum = source.context.AudioChannelsCount;
						
						ByteBuffer[] inputBuffers = decoder.getInputBuffers();
						ByteBuffer[] outputBuffers = decoder.getOutputBuffers();
						BufferInfo info = new BufferInfo();
						
						long beginTms = System.currentTimeMillis();
						long firstPts = 0;
						long lastPts = 0;

						while (!finish) {
							
							// The timeout is in microseconds, so the loop almost never blocks and
							// keeps alternating between feeding input and draining output.
							int inIndex = decoder.dequeueInputBuffer(1L);
							
							if (inIndex >= 0) {
								ByteBuffer buffer = inputBuffers[inIndex];

								if (finish)
									break;

								TrueMediaSourceFrame frame = source.Audios.poll();
								
								// Busy-polls the queue, discarding frames that are not Audio,
								// until an audio frame arrives or finish is set.
								while ((frame == null || frame.Type != MediaSourceFrameType.Audio) && finish == false) {
									frame = source.Audios.poll();
								}

								if( finish || frame == null )
									break;
								
								frame.Data.position(0);
								buffer.position(0);
								buffer.put(frame.Data);
								buffer.position(0);
								frame.Data.position(0);
								
								if( firstPts == 0 )
									firstPts = frame.Timestamp;
								
								lastPts = frame.Timestamp;								

								frame.Data.position(0);

								if (finish)
									break;
								
								// The whole capacity of frame.Data is queued as payload, with a
								// presentation time of 0 and no flags.
								decoder.queueInputBuffer(inIndex, 0,
										frame.Data.capacity(), 0, 0);
							}

							if (finish)
								break;
							
							int outIndex = decoder.dequeueOutputBuffer(info, 1L);

							switch (outIndex) {
							case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
								Log.d(LOG_TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
								outputBuffers = decoder.getOutputBuffers();
								break;
							case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
								Log.d(LOG_TAG, "New format " + decoder.getOutputFormat());
								break;
							case MediaCodec.INFO_TRY_AGAIN_LATER:
								break;
							default:
								ByteBuffer buffer = outputBuffers[outIndex];

								if (finish)
									break;

								buffer.position(0);
								
								// Render consumes the buffer and clears it, so the callback path
								// rewinds it and limits it to info.size before delivery; both
								// paths can run for the same output buffer.
								if( modeRender == RenderMode.RNM_VIDEOAUDIO || modeRender == RenderMode.RNM_AUDIO )
								{
									renderer.Render( buffer, info.size);
								}
								
								if( ( modeDelivery == DeliveryMode.DLM_AUDIO || modeDelivery == DeliveryMode.DLM_VIDEOAUDIO ) && mCallback != null )
								{
									buffer.position(0);
									buffer.limit(info.size);
									mCallback.DecodedAudioFrameReady(buffer, info.size, freq);
								}

								// Released with render set to false because the codec has no
								// output surface; the PCM has already been copied out.
								decoder.releaseOutputBuffer(outIndex, false);
							}
							
							if (finish)
								break;
							
							// All decoded frames have been rendered, we can stop playing now
							if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
								Log.d(LOG_TAG, "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
								break;
							}
						}

						// After the loop ends, flush and stop run only if no IllegalStateException
						// was thrown, but release and renderer.Close run in either case.
						decoder.flush();
						decoder.stop();
						
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}

					Log.d(LOG_TAG, "Close Audio Decode thread " + renderer);
					decoder.release();
					renderer.Close();
					finish = false;
					Log.d( LOG_TAG, "Close Audio Decode thread");					
				}

			};

			decode_thread.start();
			opened = true;
		}

		return opened;
	}
	 
	  public void Close() {
		  // Close waits for the decode thread, which notices the flag within one loop pass, then
		  // releases the codec and closes the renderer before join returns.
		  finish = true;
		  try
		  {
			  if( decode_thread != null )
				  decode_thread.join();
		  }
		  catch (InterruptedException e)
		  {
			   e.printStackTrace();
		  }
	  }

}
