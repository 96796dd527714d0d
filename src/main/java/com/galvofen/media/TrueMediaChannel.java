/*
 * Manages one media connection. tvc_create_v builds a source, plus a video and an audio
 * decoder/renderer pair that read from that same source and share one callback. tvc_connect turns
 * the URL and credentials into one address and opens the source, which yields a source context
 * naming the stream's media types. tvc_start opens the decoders those types call for and then
 * starts the source; tvc_stop and tvc_disconnect undo this. Methods return 0 on success and -1 on
 * failure, and some failures also set TrueMediaServer.last_error. tvc_create_v must run before
 * tvc_connect, which uses source without a null check.
 */
package com.galvofen.media;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.util.Log;
import android.view.TextureView;

public class TrueMediaChannel {
    private static String LOG_TAG = TrueMediaChannel.class.getSimpleName();

    private TrueMediaSource source = null;
    /**
     * Set by tvc_connect even when it then returns -1 for unknown media types, and cleared by
     * tvc_disconnect; tvc_start refuses to run while it is null.
     */
    private TrueMediaSource.TrueMediaSourceContext source_context = null;
    private TrueMediaVideoDecoder video_decoder = null;
    private TrueMediaVideoRenderer video_renderer = null;
    private TrueMediaAudioDecoder audio_decoder = null;
    private TrueMediaAudioRenderer audio_renderer = null;
    /**
     * Passed to the source, the video renderer and both decoders, but not to the audio renderer.
     */
    private TrueMediaServer.TrueCallback mCallback = null;

    public TrueMediaChannel(TrueMediaServer.TrueCallback cb) {
        mCallback = cb;
    }

    /**
     * Both decoders take the same source, so one source feeds both pipelines. Each call replaces
     * every component field, and it returns 0 in every case.
     */
    public int tvc_create_v() {
        source = new TrueMediaSource(TrueMediaChannel.this, mCallback);
        video_renderer = new TrueMediaVideoRenderer(null, mCallback);
        video_decoder = new TrueMediaVideoDecoder(source, video_renderer, mCallback);

        audio_renderer = new TrueMediaAudioRenderer();
        audio_decoder = new TrueMediaAudioDecoder(source, audio_renderer, mCallback);
        return 0;
    }

    /**
     * Returns -1 for an empty url (setting TVM_ERROR_BAD_PARAMS), when the source fails to open,
     * or when the stream has neither a known video type nor a known audio type.
     */
    public int tvc_connect(String url, String ID, String PW, TrueMediaServer.NetworkProtocol protocol) {
        int pos;
        int pos_end;

        if (url.isEmpty()) {
            TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_BAD_PARAMS;
            return -1;
        }

        pos = url.indexOf("://");
        String strProtocol = "rtsp://";
        String strUrl = url;
        if(pos != -1) {
            strProtocol = url.substring(0, pos+3); // length of "://" = 3
            strUrl = url.substring(pos+3);
        }

        pos_end = strUrl.indexOf("@");
        String strUser = "";
        // The ID and PW arguments are used only when both are non-empty and the URL holds no '@'.
        // Credentials written in the URL win over the arguments.
        if(ID.isEmpty() == false && PW.isEmpty() == false && pos_end == -1) {
            strUser += ID + ":" + PW + "@";
        } else if(pos_end != -1) {
            // credentials embedded in the URL as user:password@host
            pos = strUrl.substring(0, pos_end).indexOf(":");
            // The first ':' is taken as the user/password split, so a user name holding ':' splits
            // early. If there is no ':' before the '@', strUrl keeps its "user@" prefix and strUser
            // stays empty.
            if (pos != -1) {
                // For "user:pw@cam/live", pos_end is 7 and pos is 4. So ID becomes "user", PW
                // becomes "pw", and strUrl becomes "cam/live".
                ID = strUrl.substring(0, pos);
                PW = strUrl.substring(pos+1, pos_end);
                strUrl = strUrl.substring(pos_end+1);

                strUser += ID + ":" + PW + "@";
                Log.e("Parser", ID);
            }
        }
        String strCompleteUrl = String.format("%s%s%s", strProtocol, strUser, strUrl);

        // The log line leaves out strUser, so credentials do not appear in it.
        Log.d(LOG_TAG, "Try connect: " + strProtocol + strUrl);

        boolean bMjpeg = strCompleteUrl.contains("mjpg");
        source_context = bMjpeg ? source.OpenMjpg(strCompleteUrl, ID, PW) : source.Open(strCompleteUrl, protocol);
        if (source_context == null) {
            return -1;
        }

        // source_context stays set here even though -1 is returned.
        if (source_context.VideoType == TrueMediaSource.MediaSourceMediaType.Unknown &&
                source_context.AudioType == TrueMediaSource.MediaSourceMediaType.Unknown) {
            return -1;
        }

        return 0;
    }

    /**
     * Decoders are closed before the source. Only the context is cleared, and the source object is
     * kept.
     */
    public int tvc_disconnect() {
        Log.d(LOG_TAG, "tvc_disconnect");
        tvc_stop();

        Log.d(LOG_TAG, "source stop");
        if (source != null) {
            source.Close();
        }
        source_context = null;
        return 0;
    }

    /**
     * Interrupts the source without closing decoders or clearing the context.
     * TrueMediaServer.tvm_disconnect(null) reaches this method for the channel it recorded last.
     */
    public int tvc_interrupt() {
        if (source != null) {
            source.Interrupt();
        }

        return 0;
    }

    /**
     * Opens at most one video decoder (mjpeg or h264) and one audio decoder (aac, g711 or mp3),
     * then starts the source. A decoder failure sets last_error and returns before source.Start. A
     * decoder already opened is left open; tvc_stop closes both.
     */
    public int tvc_start(TrueMediaServer.DecoderType decoder_type, TextureView view, TrueMediaServer.RenderMode render_mode,
                         TrueMediaServer.DeliveryMode delivery_mode) {
        boolean status;

        if (source != null && source_context != null) {
            if (source_context.VideoType == TrueMediaSource.MediaSourceMediaType.mjpeg) {
                Log.d(LOG_TAG, "Open decoder: mjpeg:" + TrueMediaSource.MediaSourceMediaType.mjpeg);
                status = video_decoder.OpenMjpeg(view);
                if (status == false) {
                    TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_OPEN_V_DECODER;
                    return -1;
                }
            }

            if (source_context.VideoType == TrueMediaSource.MediaSourceMediaType.h264) {
                Log.d(LOG_TAG, "Open decoder: video/avc:" + TrueMediaSource.MediaSourceMediaType.h264);
                status = video_decoder.Open(view, MediaFormat.MIMETYPE_VIDEO_AVC, decoder_type, render_mode, delivery_mode);
                if (status == false) {
                    TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_OPEN_V_DECODER;
                    return -1;
                }
            }

            // A sample rate of 0 skips the audio decoder while video still plays; each audio check
            // has this rule.
            if (source_context.AudioType == TrueMediaSource.MediaSourceMediaType.aac && source_context.AudioSampleRate != 0) {
                Log.d(LOG_TAG, "Open decoder: audio/mp4a-latm:" + TrueMediaSource.MediaSourceMediaType.aac);
                status = audio_decoder.Open(MediaFormat.MIMETYPE_AUDIO_AAC, render_mode, delivery_mode);
                if (status == false) {
                    TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_OPEN_A_DECODER;
                    return -1;
                }
            }

            if (source_context.AudioType == TrueMediaSource.MediaSourceMediaType.g711 && source_context.AudioSampleRate != 0) {
                Log.d(LOG_TAG, "Open decoder: audio/g711-mlaw:" + TrueMediaSource.MediaSourceMediaType.g711);
                status = audio_decoder.Open(MediaFormat.MIMETYPE_AUDIO_G711_MLAW, render_mode, delivery_mode);
                if (status == false) {
                    TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_OPEN_A_DECODER;
                    return -1;
                }
            }

            if (source_context.AudioType == TrueMediaSource.MediaSourceMediaType.mp3 && source_context.AudioSampleRate != 0) {
                Log.d(LOG_TAG, "Open decoder: audio/mpeg:" + TrueMediaSource.MediaSourceMediaType.mp3);
                status = audio_decoder.Open(MediaFormat.MIMETYPE_AUDIO_MPEG, render_mode, delivery_mode);
                if (status == false) {
                    TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_OPEN_A_DECODER;
                    return -1;
                }
            }

            // Reached only after every required decoder has opened. A stream with types other than
            // those listed starts without any decoder.
            source.Start();
        } else {
            Log.d(LOG_TAG, "Start play: source not connected.");
            return -1;
        }

        return 0;
    }

    /**
     * Stops the source first, then closes the video decoder and the audio decoder. It returns 0
     * even when nothing was created.
     */
    public int tvc_stop() {
        if (source != null) {
            source.Stop();
        }

        Log.d(LOG_TAG, "video_decoder stop");
        if (video_decoder != null) {
            video_decoder.Close();
        }

        Log.d(LOG_TAG, "audio_decoder stop");
        if (video_decoder != null) {
            audio_decoder.Close();
        }

        return 0;
    }

    /**
     * Any non-zero value freezes video, and 0 unfreezes it.
     */
    public int tvc_freeze(int nfreeze) {
        if (video_decoder != null && video_decoder != null) {
            video_decoder.freeze = nfreeze != 0;
        }
        return 0;
    }

    /**
     * Does nothing and returns 0.
     */
    public int tvc_term() {
        return 0;
    }

    /**
     * Stores the format on the video decoder as given; it is not checked against
     * tvm_get_supported_formats.
     */
    public int tvc_set_deliver_frame_format(Bitmap.Config format) {
        if (video_decoder == null) {
            return -1;
        }

        video_decoder.delivery_format = format;
        return 0;
    }

    /**
     * Returns null until tvc_create_v has built the renderer.
     */
    public Bitmap tvc_get_snapshot() {
        return video_renderer == null ? null : video_renderer.GetShot();
    }

    /**
     * Acts on the source, unlike enableAudioOutput, which toggles only the audio renderer's
     * output.
     */
    public int enableAudio(boolean enable) {
        if (source == null) {
            return -1;
        }

        source.enableAudio(enable);
        return 0;
    }

    public int enableAudioOutput(boolean enable) {
        if (audio_renderer == null) {
            return -1;
        }

        audio_renderer.enableOutput(enable);
        return 0;
    }

    public int setVideDecodeMode(TrueMediaServer.DecodeMode mode) {
        if (source == null) {
            return -1;
        }

        source.setVideoMode(mode);
        return 0;
    }

    /**
     * Reports DT_HARDWARE when no decoder exists yet.
     */
    public TrueMediaServer.DecoderType getVideoDecoderType() {
        return video_decoder == null ? TrueMediaServer.DecoderType.DT_HARDWARE : video_decoder. getDecoderType();
    }

    /**
     * Reopens the decoder only when the requested type differs. Asking for the current type is a
     * no-op that returns 0.
     */
    public int changeVideDecoderType(TrueMediaServer.DecoderType type) {
        if (source == null || video_decoder == null) {
            return -1;
        }

        Log.d(LOG_TAG, "changeVideDecoderType now: "+video_decoder. getDecoderType());
        if (video_decoder.getDecoderType() != type) {
            Log.d(LOG_TAG, "changeVideDecoderType to: "+type);
            video_decoder.Reopen(type);
        }

        return 0;
    }
}
