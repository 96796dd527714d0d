/*
 * Public entry point. It creates media channels and control channels and forwards each tvm_ call
 * to the channel passed in; most calls turn a null channel into a fallback such as -1, null, 0 or
 * DT_HARDWARE. tvm_connect_media also records the channel it creates in mchannel, which
 * tvm_disconnect(null) and tvm_audio_mute use in place of an argument. Media failures travel
 * through the static last_error, shared by every instance and read back by tvm_get_last_error.
 * Expected order is tvm_connect_media, then tvm_play, then tvm_stop or tvm_disconnect.
 */
package com.galvofen.media;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.TextureView;

import com.galvofen.control.TrueControlChannel;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class TrueMediaServer {

    /**
     * Static, so every server instance shares it. The code here sets it only on failures, so a
     * later success leaves an earlier error in place.
     */
    public static TrueMediaError last_error = TrueMediaError.TVM_OK;
    private static String LOG_TAG = TrueMediaServer.class.getSimpleName();
    /**
     * Refers to the channel created last, even when its connect failed.
     */
    private TrueMediaChannel mchannel = null;
    private TrueCallback mCallback = null;

    /**
     * Handed unchanged to each TrueMediaChannel this server creates.
     */
    public interface TrueCallback {
        int Execute(Object... params);

        boolean IsInterrupt();

        void DecodedVideoFrameReady(ByteBuffer frame_data, int pixel_format, int stride, int width, int height, int timestamp);
        void DecodedVideoFrameReadyAsBitmap(Bitmap bitmap, int width, int height);

        void DecodedAudioFrameReady(ByteBuffer frame_data, int size, int samples_per_sec);

        Object GetUserData();
    }

    public enum DecoderType {
        DT_SOFTWARE,
        DT_HARDWARE
    }

    public enum DecodeMode {
        DM_FULL_FRAME,
        DM_I_FRAME_ONLY
    }

    public enum RenderMode {
        RNM_NONE,
        RNM_VIDEO,
        RNM_AUDIO,
        RNM_VIDEOAUDIO
    }

    public enum DeliveryMode {
        DLM_NONE,
        DLM_VIDEO,
        DLM_AUDIO,
        DLM_VIDEOAUDIO
    }

    public enum NetworkProtocol {
        NP_TCP,
        NP_UDP,
        NP_HTTP
    }

    public TrueMediaServer(TrueCallback cb) {
        mCallback = cb;
    }

    /**
     * Builds a control channel from the arguments and hands it back without checking that it
     * connected.
     */
    public TrueControlChannel tvm_connect(String url, String username, String password) {
        return new TrueControlChannel(url, username, password);
    }

    /**
     * mchannel is set before tvc_connect runs, so it still refers to this channel when null is
     * returned.
     */
    public TrueMediaChannel tvm_connect_media(String url, String username, String password, NetworkProtocol protocol) {
        TrueMediaChannel channel;

        Log.d(LOG_TAG, "tvm_connect_media ");
        channel = new TrueMediaChannel(mCallback);
        channel.tvc_create_v();
        mchannel = channel;
        Log.d(LOG_TAG, "tvm_connect_media ok " + channel);

        int ret = channel.tvc_connect(url, username, password, protocol);
        // tvc_connect returns -1 and TVM_OK's value is 0, so a failed connect yields null.
        return (ret != TrueMediaError.forType(TrueMediaError.TVM_OK)) ? null : channel;
    }

    /**
     * A null channel only interrupts mchannel's source, returning -1 if there is none. A non-null
     * channel gets a full disconnect and 0.
     */
    public int tvm_disconnect(TrueMediaChannel channel) {
        Log.e(LOG_TAG, "tvm_disconnect " + channel);
        if (channel == null) {
            if (mchannel == null) {
                return -1;
            }
            return mchannel.tvc_interrupt();
        }

        channel.tvc_disconnect();
        return 0;
    }

    /**
     * Ends the talk session on the control channel; -1 only for a null channel.
     */
    public int tvm_disconnect(TrueControlChannel channel) {
        if (channel == null) {
            return -1;
        }

        channel.stopTalkingWithDevice();

        return 0;
    }

    /**
     * Refuses to start when both rendering and delivery are off. The result of tvc_start is not
     * passed on, so decoder-open failures show only through tvm_get_last_error.
     */
    public int tvm_play(TrueMediaChannel channel, DecoderType decoder_type, TextureView view, RenderMode mode_render, DeliveryMode mode_delivery) {
        if (channel == null) {
            return -1;
        }

        if (mode_render == RenderMode.RNM_NONE && mode_delivery == DeliveryMode.DLM_NONE) {
            Log.e(LOG_TAG, "tvm_play: both render and delivery are none!");
            return -1;
        }

        channel.tvc_start(decoder_type, view, mode_render, mode_delivery);
        return 0;
    }

    public int tvm_freeze(TrueMediaChannel channel, int nfreeze_value) {
        if (channel == null) {
            return -1;
        }

        channel.tvc_freeze(nfreeze_value);
        return 0;
    }

    public int tvm_stop(TrueMediaChannel channel) {
        if (channel == null) {
            return -1;
        }

        channel.tvc_stop();
        return 0;
    }

    /**
     * Reports DT_HARDWARE for a null channel, the same value the channel reports before a decoder
     * exists.
     */
    public DecoderType tvm_get_video_decoder_type(TrueMediaChannel channel) {
        return channel == null ? DecoderType.DT_HARDWARE : channel.getVideoDecoderType();
    }

    public int tvm_change_video_decoder_type(TrueMediaChannel channel, DecoderType decoder_type) {
        return channel == null ? -1 : channel.changeVideDecoderType(decoder_type);
    }

    public int tvm_set_video_decode_mode(TrueMediaChannel channel, DecodeMode mode) {
        return channel == null ? -1 : channel.setVideDecodeMode(mode);
    }

    /**
     * A value above 0 mutes by turning renderer output off. 0 or a negative value unmutes; for
     * example, 1 gives enableAudioOutput(false).
     */
    public int tvm_audio_mute(int nmuted_value) {
        return mchannel == null ? -1 : mchannel.enableAudioOutput((nmuted_value > 0) ? false : true);
    }

    /**
     * A value above 0 enables audio at the source, and 0 or below disables it.
     */
    public int tvm_set_audio_output(TrueMediaChannel channel, int enable) {
        return channel == null ? -1 : channel.enableAudio((enable > 0) ? true : false);
    }

    public Bitmap tvm_get_snapshot(TrueMediaChannel channel) {
        return channel == null ? null : channel.tvc_get_snapshot();
    }

    /**
     * Returns the same two formats for any non-null channel, and an empty list for null.
     */
    public ArrayList<Bitmap.Config> tvm_get_supported_formats(TrueMediaChannel channel) {
        ArrayList<Bitmap.Config> formats = new ArrayList<>();
        if (channel != null) {
            formats.add(Bitmap.Config.ARGB_8888);
            formats.add(Bitmap.Config.RGB_565);
        }
        return formats;
    }

    public int tvm_set_deliver_frame_format(TrueMediaChannel channel, Bitmap.Config format) {
        return channel == null ? -1 : channel.tvc_set_deliver_frame_format(format);
    }

    public int tvm_send_ptz_command(TrueControlChannel channel, String command) {
        return channel == null ? -1 : channel.sendPtzCommand(command);
    }

    public ArrayList<String> tvm_get_ptz_preset(TrueControlChannel channel) {
        // Always requests presets with argument 0.
        return channel == null ? null : channel.getPtzPresets(0);
    }

    public int tvm_goto_ptz_preset(TrueControlChannel channel, int preset_num) {
        if (channel == null) {
            return -1;
        }

        channel.setPtzPreset(preset_num);
        return 0;
    }

    /**
     * For a null channel this returns 0, which cannot be told apart from a device with no inputs;
     * the other digital I/O getters behave the same.
     */
    public int tvm_get_di_num(TrueControlChannel channel) {
        return channel == null ? 0 : channel.getDigitalInputCountOf();
    }

    public int tvm_get_do_num(TrueControlChannel channel) {
        return channel == null ? 0 : channel.getDigitalOutputCountOf();
    }

    public int tvm_get_di_state(TrueControlChannel channel, int index) {
        return channel == null ? 0 : channel.getDigitalInputState(index);
    }

    public int tvm_get_do_state(TrueControlChannel channel, int index) {
        return channel == null ? 0 : channel.getDigitalOutputState(index);
    }

    public int tvm_set_do_state(TrueControlChannel channel, int index, int state) {
        return channel == null ? -1 : channel.setDigitalOutputState(index, state);
    }

    /**
     * Unlike most other wrappers, this passes the channel on without a null check, so the caller
     * must supply a non-null channel; tvm_get_recording_status is the same.
     */
    public String tvm_get_model_name(TrueControlChannel channel) {
        return channel.getModelName();
    }

    public int tvm_get_recording_status(TrueControlChannel channel, int nVideoChannel) {
        return channel.getRecordingStatus(nVideoChannel);
    }

    /**
     * Converts the stored error to its int, for example TVM_ERROR_OPEN_V_DECODER to -7.
     */
    public int tvm_get_last_error() {
        return TrueMediaError.forType(last_error);
    }

    /**
     * Forwards the audio settings for talking to the device; -1 only for a null channel.
     */
    public int tvm_start_talking(TrueControlChannel channel, int sampleRateInHz, int channelNumberOf, int audioFormatInBits) {
        return channel == null ? -1 : channel.startTalkingWithDevice(sampleRateInHz, channelNumberOf, audioFormatInBits);
    }

    public int tvm_stop_talking(TrueControlChannel channel) {
        return channel == null ? -1 : channel.stopTalkingWithDevice();
    }
}
