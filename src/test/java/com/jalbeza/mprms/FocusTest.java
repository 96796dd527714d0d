/*
 * Runs the first app's viewer against a local FocusDvr, and a DdnsServer where needed. It checks
 * live view, login refusal, DDNS and P2P addressing, playback, PTZ, relays, audio and push
 * registration. Each test builds a device, opens the viewer through ViewerTest.startViewer, and
 * polls with waitFor until the UI or the DVR's journal and state show the expected effect. shows()
 * is the shared check that each channel's decoded bitmap and its window on screen carry that
 * channel's colour. tearDown closes the viewer, database helper and servers and clears the P2P
 * property, so the tests stay independent.
 */
package com.jalbeza.mprms;

import static com.jalbeza.mprms.ViewerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gcm.GCMRegistrar;
import com.jalbeza.mprms.lib.NxASearch;
import com.jalbeza.mprms.viewer.R.id;
import com.jalbeza.mprms.lib.NxAViewScreen;
import com.jalbeza.mprms.lib.NxAViewTab;
import com.jalbeza.mprms.lib.NxDevice;
import com.jalbeza.mprms.lib.NxDef;
import com.jalbeza.mprms.lib.NxMultiView;
import com.jalbeza.mprms.lib.NxNetCOMMON;
import com.jalbeza.mprms.lib.NxPacket;
import com.jalbeza.mprms.lib.NxRootNet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;

import java.time.LocalDateTime;

import standin.DdnsServer;
import standin.FocusDvr;

/** Model-11 devices (the Java core) in the first app's viewer, opened from the device list. */
@RunWith(HostRunner.class)
public class FocusTest {
	/**
	 * These are fields so that tearDown can stop whatever a test started, even after a failed
	 * assertion.
	 */
	FocusDvr dvr;
	DdnsServer registry;
	NxAViewTab tab;

	@After
	public void tearDown() throws Exception {
		// The viewer is finished only if still running; closeInstance and exitInstance then run in
		// every case.
		if (tab != null && !tab.isFinishing())
			NxAViewTab.go_finish();
		NxAViewTab.closeInstance();
		NxDbHelper.exitInstance();
		if (dvr != null)
			dvr.stop();
		if (registry != null)
			registry.stop();
		System.clearProperty("p2p.registry");
	}

	FocusDvr dvr() throws Exception {
		// Port 0 lets the DVR take a free port, read back with getPort. Its password 1234 is the
		// one device() gets for a good login.
		return dvr = new FocusDvr("--port", "0", "--user", "admin", "--password", "1234", "--channels", "4").start();
	}

	static NxDevice device(String ip, int port, String pw) {
		NxDevice dev = new NxDevice(0);
		dev.model = 11;
		dev.name = "Store";
		dev.ip = ip;
		dev.port = port;
		dev.user = "admin";
		dev.pw = pw;
		return dev;
	}

	/** saves the device, taps its row in the list, accepts the warning: the viewer it opens */
	NxAViewTab open(NxDevice dev) throws Exception {
		// The viewer is kept in tab so that tearDown finishes it if the test does not.
		return tab = ViewerTest.startViewer(dev).get();
	}

	/** true when the pixel has the channel's background colour */
	static boolean channelAt(Bitmap b, int x, int y, int ch) {
		return ViewerTest.colorAt(b, x, y, FocusDvr.channelColor(ch));
	}

	/** each channel's window shows that channel's picture */
	static boolean shows(int... chs) {
		NxRootNet net = NxAViewTab.getNet();
		for (int ch : chs) {
			// A negative window index means the channel has no window in the current layout, and
			// the check fails.
			int win = net.GetWindowIdx(true, ch);
			Rect r = win < 0 ? null : NxAViewScreen.mMultiView.getWindow(ch, win);
			NxMultiView.CameraSurface cs = NxMultiView.mSurfaceArray[ch];
			// The decoded bitmap is sampled 2 pixels in from its right edge at half height, and
			// the screen 6 pixels inside the window's right edge at its vertical centre. A missing
			// or recycled bitmap returns false, so waitFor keeps polling.
			if (r == null || cs == null || cs.mBitmap == null || cs.mBitmap.isRecycled()
					|| !channelAt(cs.mBitmap, cs.mBitmap.getWidth() - 2, cs.mBitmap.getHeight() / 2, ch)
					|| !channelAt(ViewerTest.screen(), r.right - 6, r.centerY(), ch))
				return false;
		}
		// This is true only when every listed channel passed, so shows(0, 1, 2, 3) needs all four
		// windows.
		return true;
	}

	@Test
	public void liveViewByAddressAndWrongPassword() throws Exception {
		open(device("127.0.0.1", dvr().getPort(), "1234"));
		waitFor("frames of channels 1-4", () -> shows(0, 1, 2, 3));
		assertEquals(4, NxAViewScreen.mMultiView.GetNowSplitMode());
		assertTrue(dvr.journal.contains("open ch3 live"));
		// The first viewer is finished before the second opens with password 9999, so the refusal
		// comes from a fresh login.
		NxAViewTab.go_finish();
		open(device("127.0.0.1", dvr.getPort(), "9999"));
		waitFor("login refused", () -> "PASSWORD IS WRONG".equals(NxAViewScreen.mStatus));
	}

	@Test
	public void sameDeviceByDdnsIdAndByP2pUid() throws Exception {
		// The registry answers both the DDNS id and the P2P uid with the same DVR port, so both
		// paths reach one device.
		registry = new DdnsServer("--port", "0", "STORE7=" + dvr().getPort(), "FCS0123456789ABCDEFG=" + dvr.getPort()).start();
		// An empty address and port 0 leave the DDNS fields as the only way to find the DVR.
		NxDevice dev = device("", 0, "1234");
		dev.ddnsuse = 1;
		dev.ddnsip = "127.0.0.1";
		dev.ddnsport = registry.getPort();
		dev.ddnsid = "STORE7";
		open(dev);
		waitFor("frames through DDNS", () -> shows(0, 1, 2, 3));
		// The port the registry returned must have been written into the viewer's device.
		assertEquals(dvr.getPort(), NxAViewTab.getNet().getDevice().port);
		NxAViewTab.go_finish();
		// The property points P2P lookup at the local registry; tearDown clears it.
		System.setProperty("p2p.registry", "127.0.0.1:" + registry.getPort());
		open(device("FCS0123456789ABCDEFG", 0, "1234"));
		waitFor("frames through the P2P relay", () -> shows(0, 1, 2, 3));
		// Two logins, one per path, show that both viewers reached the same DVR.
		assertEquals(2, dvr.journal.stream().filter("login ok"::equals).count());
	}

	/** taps the tab at index in the viewer's bottom bar (0 back, 1 channel, 2 PTZ, 3 preset, 4 search, 5 relay, 6 capture, 7 info) */
	void tab(int index) {
		// The bottom bar's buttons have ids index + 1, so tab(4) clicks id 5. Idling the main
		// looper runs what the click posted.
		tab.findViewById(index + 1).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void playbackOfARecordedTime() throws Exception {
		open(device("127.0.0.1", dvr().getPort(), "1234"));
		waitFor("live frames", () -> shows(0, 1, 2, 3));
		tab(4);
		NxAViewScreen screen = NxAViewScreen.mViewMain;
		screen.findViewById(R.id.v_search_tsearch).performClick();
		// The search screen is started for a result. The test builds it from that intent, because
		// Robolectric does not launch started activities.
		Intent ask = Shadows.shadowOf((Activity) screen).getNextStartedActivityForResult().intent;
		NxASearch search = Robolectric.buildActivity(NxASearch.class, ask).setup().get();
		TextView end = search.findViewById(R.id.v_endtime);
		// An empty end-time field means the recorded range has not arrived yet.
		waitFor("the recorded range", () -> end.getText().length() > 0);
		// the pickers start 10 minutes before the last recording (now): frames of that time come
		DatePicker d = search.findViewById(R.id.v_datep);
		TimePicker t = search.findViewById(R.id.v_timep);
		assertTrue(LocalDateTime.of(d.getYear(), d.getMonth() + 1, d.getDayOfMonth(), t.getCurrentHour(), t.getCurrentMinute()).isBefore(LocalDateTime.now().minusMinutes(9)));
		// start is the picked minute in seconds from mktime2, with seconds set to 0. Recorded
		// frames must then fall in [start, start + 60).
		long start = NxDef.mktime2(d.getYear(), d.getMonth() + 1, d.getDayOfMonth(), t.getCurrentHour(), t.getCurrentMinute(), 0);
		search.findViewById(R.id.v_startsearch).performClick();
		// The search's result is delivered by hand to the screen that asked for it.
		Shadows.shadowOf((Activity) screen).receiveResult(ask, Shadows.shadowOf(search).getResultCode(), Shadows.shadowOf(search).getResultIntent());
		NxPacket pk = ((NxNetCOMMON) NxAViewTab.getNet()).iPK[3];
		// The fourth channel's packet must reach now_type 1 with a time inside the picked minute,
		// while all four windows still show pictures.
		waitFor("recorded frames", () -> pk.now_type == 1 && pk.time >= start && pk.time < start + 60 && shows(0, 1, 2, 3));
		// The journal line carries the date as year*10000 + month*100 + day and the time as
		// hour*10000 + minute*100, so 14:07 gives 140700. getMonth() is zero-based, hence the + 1.
		assertTrue(dvr.journal.contains(String.format("open ch3 play %d %d", d.getYear() * 10000 + (d.getMonth() + 1) * 100 + d.getDayOfMonth(), t.getCurrentHour() * 10000 + t.getCurrentMinute() * 100)));
	}

	@Test
	public void ptzMoveReachesTheDevice() throws Exception {
		open(device("127.0.0.1", dvr().getPort(), "1234"));
		waitFor("frames", () -> shows(0, 1, 2, 3));
		tab(2);
		ViewerTest.hold(id.btnptz_right, 600);
		waitFor("the stop", () -> dvr.journal.contains("ptz ch0 202"));
		// Pan is read once the stop is journaled. After 300 ms more it must be unchanged, and
		// channel 1's pan must still be 0.
		int pan = dvr.getPtz(0)[0];
		assertTrue("pan " + pan, pan > 0);
		Thread.sleep(300);
		assertEquals("stopped on release", pan, dvr.getPtz(0)[0]);
		assertEquals(0, dvr.getPtz(1)[0]);
	}

	@Test
	public void relayOnAndOff() throws Exception {
		open(device("127.0.0.1", dvr().getPort(), "1234"));
		waitFor("login", () -> NxAViewTab.getNet().isLogined());
		tab(5);
		((Spinner) NxAViewScreen.mViewMain.findViewById(id.v_relaynum)).setSelection(2);
		ViewerTest.click(id.v_relayonoff);
		waitFor("relay 3 on", () -> dvr.isRelayOn(2));
		// The same button toggles, so a second click switches the relay off.
		ViewerTest.click(id.v_relayonoff);
		waitFor("relay 3 off", () -> !dvr.isRelayOn(2));
		// Relay 0 staying off shows that only the chosen relay was switched.
		assertTrue(dvr.journal.contains("relay 2 on") && !dvr.isRelayOn(0));
	}

	@Test
	public void listenToAChannel() throws Exception {
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		// Collects every PCM buffer written to an AudioTrack. The lock keeps a write from landing
		// while the test copies the stream.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			synchronized (pcm) {
				pcm.write(data, 0, data.length);
			}
		});
		open(device("127.0.0.1", dvr().getPort(), "1234"));
		waitFor("frames", () -> shows(0, 1, 2, 3));
		ViewerTest.click(id.btn_audio);
		ViewerTest.choose("2");
		// 3200 bytes is 1600 16-bit samples, or 0.2 s at 8 kHz; the test waits for three such
		// blocks.
		waitFor("sound", () -> pcm.size() >= 3200 * 3);
		// the device sends channel 2's tone, 500 Hz: 200 sign changes in 1600 samples (8 kHz)
		byte[] b;
		synchronized (pcm) {
			b = pcm.toByteArray();
		}
		int changes = 0;
		// Only the second block, bytes 3200 to 6399, is examined, so the first 0.2 s is skipped.
		// Each sample is rebuilt little-endian from its masked low byte and its high byte, then
		// compared in sign with the previous sample.
		for (int i = 3200 + 2; i < 6400; i += 2)
			if ((short) (b[i] & 0xFF | b[i + 1] << 8) >= 0 != (short) (b[i - 2] & 0xFF | b[i - 1] << 8) >= 0)
				changes++;
		// 500 Hz over 0.2 s is 100 periods with two sign changes each; the bounds allow 10 either
		// way.
		assertTrue("sign changes " + changes, changes > 190 && changes < 210);
	}

	@Test
	public void pushAttachAndDetachOnTheInfoPage() throws Exception {
		open(device("127.0.0.1", dvr().getPort(), "1234"));
		waitFor("login", () -> NxAViewTab.getNet().isLogined());
		tab(7);
		RadioButton attach = NxAViewScreen.mViewMain.findViewById(id.ck_attach_device);
		// The info page starts with the detach option checked.
		assertTrue(((RadioButton) NxAViewScreen.mViewMain.findViewById(id.ck_detach_device)).isChecked());
		ViewerTest.click(id.ck_attach_device);
		ViewerTest.click(id.bt_push_set);
		waitFor("attached", () -> NxAViewTab.getNet().getPushStatus() == 1);
		// The registration id must be non-empty, and the DVR must map it to this device's address.
		String phone = GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication());
		assertTrue(phone.length() > 0);
		assertEquals("127.0.0.1:" + dvr.getPort(), dvr.phones.get(phone));
		// Switching to the channel tab and back shows the info page again; the attach option must
		// still be checked.
		tab(1);
		tab(7);
		assertTrue(attach.isChecked());
		ViewerTest.click(id.ck_detach_device);
		ViewerTest.click(id.bt_push_set);
		waitFor("detached", () -> NxAViewTab.getNet().getPushStatus() == 0);
		// Detaching removes the phone's entry from the DVR.
		assertEquals(null, dvr.phones.get(phone));
		tab(1);
		tab(7);
		assertTrue(!attach.isChecked());
	}
}
