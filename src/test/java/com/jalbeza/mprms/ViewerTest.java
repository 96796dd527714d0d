/*
 * End-to-end tests of the viewer activity against a DvrServer on a local port. Each test saves one
 * device, opens NxAViewTab through the splash, the list and the warning, then waits on the main
 * looper for a status string, drawn frames or state the server reports. It then drives buttons,
 * popup menus and touches. Viewer state lives in statics of NxAViewScreen, NxAViewTab and
 * NxMultiView, so tearDown must finish the viewer, release the database helper and stop the server
 * before the next test. Picture checks sample pixels against the colour DvrServer gives each
 * channel.
 */
package com.jalbeza.mprms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalbeza.mprms.lib.AndroidAudioDevice;
import com.jalbeza.mprms.lib.NxASearch;
import com.jalbeza.mprms.lib.NxAViewScreen;
import com.jalbeza.mprms.lib.NxAViewTab;
import com.jalbeza.mprms.lib.NxDef;
import com.jalbeza.mprms.lib.NxDevice;
import com.jalbeza.mprms.lib.NxMultiView;
import com.jalbeza.mprms.lib.NxNet;
import com.jalbeza.mprms.lib.NxPacket;
import com.jalbeza.mprms.viewer.R.id;

import java.io.File;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.DvrServer;

/** The first app's viewer against the DVR stand-in, opened from the device list as a user does. */
@RunWith(HostRunner.class)
public class ViewerTest {
	/**
	 * The current test's server, kept so tearDown can stop it; assigned by dvr(...).
	 */
	DvrServer dvr;
	/**
	 * The viewer activity under test; viewer is its controller, and close() nulls viewer so the
	 * teardown runs once.
	 */
	NxAViewTab tab;
	ActivityController<NxAViewTab> viewer;

	@After
	public void tearDown() throws Exception {
		close();
		NxDbHelper.exitInstance();
		if (dvr != null)
			dvr.stop();
	}

	/** a DVR listening but not yet answering */
	DvrServer dvr(int channels, String... more) throws Exception {
		// Port 0 lets the server choose a free port, read back with getPort; the password 1234 is
		// the one device(...) logs in with. Options in more are appended after these defaults.
		String[] args = { "--port", "0", "--user", "admin", "--password", "1234", "--channels", "" + channels, "--size", "160x120", "--fps", "5" };
		String[] all = new String[args.length + more.length];
		System.arraycopy(args, 0, all, 0, args.length);
		System.arraycopy(more, 0, all, args.length, more.length);
		return dvr = new DvrServer(all);
	}

	/** saves the device, taps its row in the list, accepts the warning: the viewer it opens */
	static ActivityController<NxAViewTab> startViewer(NxDevice dev) throws Exception {
		// A fixed 360x640 dp xhdpi screen gives stable sizes for the window rectangles and layout
		// checks the tests make.
		RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
		NxDbHelper db = NxDbHelper.getHelperInstance(RuntimeEnvironment.getApplication());
		// The table is emptied, so the saved device is the only row and sits right after the
		// header views.
		db.deleteRowAll();
		db.updateRow(dev);
		Main main = (Main) LaunchRunner.start(LaunchRunner.waitNext(Robolectric.buildActivity(NxASplash.class).setup().get()));
		NxAList list = (NxAList) main.getLocalActivityManager().getCurrentActivity();
		ListView lv = list.mLV;
		// The first data row comes after any header views, so its adapter position equals the
		// header count.
		int pos = lv.getHeaderViewsCount();
		// The row's view is built through the adapter so the click carries the same view, position
		// and id a real tap would.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
		// The list is embedded in Main, so the intent it starts is recorded on Main's shadow.
		Intent ask = Shadows.shadowOf((Activity) main).getNextStartedActivity();
		// The warning is built from that intent and accepted; its result is then delivered to the
		// list by hand, since nothing here links the two activities.
		NxAWarning warning = Robolectric.buildActivity(NxAWarning.class, ask).setup().get();
		warning.findViewById(R.id.btn_ok).performClick();
		Shadows.shadowOf(list).receiveResult(ask, Shadows.shadowOf(warning).getResultCode(), Shadows.shadowOf(warning).getResultIntent());
		// Only after receiving the accepted result does the list start the viewer, again recorded
		// on Main.
		Intent view = Shadows.shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(NxAViewTab.class.getName(), view.getComponent().getClassName());
		// visible() attaches the views so they are laid out and can be touched and drawn.
		return Robolectric.buildActivity(NxAViewTab.class, view).setup().visible();
	}

	NxAViewTab open(NxDevice dev) throws Exception {
		viewer = startViewer(dev);
		return tab = viewer.get();
	}

	/** the viewer closes (if it has not) and goes away, as the system ends a finished activity */
	void close() {
		// Nothing was opened in this test.
		if (viewer == null)
			return;
		// go_finish is only called when the activity is not already finishing, as after the back
		// key or the auto timeout.
		if (!tab.isFinishing())
			NxAViewTab.go_finish();
		// The rest of the lifecycle runs as the system would for a finished activity, so the
		// viewer releases what it holds.
		viewer.pause().stop().destroy();
		viewer = null;
	}

	/**
	 * A device on the local host with user admin; callers choose the port (a free, unbound one to
	 * fail) and the password (9999 to be refused).
	 */
	NxDevice device(int port, String pw) {
		NxDevice dev = new NxDevice(0);
		dev.name = "Shop";
		dev.ip = "127.0.0.1";
		dev.port = port;
		dev.user = "admin";
		dev.pw = pw;
		return dev;
	}

	/** runs the app's main thread (its clock keeping pace) until done */
	static void waitFor(String what, BooleanSupplier done) throws Exception {
		// Up to 300 rounds of 30 ms of looper time plus 30 ms of real sleep, about 9 s of wall
		// time, so network threads can deliver while the main thread's clock advances.
		for (int i = 0; i < 300; i++) {
			ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
			if (done.getAsBoolean())
				return;
			Thread.sleep(30);
		}
		// The status string shows how far the connection got when the wait ran out.
		throw new AssertionError("timed out waiting for " + what + ", status " + NxAViewScreen.mStatus);
	}

	static Bitmap screen() {
		// The multi-view's shadow is a HostSurfaceView, which keeps the bitmap the viewer drew.
		return ((HostSurfaceView) Shadow.extract(NxAViewScreen.mMultiView)).getSurfaceBitmap();
	}

	/** true when the picture at (x, y) has the channel's colour */
	static boolean channelAt(Bitmap b, int x, int y, int ch) {
		return colorAt(b, x, y, DvrServer.channelColor(ch));
	}

	/** true when the picture at (x, y) has colour c (RGB565 rounding allowed) */
	static boolean colorAt(Bitmap b, int x, int y, int c) {
		// Shifts 0, 8 and 16 compare blue, green and red; alpha is ignored. Going to 5 or 6 bits
		// and back moves a byte by under 8, so a limit of 12 passes converted colours yet rejects
		// a different channel's colour.
		int p = b.getPixel(x, y);
		for (int shift = 0; shift <= 16; shift += 8)
			if (Math.abs((p >> shift & 0xff) - (c >> shift & 0xff)) > 12)
				return false;
		return true;
	}

	/** the window showing ch has ch's picture (its right edge, clear of text and OSD) */
	static boolean windowShows(int ch) {
		// The cast gives access to GetWindowIdx on the viewer's network object.
		NxNet net = (NxNet) NxAViewTab.getNet();
		// A negative index means ch has no window on the current page, and the check fails.
		int win = net.GetWindowIdx(true, ch);
		Rect r = win < 0 ? null : NxAViewScreen.mMultiView.getWindow(ch, win);
		NxMultiView.CameraSurface cs = NxMultiView.mSurfaceArray[ch];
		// Both the channel's decoded bitmap near its right edge and the composed screen 6 px
		// inside the window's right edge must match, so a frame decoded but not drawn in its
		// window still fails.
		return r != null && cs != null && cs.mBitmap != null && channelAt(cs.mBitmap, cs.mWidth - 2, cs.mHeight / 2, ch)
				&& channelAt(screen(), r.right - 6, r.centerY(), ch);
	}

	@Test
	public void liveViewShowsEachChannelInItsWindow() throws Exception {
		DvrServer d = dvr(4);
		open(device(d.getPort(), "1234"));
		// Before the server is started the viewer reports only that it is connecting to the saved
		// address.
		assertEquals("CONNECTING (127.0.0.1:" + d.getPort() + ")", NxAViewScreen.mStatus);
		d.start();
		// Starting the server lets the login and streaming go ahead.
		waitFor("frames of channels 1-4", () -> shows(0, 1, 2, 3));
		// The status is cleared once frames arrive.
		assertEquals("", NxAViewScreen.mStatus);
		// The default layout is 4-split with channel n in window n.
		assertEquals(4, NxAViewScreen.mMultiView.GetNowSplitMode());
		for (int ch = 0; ch < 4; ch++)
			assertEquals(ch, NxAViewTab.getNet().GetWindowIdx(true, ch));
	}

	/** the window of ch shows ch's picture for each of the channels */
	static boolean shows(int... chs) {
		// Any channel whose window lacks its picture makes the whole check false.
		for (int ch : chs)
			if (!windowShows(ch))
				return false;
		return true;
	}

	static Rect windowOf(int ch) {
		// Only valid while ch is on the current page, since the window index is used unchecked.
		return NxAViewScreen.mMultiView.getWindow(ch, NxAViewTab.getNet().GetWindowIdx(true, ch));
	}

	static void touch(int action, long down, long at, float x, float y) {
		// The event has down time, event time, action, x, y and meta state 0; it goes straight to
		// the multi-view and is recycled after dispatch.
		MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
		NxAViewScreen.mMultiView.dispatchTouchEvent(e);
		e.recycle();
	}

	static void doubleTap(Rect r) {
		// Two 50 ms taps whose downs are 150 ms apart at the rectangle's centre, inside the usual
		// double-tap timeout, so a gesture detector reads a double tap.
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, r.centerX(), r.centerY());
		touch(MotionEvent.ACTION_UP, t, t + 50, r.centerX(), r.centerY());
		touch(MotionEvent.ACTION_DOWN, t + 150, t + 150, r.centerX(), r.centerY());
		touch(MotionEvent.ACTION_UP, t + 150, t + 200, r.centerX(), r.centerY());
	}

	static void swipeLeft() {
		long t = SystemClock.uptimeMillis();
		// The finger starts at 90% of the width, moves 20% left three times to 30%, and lifts at
		// 20%: 70% of the width in 80 ms, read as a fling to the left.
		int w = NxAViewScreen.mMultiView.getWidth(), y = NxAViewScreen.mMultiView.getHeight() / 2;
		touch(MotionEvent.ACTION_DOWN, t, t, w * 0.9f, y);
		for (int i = 1; i <= 3; i++)
			touch(MotionEvent.ACTION_MOVE, t, t + 20 * i, w * (0.9f - 0.2f * i), y);
		touch(MotionEvent.ACTION_UP, t, t + 80, w * 0.2f, y);
	}

	static void click(int id) {
		// Controls live in the viewer's main view, which NxAViewScreen holds statically.
		NxAViewScreen.mViewMain.findViewById(id).performClick();
	}

	/** taps an entry of the popup menu the viewer shows */
	static void choose(String title) {
		// The newest popup shown in the application is taken to be the viewer's menu.
		PopupWindow pw = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Entries are the children of the tracks container, each with a title view matched by
		// exact text.
		ViewGroup items = pw.getContentView().findViewById(id.tracks);
		for (int i = 0; i < items.getChildCount(); i++) {
			TextView t = items.getChildAt(i).findViewById(id.title);
			if (t.getText().toString().equals(title)) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no menu entry " + title);
	}

	static int freePort() throws Exception {
		// The socket is closed on return, so connecting to this port is refused.
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	public void splitsPagingAndFullScreenOn16Channels() throws Exception {
		// start() returns the server, so it can be chained.
		open(device(dvr(16).start().getPort(), "1234"));
		waitFor("4-split", () -> shows(0, 1, 2, 3));
		click(id.btn_multimode);
		// The menu titles are matched exactly, two spaces included.
		choose("9  Split");
		// The split mode is checked as well as the pictures, so matching leftover windows alone do
		// not pass.
		waitFor("9-split", () -> NxAViewScreen.mMultiView.GetNowSplitMode() == 9 && shows(0, 1, 2, 3, 4, 5, 6, 7, 8));
		click(id.btn_multimode);
		choose("16  Split");
		waitFor("16-split", () -> shows(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15));
		click(id.btn_multimode);
		choose("4  Split");
		waitFor("4-split again", () -> NxAViewScreen.mMultiView.GetNowSplitMode() == 4 && shows(0, 1, 2, 3));

		click(id.btn_next);
		// btn_next shows the second page of four, seen as channel 4 sitting in window 0.
		waitFor("channels 5-8", () -> NxAViewTab.getNet().GetWindowIdx(true, 4) == 0 && shows(4, 5, 6, 7));
		swipeLeft();
		// The swipe moves on one more page, to channels 8-11 with channel 8 in window 0.
		waitFor("channels 9-12 by swipe", () -> NxAViewTab.getNet().GetWindowIdx(true, 8) == 0 && shows(8, 9, 10, 11));
		click(id.btn_prev);
		waitFor("channels 5-8 again", () -> NxAViewTab.getNet().GetWindowIdx(true, 4) == 0 && shows(4, 5, 6, 7));

		// windowOf(6) is the window of channel 7; a double tap on it switches to one window whose
		// selected index maps back to channel 6.
		doubleTap(windowOf(6));
		waitFor("channel 7 full screen", () -> NxAViewScreen.mMultiView.GetNowSplitMode() == 1 && NxAViewTab.getNet().GetChIdx(true, NxAViewScreen.mMultiView.GetSelectedWindowIdx()) == 6 && shows(6));
		// In full screen the window spans the view's width less one pixel.
		assertEquals(NxAViewScreen.mMultiView.getWidth() - 1, windowOf(6).width());
		doubleTap(windowOf(6));
		// A second double tap returns to the earlier 4-split page.
		waitFor("back to 4-split", () -> NxAViewScreen.mMultiView.GetNowSplitMode() == 4 && shows(4, 5, 6, 7));
	}

	@Test
	public void wrongPasswordAndWrongPortShowTheirStatus() throws Exception {
		// 9999 differs from the server's password 1234, so the login is refused.
		open(device(dvr(4).start().getPort(), "9999"));
		waitFor("login refused", () -> "PASSWORD IS WRONG".equals(NxAViewScreen.mStatus));
		close();
		// No server listens on a free port, so the connection itself fails.
		open(device(freePort(), "1234"));
		waitFor("connection refused", () -> "NETWORK CONNECT FAIL".equals(NxAViewScreen.mStatus));
	}

	@Test
	public void ddnsIdReachesTheDevice() throws Exception {
		// The server is given a DDNS id; the device has no IP of its own and reaches it only
		// through the DDNS address, port and id.
		DvrServer d = dvr(4, "--id", "SHOP01").start();
		NxDevice dev = device(0, "1234");
		dev.ip = "";
		dev.ddnsuse = 1;
		dev.ddnsip = "127.0.0.1";
		dev.ddnsport = d.getPort();
		dev.ddnsid = "SHOP01";
		open(dev);
		waitFor("frames through DDNS", () -> shows(0, 1, 2, 3));
		// After the lookup the viewer's device holds the address and port resolved through DDNS.
		assertEquals("127.0.0.1", NxAViewTab.getNet().getDevice().ip);
		assertEquals(d.getPort(), NxAViewTab.getNet().getDevice().port);
	}

	@Test
	public void backKeyClosesTheConnection() throws Exception {
		DvrServer d = dvr(4).start();
		open(device(d.getPort(), "1234"));
		waitFor("frames", () -> shows(0, 1, 2, 3));
		// The live view uses one connection to the server.
		assertEquals(1, d.getClientCount());
		// The back key asks for confirmation; its positive button closes the viewer.
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(tab.isFinishing());
		// The network object is released as the viewer finishes.
		assertNull(NxAViewTab.getNet());
		// The server notices the closed socket on its own thread, so this is waited for.
		waitFor("the device sees the viewer leave", () -> d.getClientCount() == 0);
	}

	/** taps the tab at index in the viewer's bottom bar (0 back, 1 channel, 2 PTZ, 3 preset, 4 search, 5 relay, 6 capture, 7 info) */
	void tab(int index) {
		// The bar's tab views have ids index + 1, so tab(2) taps the view with id 3; the looper is
		// idled so the page switch is applied.
		tab.findViewById(index + 1).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** holds a control pressed for ms, then lets it go */
	static void hold(int viewId, long ms) throws Exception {
		View v = NxAViewScreen.mViewMain.findViewById(viewId);
		long t = SystemClock.uptimeMillis();
		// The down and up reuse one event; the real sleep between them lets the app send its
		// commands while the control is held, and 0 makes a quick press.
		MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0);
		v.dispatchTouchEvent(e);
		Thread.sleep(ms);
		e.setAction(MotionEvent.ACTION_UP);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void ptzMovesAndPresetReturns() throws Exception {
		DvrServer d = dvr(4).start();
		open(device(d.getPort(), "1234"));
		waitFor("frames", () -> shows(0, 1, 2, 3));
		tab(2);
		// The PTZ pad's corner button must end within the root view's width.
		View corner = NxAViewScreen.mViewMain.findViewById(id.btnptz_4);
		int[] at = new int[2];
		corner.getLocationOnScreen(at);
		assertTrue("the PTZ pad fits the screen", at[0] + corner.getWidth() <= corner.getRootView().getWidth());
		View ptzTab = tab.findViewById(3), bar = tab.findViewById(id.scrollNavView);
		// The PTZ tab view must end above the bottom of the scrolling bar.
		assertTrue("the tab labels end above the bar's scrollbar", ptzTab.getBottom() < bar.getHeight());
		// Holding right for 600 ms must leave a positive value in element 0 of the server's PTZ
		// state for channel 0.
		hold(id.btnptz_right, 600);
		int[] saved = d.getPtz(0);
		assertTrue("pan " + saved[0], saved[0] > 0);
		// 300 ms after the release the value must not have moved, so the move stops with the
		// finger.
		Thread.sleep(300);
		assertEquals("stopped on release", saved[0], d.getPtz(0)[0]);
		tab(3);
		// With the save box ticked, btn_p2 stores the current position as preset 2.
		click(id.ck_presetsave);
		click(id.btn_p2);
		tab(2);
		// Holding btnptz_1 leaves element 0 below and element 1 above the saved values, so the
		// camera is off the preset.
		hold(id.btnptz_1, 500);
		assertTrue(d.getPtz(0)[0] < saved[0] && d.getPtz(0)[1] > saved[1]);
		tab(3);
		// With the move box ticked, the same button recalls preset 2, which should bring back
		// exactly the saved values.
		click(id.ck_presetmove);
		click(id.btn_p2);
		waitFor("back at preset 2", () -> java.util.Arrays.equals(saved, d.getPtz(0)));
	}

	@Test
	public void relayRunsForItsTime() throws Exception {
		DvrServer d = dvr(4).start();
		open(device(d.getPort(), "1234"));
		// Only the login is awaited, as the relay needs the session and no frames.
		waitFor("login", () -> NxAViewTab.getNet().isLogined());
		tab(5);
		((Spinner) NxAViewScreen.mViewMain.findViewById(id.v_relaynum)).setSelection(0);
		((Spinner) NxAViewScreen.mViewMain.findViewById(id.v_relaytime)).setSelection(1);
		click(id.v_relayonoff);
		waitFor("relay 1 on", () -> d.isRelayOn(0));
		// Timing starts when the on state is first seen and uses wall time, since the server
		// switches the relay off on its own.
		long on = System.currentTimeMillis();
		waitFor("relay 1 off", () -> !d.isRelayOn(0));
		long took = System.currentTimeMillis() - on;
		assertTrue("on for " + took + " ms", took > 4000 && took < 6500);
	}

	/** the speaker: counts the PCM bytes the viewer plays and their loudest sample */
	static class Speaker extends AudioTrack {
		/**
		 * Volatile, as the viewer's playback writes these while the test thread polls them.
		 */
		volatile long bytes;
		volatile int peak;

		Speaker() {
			// 8 kHz mono 16-bit PCM; the 3200-byte buffer holds 1600 samples, 0.2 s.
			super(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 3200, MODE_STREAM);
		}

		@Override
		public int write(byte[] b, int off, int len) {
			// Samples are little-endian: bytes 0x18 then 0xFC give 0xFC18, which is -1000 as a
			// short, so peak becomes 1000; an odd trailing byte is skipped.
			for (int i = off; i + 1 < off + len; i += 2)
				peak = Math.max(peak, Math.abs((short) (b[i] & 0xff | b[i + 1] << 8)));
			bytes += len;
			// Every byte is reported written, so the caller never retries.
			return len;
		}
	}

	@Test
	public void listenToChannel2ThenMute() throws Exception {
		open(device(dvr(4).start().getPort(), "1234"));
		waitFor("login", () -> NxAViewTab.getNet().isLogined());
		click(id.btn_audio);
		choose("2");
		// Once the app has created its own track it is swapped for a Speaker, so only bytes
		// written after the swap are counted.
		waitFor("audio playing", () -> AndroidAudioDevice.track != null);
		Speaker speaker = new Speaker();
		AndroidAudioDevice.track = speaker;
		// Menu entry "2" is audio channel index 1.
		assertEquals(1, NxAViewTab.getNet().GetCurrentAudioCh());
		// More than 3200 bytes is over 0.2 s of sound.
		waitFor("PCM of channel 2", () -> speaker.bytes > 3200);
		// A peak above 1000 shows sound, not silence, was played.
		assertTrue("peak " + speaker.peak, speaker.peak > 1000);
		click(id.btn_audio);
		choose(RuntimeEnvironment.getApplication().getString(com.jalbeza.mprms.viewer.R.string.mpr_off));
		// 300 ms lets writes already under way finish; the byte count must then stay put for 600
		// ms with the audio channel at -1.
		Thread.sleep(300);
		long muted = speaker.bytes;
		Thread.sleep(600);
		assertEquals(-1, NxAViewTab.getNet().GetCurrentAudioCh());
		assertEquals(muted, speaker.bytes);
	}

	@Test
	public void talkOnThenOffStopsTheMicrophone() throws Exception {
		// Admin mode is switched on in the app's preferences before the viewer opens.
		SettingsTest.prefs().edit().putBoolean("cfgk_admin", true).commit();
		DvrServer d = dvr(4).start();
		open(device(d.getPort(), "1234"));
		waitFor("login", () -> NxAViewTab.getNet().isLogined());
		// A quick press starts talking; the server counts the microphone bytes it receives.
		hold(id.btn_2way_audio, 0);
		waitFor("microphone data", () -> d.getTalkBytes() > 0);
		// A second quick press stops talking.
		hold(id.btn_2way_audio, 0);
		ShadowLooper.idleMainLooper();
		// After 300 ms for data in transit, the server's count must not grow over 600 ms.
		Thread.sleep(300);
		long stopped = d.getTalkBytes();
		Thread.sleep(600);
		assertEquals(stopped, d.getTalkBytes());
	}

	/** opens the time search from the search page, picks the time t there and starts it */
	void search(long t) throws Exception {
		click(id.v_search_tsearch);
		// The time search activity is started by the viewer and built by hand from its intent.
		Intent ask = Shadows.shadowOf((Activity) tab).getNextStartedActivity();
		NxASearch search = Robolectric.buildActivity(NxASearch.class, ask).setup().get();
		// The search fills in the start of the recorded range once the device answers.
		waitFor("recorded range", () -> ((TextView) search.findViewById(id.v_starttime)).getText().length() > 0);
		NxDef.tm_t tm = new NxDef.tm_t();
		// to_tm splits t into calendar fields with months from 1, while DatePicker counts months
		// from 0, hence the minus one.
		NxDef.to_tm(t, tm);
		((DatePicker) search.findViewById(id.v_datep)).updateDate(tm.tm_year, tm.tm_mon - 1, tm.tm_mday);
		((TimePicker) search.findViewById(id.v_timep)).setHour(tm.tm_hour);
		((TimePicker) search.findViewById(id.v_timep)).setMinute(tm.tm_min);
		search.findViewById(id.v_startsearch).performClick();
		// The search's result is handed to the main view by hand, as nothing links the two
		// activities.
		Shadows.shadowOf(NxAViewScreen.mViewMain).receiveResult(ask, Shadows.shadowOf(search).getResultCode(), Shadows.shadowOf(search).getResultIntent());
	}

	/** seconds the playback clock moves in 2 s */
	static int clockStep(NxPacket pk) throws Exception {
		// pk.time is the latest packet's clock in seconds, so two samples 2 s apart give about 2
		// at normal speed and more when fast.
		int t = pk.time;
		Thread.sleep(2000);
		return pk.time - t;
	}

	@Test
	public void playbackFromTheRecordedRangeAndBackToLive() throws Exception {
		DvrServer d = dvr(4).start();
		open(device(d.getPort(), "1234"));
		waitFor("frames", () -> shows(0, 1, 2, 3));
		// The packet object is updated in place, so the waits below read its current fields.
		NxPacket pk = ((NxNet) NxAViewTab.getNet()).iPK;
		tab(4);
		// 15 s before an hour into the recording: a start of 100000 gives 103585.
		long from = d.getRecordStart() + 3600 - 15;
		search(from);
		// The pickers have minute resolution, so playback starts at the whole minute: 103585 gives
		// 103560.
		long start = from / 60 * 60;
		// now_type 1 is playback, and the clock must be within 5 s of the chosen minute.
		waitFor("playback frames", () -> pk.now_type == 1 && pk.time >= start && pk.time < start + 5);
		int normal = clockStep(pk);
		click(id.v_search_forward);
		waitFor("x2", () -> pk.search_spd == 2);
		int fast = clockStep(pk);
		// Normal speed must advance 1-3 s per 2 s, and x2 at least a second more than that.
		assertTrue(normal + " s, then " + fast + " s", normal >= 1 && normal <= 3 && fast >= normal + 1);

		// Two hours before the recording begins there is nothing to play.
		search(d.getRecordStart() - 7200);
		waitFor("search fail", () -> "SEARCH FAIL".equals(NxAViewScreen.mStatus));
		// The failed search also shows the mpr_search_end message.
		assertEquals(tab.getString(com.jalbeza.mprms.viewer.R.string.mpr_search_end), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		click(id.v_search_live);
		// Live time is compared in local seconds: epoch milliseconds plus the zone offset, divided
		// by 1000, within 5 s.
		waitFor("live frames", () -> pk.now_type == 0 && Math.abs(pk.time - (System.currentTimeMillis() + java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis())) / 1000) < 5);
	}

	@Test
	public void seekBarDraggedToTheMiddlePicksTheMiddleOfTheRange() throws Exception {
		// One hour of recording makes the range about 3600 s.
		DvrServer d = dvr(4, "--record-hours", "1").start();
		open(device(d.getPort(), "1234"));
		waitFor("login", () -> NxAViewTab.getNet().isLogined());
		tab(4);
		click(id.v_search_tsearch);
		NxASearch search = Robolectric.buildActivity(NxASearch.class, Shadows.shadowOf((Activity) tab).getNextStartedActivity()).setup().get();
		TextView end = search.findViewById(id.v_endtime);
		waitFor("recorded range", () -> end.getText().length() > 0);
		// a user drags the thumb from the start to the middle of the bar
		SeekBar bar = search.findViewById(id.v_seek);
		long t = SystemClock.uptimeMillis();
		// x0 is the left end of the track; mid lies halfway between the two paddings.
		float x0 = bar.getPaddingLeft(), mid = x0 + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
		for (int i = 0; i <= 4; i++) {
			// Step 0 presses at x0, steps 1-3 move a third of the way each to mid, and step 4
			// lifts at mid, since min(i, 3) holds it there; steps are 20 ms apart.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + 20 * i, action, x0 + (mid - x0) * Math.min(i, 3) / 3, bar.getHeight() / 2f, 0);
			bar.dispatchTouchEvent(e);
			e.recycle();
		}
		ShadowLooper.idleMainLooper();
		// The thumb must sit within 5 of 500, half of the 1000 steps the calculation below divides
		// by.
		assertTrue("position " + bar.getProgress(), Math.abs(bar.getProgress() - 500) <= 5);
		// the range: 3600 s and the few seconds until it was asked for; the time picked is as far into it as the thumb along the bar
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		// The end text is parsed as UTC so it can be subtracted from the record start, giving the
		// span in seconds.
		long span = LocalDateTime.parse(end.getText(), f).toEpochSecond(ZoneOffset.UTC) - d.getRecordStart();
		// With a span of 3605 and progress 500, picked is the record start plus 1802 s.
		long picked = d.getRecordStart() + bar.getProgress() * span / 1000;
		// The search shows the picked time with its seconds set to zero.
		assertEquals(LocalDateTime.ofEpochSecond(picked, 0, ZoneOffset.UTC).withSecond(0).format(f), ((TextView) search.findViewById(id.v_searchtime)).getText().toString());
	}

	@Test
	public void snapshotOfWindow1IsSavedAndListedByTheGallery() throws Exception {
		// HostMediaStore serves the MediaStore authority, so saving and listing images work.
		Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
		open(device(dvr(4).start().getPort(), "1234"));
		waitFor("frames", () -> shows(0, 1, 2, 3));
		// Captures are written to the mview folder of external storage.
		File dir = new File(Environment.getExternalStorageDirectory(), "mview");
		tab(6);
		// The capture has finished once a toast is shown.
		waitFor("capture", () -> ShadowToast.getTextOfLatestToast() != null);
		File[] shots = dir.listFiles();
		assertEquals(1, shots.length);
		// The toast names window 1's channel, reports success and gives the saved file's path.
		assertEquals("[ Channel 1 ] Capture (OK)\n" + shots[0].getPath(), ShadowToast.getTextOfLatestToast());
		assertTrue("capture type from the settings", shots[0].getName().endsWith(".jpg"));
		byte[] file = java.nio.file.Files.readAllBytes(shots[0].toPath());
		Bitmap shot = BitmapFactory.decodeByteArray(file, 0, file.length);
		// The file is decoded and checked for channel 0's colour near its right edge at
		// mid-height.
		assertTrue(channelAt(shot, shot.getWidth() - 6, shot.getHeight() / 2, 0));
		NxAGallery gallery = Robolectric.buildActivity(NxAGallery.class).setup().get();
		// The gallery activity lists the one saved capture.
		assertEquals(1, ((Gallery) gallery.findViewById(R.id.gallery)).getAdapter().getCount());
	}

	@Test
	public void autoTimeoutSetInSettingsEndsTheViewing() throws Exception {
		// With the stored value "1" the viewer must still be open after 55 s and finished after 61
		// s of looper time.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.jalbeza.mprms_preferences", 0).edit().putString("cfgk_atimeout", "1").commit();
		DvrServer d = dvr(4).start();
		open(device(d.getPort(), "1234"));
		waitFor("frames", () -> shows(0, 1, 2, 3));
		// Idling advances the main thread's clock 55 s without real waiting.
		ShadowLooper.idleMainLooper(55, TimeUnit.SECONDS);
		assertTrue(!tab.isFinishing() && NxAViewTab.getNet() != null);
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertTrue(tab.isFinishing());
		// The timeout ends the viewer with result code 21.
		assertEquals(21, Shadows.shadowOf((Activity) tab).getResultCode());
		waitFor("the device sees the viewer leave", () -> d.getClientCount() == 0);
	}
}
