/*
 * Decodes mu-law audio for Robolectric's MediaCodec shadow by passing each input buffer through
 * one AudioDecoder handle, which is created with the instance; configuration changes nothing.
 */
package com.galvofen;

import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import com.lib.core.audio.decoder.AudioDecoder;

import java.nio.ByteBuffer;

import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Robolectric has no real codecs: this is the host's G.711 mu-law MediaCodec for the media
 * library, the audio the camera sends. It hands each buffer to the Java core's G.711 decoder
 * (codec 3, sub type 1 mu-law), which gives 16-bit little-endian PCM.
 */
public class HostUlawCodec implements ShadowMediaCodec.CodecConfig.Codec {
	private final AudioDecoder g711 = new AudioDecoder();
	/**
	 * The handle lives as long as the codec. install registers a single instance, so every codec
	 * of this type shares it.
	 */
	private final long decoder = g711.createAudioDecoder(3, 1);

	public static void install() {
		ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_G711_MLAW,
				new ShadowMediaCodec.CodecConfig(4096, 8192, new HostUlawCodec()));
	}

	@Override
	public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
	}

	@Override
	public void process(ByteBuffer in, ByteBuffer out) {
		byte[] ulaw = new byte[in.remaining()];
		in.get(ulaw);
		// out.remaining() bounds the decode, and put advances out by the PCM returned.
		out.put(g711.decodeAudio(decoder, ulaw, ulaw.length, out.remaining()));
	}
}
