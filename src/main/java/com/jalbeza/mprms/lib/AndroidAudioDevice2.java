/*
 * Plays PCM audio through a static Android AudioTrack in streaming mode, with the same
 * encoding-to-rate mapping, float clipping and short/float retry loops as AndroidAudioDevice. Byte
 * writes instead go through a queue. Each call copies its bytes into an AudioDataQ and appends it
 * to a Vector. When audioThread is not alive, the call runs that thread's run(), which removes the
 * oldest entry and writes it to the track once. dispose() stops, releases and clears the shared
 * track.
 */
package com.jalbeza.mprms.lib;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.Arrays;
import java.util.Vector;

public class AndroidAudioDevice2 implements AudioDevice {
    private final boolean isMono;
    /**
     * Static and shared by all instances; the newest constructor call replaces it.
     */
    public static AudioTrack track = null;
    static int SAMPLE_RATE_H_GP = 16000;        //  16 KHz
    static int SAMPLE_RATE_G_HL = 8000;         //  8 KHz
    static int SAMPLE_RATE_HD =  8000;
    /**
     * First-in-first-out queue of copied byte chunks; adds and removals lock the Vector itself.
     */
    private Vector<AudioDataQ> vAudioDataQ = new Vector<>();
    private short[] buffer;
    public AndroidAudioDevice2(int encoding) {
        super();
        buffer = new short[1024];


        int samplerate = SAMPLE_RATE_G_HL;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        // Unlisted codes keep 16-bit PCM at 8000 Hz; codes 2, 7 and 10 select 16000 Hz.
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
            // The minimum buffer is queried for 8-bit PCM whatever audioFormat holds, then
            // quadrupled.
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

    /*****************************************************************
     * Audio 데이터 입력에 관한 Q를 관리하는 Class
     */
    class AudioDataQ {
        /**
         * Owned copy of the caller's bytes, so the caller may reuse its array after writeSamples
         * returns.
         */
        public byte[] pBuffer = null;
        public int nBufLen = 0;
    }

    /**
     * Copies len bytes starting at offs and queues that copy.
     */
    public void writeSamples(byte[] g_HL, int offs, int len) {
        AudioDataQ adQ = new AudioDataQ();
        // copyOfRange pads with zeros past the source end: a 100-byte array with offs 90 and len
        // 20 yields 10 real bytes and 10 zeros. An offs beyond the array throws.
        adQ.pBuffer = Arrays.copyOfRange(g_HL, offs, offs + len);
        // The length is the requested len, so every byte of the copy is played.
        adQ.nBufLen = len;

        synchronized (vAudioDataQ) {
            vAudioDataQ.add(adQ);
        }

        // When audioThread is not alive, each call adds one entry and the direct run() removes
        // one, so the queue stays short.
        if (vAudioDataQ.size() > 0) {
            // run() is called directly, so the queued data is written on the calling thread
            if (!audioThread.isAlive()) {
                audioThread.run();
            }
        }
    }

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

    /**
     * Converts the floats to 16-bit in buffer from index 0, clipping to [-1, 1] and scaling by
     * 32767; for example, 0.25 becomes 8191.
     */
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
            buffer[pos] = s;
        }
        // Retries resume at index written of buffer because converted data starts at 0, not at
        // offs.
        int written = track.write(buffer, 0, len);
        while (written != len) {
            int result = track.write(buffer, written, len - written);
            if (result <= 0) {
                break;
            }
            written += result;
        }
    }


    Thread audioThread = new Thread(){
        @Override
        public void run() {
            super.run();
            AudioDataQ adQ;

            synchronized (vAudioDataQ) {
                // get(0) and remove(0) under one lock take the oldest entry; on an empty queue,
                // get(0) throws before the try block.
                adQ = vAudioDataQ.get(0);
                vAudioDataQ.remove(0);
            }
            try {
                if (track != null) {
                    // One write with no check of the returned count, so a partial write is not
                    // resumed; exceptions are only printed.
                    track.write(adQ.pBuffer, 0, adQ.nBufLen);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
