package com.galvofen;

import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Robolectric has no real codecs: this is the host's G.711 mu-law MediaCodec for the media
 * library, the audio the camera sends, expanding each byte to a 16-bit PCM sample.
 */
public class HostUlawCodec implements ShadowMediaCodec.CodecConfig.Codec {
	public static void install() {
		ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_G711_MLAW,
				new ShadowMediaCodec.CodecConfig(4096, 8192, new HostUlawCodec()));
	}

	@Override
	public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
	}

	@Override
	public void process(ByteBuffer in, ByteBuffer out) {
		out.order(ByteOrder.LITTLE_ENDIAN);
		while (in.hasRemaining()) {
			int u = ~in.get() & 0xFF;
			int magnitude = ((((u & 0x0F) << 3) + 0x84) << ((u >> 4) & 7)) - 0x84;
			out.putShort((short) ((u & 0x80) != 0 ? -magnitude : magnitude));
		}
	}
}
