/*
 * Drives the media library end to end as a JUnit test that main can also run. It installs the host
 * codecs, queries and moves the camera over a control channel, plays RTSP into a host TextureView,
 * then plays MJPEG to callbacks only. It fails when either stream delivers no bitmap. Callback
 * counts the deliveries, and the test reads those counts after fixed sleeps.
 */
package com.galvofen;

import android.graphics.Bitmap;
import android.view.TextureView;

import com.galvofen.control.TrueControlChannel;
import com.galvofen.media.TrueMediaChannel;
import com.galvofen.media.TrueMediaServer;
import com.galvofen.media.TrueMediaServer.DecoderType;
import com.galvofen.media.TrueMediaServer.DeliveryMode;
import com.galvofen.media.TrueMediaServer.NetworkProtocol;
import com.galvofen.media.TrueMediaServer.RenderMode;
import com.jalbeza.mprms.HostRunner;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * A caller of the media library, run under Robolectric against the camera stand-in
 * (mvn test-compile exec:exec@media-example): reads the camera's model and I/O through the control
 * channel, moves PTZ, plays the RTSP and the MJPEG stream counting the delivered frames, takes a
 * snapshot, mutes and disconnects. Settings: -Dcamera.http, -Dcamera.rtsp, -Dcamera.user,
 * -Dcamera.password, -Dcamera.transport (tcp, udp or http); the RTSP snapshot goes to -Dexample.png.
 */
@RunWith(HostRunner.class)
public class MediaExample {
	public static void main(String[] args) {
		// Running through JUnitCore keeps @RunWith(HostRunner) in effect. The exit code is 0 only
		// when every test passed.
		Result r = new JUnitCore().run(MediaExample.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	static class Callback implements TrueMediaServer.TrueCallback {
		/**
		 * Atomic counters and the volatile last let the test thread read what callbacks wrote on
		 * any thread.
		 */
		final AtomicInteger frames = new AtomicInteger(), bitmaps = new AtomicInteger(), audio = new AtomicInteger();
		volatile Bitmap last;

		public int Execute(Object... params) {
			// Every status event returns 0. An event with fewer than two parameters makes
			// params[1] throw.
			System.out.println("  status event from " + params[1]);
			return 0;
		}
		public boolean IsInterrupt() { return false; }
		public void DecodedVideoFrameReady(ByteBuffer data, int format, int stride, int w, int h, int ts) {
			frames.incrementAndGet();
		}
		public void DecodedVideoFrameReadyAsBitmap(Bitmap bitmap, int w, int h) {
			last = bitmap;
			bitmaps.incrementAndGet();
		}
		public void DecodedAudioFrameReady(ByteBuffer data, int size, int rate) {
			audio.incrementAndGet();
		}
		public Object GetUserData() { return null; }
	}

	@Test
	public void run() throws Exception {
		String user = System.getProperty("camera.user", "admin");
		String password = System.getProperty("camera.password", "secret");
		String http = "127.0.0.1:" + System.getProperty("camera.http", "8080");
		String rtsp = "rtsp://127.0.0.1:" + System.getProperty("camera.rtsp", "8554") + "/live";
		// The property maps to the enum by prefix and upper case, for example "udp" gives NP_UDP.
		// Any other word makes valueOf throw IllegalArgumentException.
		NetworkProtocol transport = NetworkProtocol.valueOf("NP_" + System.getProperty("camera.transport", "tcp").toUpperCase());
		// Codecs are registered before any stream opens; 1280 by 720 sizes the H.264 output
		// buffers.
		HostAvcCodec.install(1280, 720);
		HostUlawCodec.install();

		Callback cb = new Callback();
		TrueMediaServer server = new TrueMediaServer(cb);

		// The control channel is used and disconnected before the media channel opens.
		TrueControlChannel ctl = server.tvm_connect(http, user, password);
		System.out.println("Model: " + server.tvm_get_model_name(ctl) + " (last error " + server.tvm_get_last_error() + ")");
		int di = server.tvm_get_di_num(ctl);
		int dout = server.tvm_get_do_num(ctl);
		System.out.print("Digital inputs: " + di + " [");
		// Input and output numbers run from 1 to the count, so a count of 0 prints empty brackets.
		for (int i = 1; i <= di; i++) {
			System.out.print(server.tvm_get_di_state(ctl, i));
		}
		System.out.print("], outputs: " + dout + " [");
		for (int i = 1; i <= dout; i++) {
			System.out.print(server.tvm_get_do_state(ctl, i));
		}
		System.out.println("], recording ch1: " + server.tvm_get_recording_status(ctl, 1));
		server.tvm_send_ptz_command(ctl, "PTZ_CHANNEL=1&PTZ_MOVE=right,15");
		server.tvm_send_ptz_command(ctl, "PTZ_PRESETSET=1");
		// Only the first entry of the returned preset list is printed; an empty list would make
		// get(0) throw.
		System.out.println("PTZ moved right 15, preset 1: " + server.tvm_get_ptz_preset(ctl).get(0));
		server.tvm_disconnect(ctl);

		System.out.println("RTSP " + rtsp + " over " + transport);
		TrueMediaChannel ch = server.tvm_connect_media(rtsp, user, password, transport);
		if (ch == null) {
			throw new AssertionError("connect failed, last error " + server.tvm_get_last_error());
		}
		TextureView view = new TextureView(RuntimeEnvironment.getApplication());
		// Laying out at 320x240 gives the view a nonzero size, which makes HostTextureView attach
		// a SurfaceTexture before playback starts.
		view.layout(0, 0, 320, 240);
		server.tvm_play(ch, DecoderType.DT_SOFTWARE, view, RenderMode.RNM_VIDEOAUDIO, DeliveryMode.DLM_VIDEO);
		// This is a fixed wall-clock wait, so the printed counts are whatever arrived within 3
		// seconds.
		Thread.sleep(3000);
		System.out.println("Played 3 s: " + cb.frames.get() + " decoded frames, " + cb.bitmaps.get() + " bitmaps"
				+ (cb.last == null ? "" : " of " + cb.last.getWidth() + "x" + cb.last.getHeight()));
		// The snapshot is taken while the channel is still connected. The file is written only
		// after disconnect.
		Bitmap shot = server.tvm_get_snapshot(ch);
		System.out.println("Snapshot: " + (shot == null ? "none" : shot.getWidth() + "x" + shot.getHeight()));
		System.out.println("Mute: " + server.tvm_audio_mute(1));
		server.tvm_disconnect(ch);
		if (shot != null) {
			try (FileOutputStream out = new FileOutputStream(System.getProperty("example.png", "frame.png"))) {
				// PNG is lossless, so the quality argument 100 has no effect.
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// Only bitmap deliveries decide success; the frames count is just printed.
		if (cb.bitmaps.get() == 0) {
			throw new AssertionError("no RTSP frames delivered");
		}

		Callback mjpeg = new Callback();
		// A fresh server and Callback keep the MJPEG counts apart from the RTSP run.
		server = new TrueMediaServer(mjpeg);
		ch = server.tvm_connect_media("http://" + http + "/video.mjpg", user, password, NetworkProtocol.NP_TCP);
		if (ch == null) {
			throw new AssertionError("MJPEG connect failed");
		}
		// With no view and RNM_NONE, frames reach only the Callback, whose bitmap count decides
		// the result.
		server.tvm_play(ch, DecoderType.DT_HARDWARE, null, RenderMode.RNM_NONE, DeliveryMode.DLM_VIDEO);
		Thread.sleep(2000);
		server.tvm_disconnect(ch);
		System.out.println("MJPEG 2 s: " + mjpeg.bitmaps.get() + " frames"
				+ (mjpeg.last == null ? "" : " of " + mjpeg.last.getWidth() + "x" + mjpeg.last.getHeight()));
		if (mjpeg.bitmaps.get() == 0) {
			throw new AssertionError("no MJPEG frames delivered");
		}
	}
}
