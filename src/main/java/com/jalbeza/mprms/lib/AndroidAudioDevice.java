/*
 * Plays PCM audio through an Android AudioTrack in streaming mode. The constructor maps an
 * encoding code to a sample rate and sample format, builds the track and starts playback. The
 * writeSamples overloads then push bytes, shorts or floats into it, retrying partial writes. The
 * track is a static field, so all instances share the one built last, and dispose() stops,
 * releases and clears it.
 */
package com.jalbeza.mprms.lib;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AndroidAudioDevice implements AudioDevice {
    private final boolean isMono;
    /**
     * Shared by every instance: each constructor call replaces it, and dispose() on any instance
     * clears it for all.
     */
    public static AudioTrack track = null;
    static int SAMPLE_RATE_H_GP = 16000;        //  16 KHz
    static int SAMPLE_RATE_G_HL = 8000;         //  8 KHz
    static int SAMPLE_RATE_HD =  8000;
    /**
     * Scratch buffer for float conversion; it grows to the input array size when smaller and never
     * shrinks.
     */
    private short[] buffer;

    public AndroidAudioDevice(int encoding) {
        super();
        buffer = new short[1024];

        // Codes outside the switch keep 16-bit PCM at 8000 Hz; code 2 gives 16-bit at 16000 Hz,
        // and code 1 gives 8-bit at 8000 Hz.
        int samplerate = SAMPLE_RATE_G_HL;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        switch (encoding) {
            case 1:
                audioFormat = AudioFormat.ENCODING_PCM_8BIT;
                samplerate = SAMPLE_RATE_G_HL;
                break;
            case 2:
            case 7:
            case 10:
                audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                samplerate = SAMPLE_RATE_H_GP;
                break;
            case 8:
                audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                samplerate = SAMPLE_RATE_HD;
                break;
            case 9:
            case 11:
            case 12:
                audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                samplerate = SAMPLE_RATE_G_HL;
                break;
        }

        isMono = true;
        int channel;

        // Codes 20 and 22 match no switch case, so both use 8000 Hz, 16-bit mono and the bare
        // minimum buffer.
        if (encoding == 20) {
            channel = AudioFormat.CHANNEL_OUT_MONO;
            int minBufSize = AudioTrack.getMinBufferSize(samplerate, channel, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    samplerate,
                    channel,
                    AudioFormat.ENCODING_PCM_16BIT,
                    minBufSize, AudioTrack.MODE_STREAM);
        } else if (encoding == 22) {
            samplerate = 8000;
            channel = AudioFormat.CHANNEL_OUT_MONO;
            int minBufSize = AudioTrack.getMinBufferSize(samplerate, channel, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    samplerate,
                    channel,
                    AudioFormat.ENCODING_PCM_16BIT,
                    minBufSize, AudioTrack.MODE_STREAM);
        } else {
            // isMono is true, so mono is picked; the minimum is queried for 8-bit PCM whatever
            // audioFormat holds, then quadrupled.
            channel = isMono ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
            int minBufSize = AudioTrack.getMinBufferSize(samplerate, channel, AudioFormat.ENCODING_PCM_8BIT);

            track = new AudioTrack(AudioManager.STREAM_MUSIC, samplerate,
                            channel, audioFormat, minBufSize * 4, AudioTrack.MODE_STREAM);
        }

        if (track != null) {
            track.play();
        }

    }

    public void dispose() {
        track.stop();
        track.release();
        track = null;
    }

    public boolean isMono() {
        return isMono;
    }

    /**
     * Loops because a streaming write may take fewer bytes than asked: with len 1000 and a first
     * write of 600, the next call sends 400 from offs + 600. A zero return adds nothing and the
     * loop tries again; a negative code or an exception stops it.
     */
    public void writeSamples(byte[] g_HL, int offs, int len) {
        if (track == null) {
            return;
        }

        int written_sum = 0;

        try {
            do {
                if ((len - written_sum) <= 0 || track == null){
                    break;
                }
                // A negative error code from write ends the loop.
                int written = track.write(g_HL, offs + written_sum, len - written_sum);
                if (written < 0) {
                    break;
                }
                written_sum += written;
            } while (written_sum < len);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Retries the unwritten tail until len shorts are taken; a retry returning zero or less ends
     * the loop.
     */
    public void writeSamples(short[] g_HL_short, int offs, int len) {
        int written = track.write(g_HL_short, offs, len);
        while (written != len) {
            int result = track.write(g_HL_short, offs + written, len - written);
            if (result <= 0) {
                break;
            }
            written += result;
        }
    }

    public void writeSamples(float[] g_HL, int offs, int len) {
        if (buffer.length < g_HL.length) {
            buffer = new short[g_HL.length];
        }
        int pos = 0;
        short s = 0;

        int max = offs + len;
        for (int i = offs; i < max; i++, pos++) {
            float f = g_HL[i];

            // Clip
            if (f > 1.0f) {
                f = 1.0f;
            }
            if (f < -1.0f) {
                f = -1.0f;
            }

            // Actual conversion
            s = (short) (f * 32767.0f);
            // The cast truncates toward zero: 0.5 becomes 16383, a clipped 1.7 becomes 32767 and
            // -1.0 becomes -32767.
            buffer[pos] = s;
        }
        int written = track.write(buffer, 0, len);
        while (written != len) {
            // Converted samples start at index 0 of buffer, not at offs, so retries resume from
            // index written.
            int result = track.write(buffer, written, len - written);
            if (result <= 0) {
                break;
            }
            written += result;
        }
    }

}
