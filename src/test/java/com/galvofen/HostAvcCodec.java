/*
 * Decodes H.264 for Robolectric's MediaCodec shadow. install registers one instance, onConfigured
 * opens a native context from the format's csd-0 and csd-1 bytes, and process runs each input
 * buffer through that context into planar YUV output. Both methods are synchronized, so a
 * reconfigure never closes the context during a decode.
 */
package com.galvofen;

import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Robolectric has no real codecs: this is the host's H.264 MediaCodec for the media library,
 * decoding with Debian's libavcodec (stubs/native/libHostCodec.c) into I420 pictures.
 */
public class HostAvcCodec implements ShadowMediaCodec.CodecConfig.Codec {
	static {
		System.loadLibrary("HostCodec");
	}

	private long ctx;
	private final int[] size = new int[2];

	public static void install(int width, int height) {
		ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
				new ShadowMediaCodec.CodecConfig(1 << 20, width * height * 3 / 2, new HostAvcCodec()));
	}

	@Override
	public synchronized void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
		// A zero ctx means nothing is open yet, so only an earlier context is closed.
		if (ctx != 0) {
			close(ctx);
		}
		ByteArrayOutputStream csd = new ByteArrayOutputStream();
		for (String key : new String[] {"csd-0", "csd-1"}) {
			ByteBuffer b = format.getByteBuffer(key);
			if (b != null) {
				byte[] a = new byte[b.remaining()];
				// duplicate() reads the bytes without moving the format's own buffer position.
				b.duplicate().get(a);
				csd.write(a, 0, a.length);
			}
		}
		ctx = open(csd.toByteArray());
		// Reports planar YUV420 so that readers of the output format take pictures as I420.
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
	}

	@Override
	public synchronized void process(ByteBuffer in, ByteBuffer out) {
		int n = decode(ctx, in, in.position(), in.remaining(), out, out.position(), out.remaining(), size);
		// Only the output position moves here, by the byte count the native decoder returns.
		out.position(out.position() + n);
	}

	private static native long open(byte[] extradata);

	private static native int decode(long ctx, ByteBuffer in, int pos, int size, ByteBuffer out, int opos, int ocap, int[] wh);

	private static native void close(long ctx);
}
