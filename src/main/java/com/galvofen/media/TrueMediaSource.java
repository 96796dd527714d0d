/*
 * Opens a media stream, reads its frames on a background thread and sorts them into bounded video
 * and audio queues for consumers. Open creates a native instance, registers this object for status
 * callbacks and opens the URL with a transport code. It then copies the reported codec parameters
 * into a TrueMediaSourceContext and starts a reader thread that calls GetFrame until IsFinish
 * reports a stop. OpenMjpg does the same over an MJPEG stream, putting decoded Bitmaps straight
 * into the video queue. Close sets the finish flag, unblocks the native read, joins the thread and
 * releases the instance. Open checks IsFinish again after each setup step and abandons setup when
 * a close or callback interrupt has arrived.
 */
package com.galvofen.media;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import com.galvofen.media.TrueMediaServer.DecodeMode;
import com.galvofen.media.TrueMediaServer.NetworkProtocol;
import com.galvofen.media.TrueMediaServer.TrueCallback;
import com.galvofen.utils.MjpegInputStream;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

public class TrueMediaSource implements TrueMediaSourceCallback {
	
	/**
	 * Codes 0 to 2 match the values GetFrame maps from the native recvType. forValue returns null,
	 * not Unknown, for a code that isn't listed, because the map has no default.
	 */
	public enum MediaSourceFrameType {
		Unknown (-1),
		Video (0),
		Audio (1),
		Data  (2);
		
		
	    private final int value;
	    /**
	     * Filled in the static block rather than the constructor, because a Java enum constructor
	     * cannot touch a non-constant static field.
	     */
	    private static final Map<Integer, MediaSourceFrameType> typesByValue = new HashMap<Integer, MediaSourceFrameType>();

	    static {
	        for (MediaSourceFrameType type : MediaSourceFrameType.values()) {
	            typesByValue.put(type.value, type);
	        }
	    }

	    private MediaSourceFrameType(int value) {
	        this.value = value;
	    }

	    public static MediaSourceFrameType forValue(int value) {
	        return typesByValue.get(value);
	    }

	    public static int forType(MediaSourceFrameType type) {
	    	return type.value;
	    }
	}

	/**
	 * Open maps the native video and audio codes through forValue, so an unlisted code leaves a
	 * null type in the context rather than Unknown.
	 */
	public enum MediaSourceMediaType {
		
		Unknown (-1),
		h264 (0),
		aac (1),
		g711 (2),
		mjpeg(3),
		mp3(4);
		
		
	    private final int value;
	    private static final Map<Integer, MediaSourceMediaType> typesByValue = new HashMap<Integer, MediaSourceMediaType>();

	    static {
	        for (MediaSourceMediaType type : MediaSourceMediaType.values()) {
	            typesByValue.put(type.value, type);
	        }
	    }

	    private MediaSourceMediaType(int value) {
	        this.value = value;
	    }

	    public static MediaSourceMediaType forValue(int value) {
	        return typesByValue.get(value);
	    }

	    public static int forType(MediaSourceMediaType type) {
	    	return type.value;
	    }
	}
	
	/**
	 * Codec parameters found by Open or set by OpenMjpg. The only constructor assigns every field,
	 * so the field initializers never survive into a built instance.
	 */
	public class TrueMediaSourceContext {
		public MediaSourceMediaType VideoType = MediaSourceMediaType.Unknown;
		public ByteBuffer VideoExtradata = null;
		public int VideoWidth = 720;
		public int VideoHeight = 480;
		public MediaSourceMediaType AudioType = MediaSourceMediaType.Unknown;
		public ByteBuffer AudioExtradata = null;
		public int AudioSampleRate = 44100;
		public int AudioSampleFmt = 2;
		public int AudioChannelsCount = 2;
		
		public TrueMediaSourceContext(MediaSourceMediaType VideoType, int VideoWidth, int VideoHeight, ByteBuffer VideoExtradata, 
				MediaSourceMediaType AudioType, int AudioSampleRate, int AudioSampleFmt, int AudioChannelsCount, ByteBuffer AudioExtradata) {
			this.VideoType = VideoType;
			this.VideoExtradata = VideoExtradata;
			this.VideoWidth = VideoWidth;
			this.VideoHeight = VideoHeight;
			this.AudioType = AudioType;
			this.AudioExtradata = AudioExtradata;
			this.AudioSampleRate = AudioSampleRate;
			this.AudioSampleFmt = AudioSampleFmt;
			this.AudioChannelsCount = AudioChannelsCount;
			Log.e("TrueMediaSourceContext", "Content: "
					+ this.VideoType + ", " + this.VideoExtradata + ", " + this.VideoWidth + ", " + this.VideoHeight + ", "
					+ this.AudioType + ", " + this.AudioExtradata + ", " + this.AudioSampleRate + ", " + this.AudioSampleFmt + ", " + this.AudioChannelsCount);
		}
	}
	
	/**
	 * The native path fills Data and the MJPEG path fills Picture; the other field stays null.
	 * Timestamp is the native pts divided by 10, or 0 for MJPEG frames.
	 */
	public class TrueMediaSourceFrame {
		public MediaSourceFrameType Type = MediaSourceFrameType.Unknown;
		public long Timestamp = 0;
		public ByteBuffer Data;
		public Bitmap Picture;
		
		public TrueMediaSourceFrame(MediaSourceFrameType type, long ts, Bitmap data) {
			this.Type = type;
			this.Timestamp = ts;
			this.Picture = data;
		}
		
		public TrueMediaSourceFrame(MediaSourceFrameType type, long ts, ByteBuffer data) {
			this.Type = type;
			this.Timestamp = ts;
			this.Data = data;
		}
	}
	
	private static String LOG_TAG = "TrueMediaSource";
	
	public TrueMediaSourceContext context = null;
	public ArrayBlockingQueue<TrueMediaSourceFrame> Datas;
	/**
	 * Each queue holds 200 frames and is filled with offer, so frames arriving while a queue is
	 * full are dropped instead of blocking the reader thread.
	 */
	public ArrayBlockingQueue<TrueMediaSourceFrame> Videos = null;
	public ArrayBlockingQueue<TrueMediaSourceFrame> Audios = null;
	/**
	 * Volatile because Close writes it on the caller's thread while the reader thread polls it in
	 * its loop.
	 */
	private volatile boolean finish = false;
	private Thread source_thread = null;
	/**
	 * A 1 MiB scratch array that every GetFrame call reuses for the native output. The one-element
	 * arrays below receive the frame's type and pts.
	 */
	private byte[] recvData = new byte[1048576]; 
	private int[] recvType = new int[1];	
	private long[] recvPts = new long[1];
	/**
	 * A 10 MiB direct buffer reused by every ConvertToRgb call, so each conversion overwrites the
	 * buffer returned by the previous one.
	 */
	private ByteBuffer outbuff = ByteBuffer.allocateDirect(10485760);
	private boolean paused = false;
	/**
	 * Native handle; zero or a negative value means no open instance, and the guards below return
	 * early in that case.
	 */
	private int source_inst = 0;
	/**
	 * The reader thread reads this on every loop pass, so setVideoMode takes effect on the next
	 * GetFrame.
	 */
	private TrueMediaServer.DecodeMode modeVideo = DecodeMode.DM_FULL_FRAME;
	private boolean enabledAudio = true;
	private boolean enabledVideo = true;
	// Callback
	private TrueCallback mCallback = null;
	
	// Parent channel
	private TrueMediaChannel mchannel = null;
	
	public TrueMediaSource(TrueMediaChannel ch, TrueCallback cb) {
		mCallback = cb;
		mchannel = ch;
	}
	
	/**
	 * Disabled frames are still pulled from the native source; the reader thread discards them.
	 */
	public void enableVideo(boolean ev) {
		enabledVideo = ev;
	}
	
	public void enableAudio(boolean ea) {
		enabledAudio = ea;
	}
	
	public void setVideoMode(DecodeMode mode) {
		modeVideo = mode;
	}
	
	/**
	 * Returns null with last_error TVM_OK when a cancel is seen, and with TVM_ERROR_OPEN_PIPELINE
	 * when native init or open fails. Each early exit resets finish so that a later Open can
	 * proceed.
	 */
	public TrueMediaSourceContext Open(String url, NetworkProtocol mode) {
		if(IsFinish()) {
			finish = false;
			TrueMediaServer.last_error = TrueMediaError.TVM_OK;
			return null;
		}
		
		this.source_inst = nativeSourceInit();

		if(source_inst <= 0) {
			finish = false;
			TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_OPEN_PIPELINE;
			return null;
		}
		
		// Registered before nativeSourceOpen, so status events raised while connecting already
		// reach Status.
		nativeSourceSetCallback(source_inst, this);
		
		int[] video_type = new int[1];
		int[] video_width = new int[1];
		int[] video_height = new int[1];
		// Fixed 10240-byte buffers for extradata; the native open reports the used length in the
		// matching size arrays.
		byte[] video_extradata = new byte[10240];
		int[] video_extradata_size = new int[1];
		
		int[] audio_type = new int[1];
		int[] audio_samplerate = new int[1];
		int[] audio_samplefmt = new int[1];
		int[] audio_channels = new int[1];
		byte[] audio_extradata = new byte[10240];
		int[] audio_extradata_size = new int[1];
		
		int r = 0;
		int m = 0;
		if(IsFinish()) {
			Log.d(LOG_TAG, "Open IsFinish");
			nativeSourceUninit(source_inst);
			source_inst = 0;
			finish = false;
			TrueMediaServer.last_error = TrueMediaError.TVM_OK;
			return null;
		}
		
		// Transport codes are TCP 0, UDP 1 and HTTP 2. Any other protocol value keeps 0, which is
		// the same as TCP.
		if(NetworkProtocol.NP_TCP == mode) {
			m = 0;
		} else if (NetworkProtocol.NP_UDP == mode) {
			m = 1; 
		} else if (NetworkProtocol.NP_HTTP == mode) {
			m = 2;
		}
		r = nativeSourceOpen(source_inst, url, m, video_type, video_width, video_height, video_extradata, video_extradata_size, audio_type, audio_samplerate, audio_samplefmt, audio_channels, audio_extradata, audio_extradata_size);
			
		//
		// query codecs
		//
		if(0 != r) {
			Log.d(LOG_TAG, "Open IsFinish");
			nativeSourceUninit(source_inst);
			source_inst = 0;
			finish = false;
			TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_OPEN_PIPELINE;
			return null;
		}
			
		if(IsFinish()) {
			Log.d(LOG_TAG, "Open IsFinish");
			nativeSourceUninit(source_inst);
			source_inst = 0;
			finish = false;
			TrueMediaServer.last_error = TrueMediaError.TVM_OK;
			return null;
		}
		
		// Copies exactly the reported number of bytes; a size of 0 gives an empty buffer, not
		// null. The Buffer casts below keep the calls bound to Buffer.position on runtimes without
		// the covariant ByteBuffer overrides.
		ByteBuffer vbb = ByteBuffer.allocate(video_extradata_size[0]);
		vbb.put(video_extradata, 0, video_extradata_size[0]);
		((Buffer) vbb).position(0);
		ByteBuffer abb = ByteBuffer.allocate(audio_extradata_size[0]);
		abb.put(audio_extradata, 0, audio_extradata_size[0]);
		((Buffer) abb).position(0);
		
		//
		// create context of source
		//
		this.context = new TrueMediaSourceContext(
				MediaSourceMediaType.forValue(video_type[0]),
				video_width[0], video_height[0],
				vbb,
				MediaSourceMediaType.forValue(audio_type[0]),
				audio_samplerate[0], audio_samplefmt[0], audio_channels[0],
				abb);
				
		// New queues on every Open, so frames from an earlier session are not carried over.
		this.Videos = new ArrayBlockingQueue<TrueMediaSourceFrame>(200);
		this.Audios = new ArrayBlockingQueue<TrueMediaSourceFrame>(200);
		
		if(IsFinish()) {
			Log.d(LOG_TAG, "Open IsFinish");
			this.context = null;
			nativeSourceUninit(source_inst);
			source_inst = 0;
			finish = false;
			TrueMediaServer.last_error = TrueMediaError.TVM_OK;
			return null;
		}
		
		this.paused = false;
		// Sleeps 1 ms when no frame is ready or while paused. A frame read while paused is
		// dropped, not queued. Data frames are discarded.
		this.source_thread = new Thread() {
			@Override       
			public void run() {				
				Log.d(LOG_TAG, "Start Source thread.");
				while(!IsFinish()) {
					try {
						TrueMediaSourceFrame frame = GetFrame(modeVideo);
						if(null == frame || paused) {
							Thread.sleep(1);
							continue;
						}
						if((frame.Type == MediaSourceFrameType.Video) && enabledVideo) {
							Videos.offer(frame);
						}
						if((frame.Type == MediaSourceFrameType.Audio) && enabledAudio) {
							Audios.offer(frame);
						}
						if(frame.Type == MediaSourceFrameType.Data) {
						}
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				// Teardown runs on the reader thread itself, resetting finish, releasing the
				// native instance and emptying the queues. Because Close joins this thread,
				// source_inst is already 0 when Close checks it afterwards.
				finish = false;
				nativeSourceUninit(source_inst);
				source_inst = 0;
				source_thread = null;
				context = null;
				Videos.clear();
				Audios.clear();
				Log.d(LOG_TAG, "Close Source thread.");
			}	
		};
		
		this.source_thread.start();
		
		// A cancel arriving right after the thread starts waits for the reader thread to release
		// the native instance, then clears context, so null is returned.
		if(IsFinish()) {
			Log.d(LOG_TAG, "Open IsFinish");
			Thread reader = source_thread;
			if(reader != null) {
				try {
					reader.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			source_inst = 0;
			context = null;
			finish = false;
			TrueMediaServer.last_error = TrueMediaError.TVM_OK;
		}
		
		Log.d(LOG_TAG, "Openned "+context);
		return context;
	}
	
	/**
	 * Uses no native instance. The context reports mjpeg video with 0x0 dimensions, and Audios is
	 * null, so consumers must check it before use.
	 */
	public TrueMediaSourceContext OpenMjpg(String url, String uid, String pswd) {
		this.context = new TrueMediaSourceContext(
				TrueMediaSource.MediaSourceMediaType.mjpeg,
				0, 0, null,
				TrueMediaSource.MediaSourceMediaType.Unknown,
				0, 0, 0, null);
				
		this.Audios = null;
		this.Videos = new ArrayBlockingQueue<TrueMediaSourceFrame>(200);
		
		final MjpegInputStream stream = MjpegInputStream.read(url, uid, pswd);
		
		if(stream == null) {
			return null;
		}
		
		this.paused = false;
		this.source_thread = new Thread() {
			@Override       
			public void run() {				
				Log.d(LOG_TAG, "Start Source thread.");
				while(!IsFinish()) {
					try {
						Bitmap frame = null;
						try {
							// A read IOException is treated like a missing frame: the loop sleeps
							// 1 ms and tries again.
							frame = stream.readMjpegFrame();
						} catch(IOException e) {
							
						}
						if(null == frame) {
							Thread.sleep(1);
							continue;
						}
						// The timestamp is 0 because this path carries no presentation time.
						Videos.offer(new TrueMediaSourceFrame(MediaSourceFrameType.Video, 0, frame));
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				// Closed after the loop ends; an error while closing is ignored.
				try {
					stream.close();
				} catch (IOException e) {
				}
				finish = false;
				Log.d(LOG_TAG, "Close Source thread.");
			}	
		};
		
		this.source_thread.start();
		
		if(IsFinish()) {
			source_inst = 0;
			context = null;
			finish = false;
			TrueMediaServer.last_error = TrueMediaError.TVM_OK;
			return null;
		}
		
		return context;
	}
	
	/**
	 * Synchronized so that two callers cannot overwrite the shared recvData buffers at once. The
	 * decode mode maps to 0 for full frames and 1 for I-frames only, and any other mode also gives
	 * 0.
	 */
	synchronized public TrueMediaSourceFrame GetFrame(DecodeMode mode) {
		TrueMediaSourceFrame frame = null;
		
		if(source_inst <= 0 || IsFinish() ) {
			return null;
		}
		
		int type = 0;
		if(mode == DecodeMode.DM_FULL_FRAME) {
			type = 0;
		} else if(mode == DecodeMode.DM_I_FRAME_ONLY) {
			type = 1;
		}
		
		int ret = nativeSourceGetFrame(source_inst, type, recvData, recvType, recvPts);
		
		// ret is the number of bytes written; zero or a negative value means no frame is
		// available.
		if(ret <= 0) {
			return frame;
		}
			//
			// handle one frame
			//
			ByteBuffer retBuffer = ByteBuffer.allocate(ret);
			MediaSourceFrameType ttype = MediaSourceFrameType.Unknown;
			retBuffer.put(recvData, 0, ret);
			((Buffer) retBuffer).position(0);

			if(recvType[0] == 0) {
				ttype = MediaSourceFrameType.Video;
			} else if(recvType[0] == 1) {
				ttype = MediaSourceFrameType.Audio;
			} else if(recvType[0] == 2) {
				ttype = MediaSourceFrameType.Data;
			}
				
			// Example: a recvPts of 900000 gives a Timestamp of 90000. A recvType such as 3 leaves
			// the type Unknown.
			frame = new TrueMediaSourceFrame(ttype, recvPts[0]/10, retBuffer);
		
		return frame;
	}
		
	// Handling of utils operation
	public ByteBuffer ConvertToRgb(int format, int stride, int slice, int width, int height, ByteBuffer inbuff) {
		if(source_inst <= 0) {
			return null;
		}
		
		int ret = nativeUtilConvertToRgb(source_inst, format, stride, slice, width, height, inbuff, outbuff);
		if(ret <= 0) {
			return null;
		}
		
		Log.d(LOG_TAG, "nativeUtilConvertToRgb rc:"+ret);
		((Buffer) outbuff).limit(ret);
		return outbuff;
	}
	
	/**
	 * Hands the surface to native code; the method always returns null.
	 */
	public ByteBuffer getShot(Surface surface) {
		if(source_inst <= 0) {
			return null;
		}
		
		nativeUtilGetShot(source_inst, surface);
		
		return null;
	}
		
	/**
	 * Start and Stop only toggle paused, which the reader thread checks. Frames keep being read
	 * while paused and are then discarded.
	 */
	public void Start() {
		if(source_inst <= 0) {
			return;
		}
		
		int r = 0;
		if(r == 0) {
			paused = false;
		}
	}
	
	public void Stop() {
		if(source_inst <= 0) {
			return;
		}
		int r = 0;
		if(r == 0) {
			paused = true;
		}
	}
	
	/**
	 * Safe to call with nothing open. finish is set first so the reader loop and Open's checks
	 * both see it. The interrupt unblocks a pending native read so the join can return. The uninit
	 * runs only if the reader thread hasn't already released the instance.
	 */
	public void Close() {
		Log.d(LOG_TAG,"Close()");
		this.finish = true;
		if(source_inst != 0) {
			nativeSourceInterrupt(source_inst);
		}
		
		try {
			if(source_thread != null) {
				source_thread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		source_thread = null;
		if(source_inst != 0) {
			nativeSourceUninit(source_inst);
		}

		source_inst = 0;
		finish = false;
		context = null;
	}
	
	/**
	 * Unblocks the native read without setting finish, so the reader loop keeps running.
	 */
	public void Interrupt() {
		Log.d(LOG_TAG, "Interrupt()");
		if(source_inst != 0) {
			nativeSourceInterrupt(source_inst);
		}
	}
	
	/*
	 * True when closing or when the callback requests an interrupt.
	 */
	private boolean IsFinish() {
		if(finish) {
			return true;
		}
		
		if(mCallback != null) {
			if(mCallback.IsInterrupt()) {
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public int Status(int status) {
		if(mCallback != null) {
			mCallback.Execute(1, mchannel);
		}
		return 0;
	}
	
	public static native int nativeSourceInit();
	
	public static native int nativeSourceUninit(int inst);
	
	public static native int nativeSourceClose(int inst);
	
	public static native int nativeSourceOpen(int inst, String url, int transport, int[] vtype, int[] vwidth, int[] vheight, byte[] vextradata, int[] vextradata_size, int[] atype, int[] a_samplerate, int[] a_samplefmt, int[] a_channels, byte[] a_extradata, int[] a_extradata_size);
	
	public static native int nativeSourceStart(int inst);
	
	public static native int nativeSourceStop(int inst);
	
	public static native int nativeSourceInterrupt(int inst);
	
	public static native int nativeSourceSetCallback(int inst, TrueMediaSourceCallback cb);
	
	public static native int nativeSourceGetFrame(int inst, int vtype, byte[] data, int[] type, long[] ts);
	
	public static native int nativeUtilConvertToRgb(int inst, int format, int stride, int slice, int width, int height, ByteBuffer inbuff, ByteBuffer outbuff);
	
	public static native int nativeUtilGetShot(int inst, Surface surface);
	
    static {
        // The ffmpeg library is loaded before GalvoFenMedia, which depends on it.
        System.loadLibrary("ffmpeg");
        System.loadLibrary("GalvoFenMedia");
    }
}
