/*
 * Tests a second viewer app from its device list activity against FocusDvr, a server that appends
 * each command it handles to a journal of text lines. Rows are added through the list's database.
 * Taps open a popup menu per row, and each started intent is followed by building the next
 * activity by hand. Results are read from dialogs, from the tiles of MultiScrView and from journal
 * lines, and journal reads lock the server object.
 */
package kr.co.telviren.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalbeza.mprms.HostRunner;

import java.io.DataOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.FocusDvr;

/** The second viewer app (kr.co.telviren.lib), started from its launcher Act_DeviceList. */
@RunWith(HostRunner.class)
public class TelvirenTest {
	/**
	 * The list's controller, kept so shownNames can pause and resume it.
	 */
	private ActivityController<Act_DeviceList> listCtl;
	/**
	 * The test's server, stopped after each test when one was started.
	 */
	private FocusDvr dvr;

	@After
	public void stopDvr() throws Exception {
		if (dvr != null)
			dvr.stop();
	}

	/** A model-11 DVR stand-in with 16 channels (and the options more), saved in the list as "Gate". */
	Act_DeviceList listWithDvr(String... more) throws Exception {
		// Port 0 lets the server choose a port; options in more follow the defaults.
		dvr = new FocusDvr(Stream.concat(Stream.of("--port", "0", "--user", "admin", "--password", "1234", "--channels", "16"), Stream.of(more)).toArray(String[]::new)).start();
		Act_DeviceList list = startList();
		// The row goes straight into the app's database, and shownNames reloads the list so the
		// row is shown.
		list.app.db.add("Gate", "127.0.0.1", dvr.getPort(), "admin", "1234");
		shownNames();
		return list;
	}

	static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
		// Up to 300 rounds of idling the main looper and sleeping 50 ms, about 15 s; the assertion
		// then fails with the description as its message.
		for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue(what, cond.getAsBoolean());
	}

	/** Waits for a picture of the channel in its tile, shown with its clock. */
	static void waitFrame(MultiScrView scr, int ch) throws InterruptedException {
		// A tile has a frame once it has an image and its left-bottom text is a clock of the form
		// 12:30:05.
		waitFor("frame of channel " + ch, () -> scr.mView[ch].mImage != null && scr.mView[ch].leftBottom.matches("\\d\\d:\\d\\d:\\d\\d"));
		assertTrue(scr.mView[ch].IsShowView());
	}

	boolean journalHas(String line) {
		// Reads take the server's lock, since the server adds lines from its own threads.
		synchronized (dvr) {
			return dvr.journal.contains(line);
		}
	}

	static void touch(View v, int action, long down, long at, float x, float y) {
		MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	static void fling(View v, float x0, float x1) {
		// Four moves in quarter steps from x0 to x1 at mid-height over 40 ms, then the looper is
		// idled so a page change is applied.
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		touch(v, MotionEvent.ACTION_DOWN, t, t, x0, y);
		for (int i = 1; i <= 4; i++)
			touch(v, MotionEvent.ACTION_MOVE, t, t + 10 * i, x0 + (x1 - x0) * i / 4, y);
		touch(v, MotionEvent.ACTION_UP, t, t + 40, x1, y);
		ShadowLooper.idleMainLooper();
	}

	static void doubleTap(View v, float x, float y) {
		// Two 50 ms taps 150 ms apart, read as a double tap.
		long t = SystemClock.uptimeMillis();
		touch(v, MotionEvent.ACTION_DOWN, t, t, x, y);
		touch(v, MotionEvent.ACTION_UP, t, t + 50, x, y);
		touch(v, MotionEvent.ACTION_DOWN, t + 150, t + 150, x, y);
		touch(v, MotionEvent.ACTION_UP, t + 150, t + 200, x, y);
		ShadowLooper.idleMainLooper();
	}

	private Act_DeviceList startList() {
		listCtl = Robolectric.buildActivity(Act_DeviceList.class).setup();
		return listCtl.get();
	}

	/** Starts the activity that `from` asked for, as the system would. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// Idling first runs any posted start, so the intent has been recorded.
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(from).getNextStartedActivity();
		// The test fails if the started activity is not the expected class.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	static String dialogText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void dialogOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The names the list shows, after the list screen comes back to the front. */
	List<String> shownNames() {
		// Pausing and resuming makes the list reload as when it comes back to the front; each
		// row's name is read from a view built through the adapter.
		listCtl.pause().resume();
		ListView lv = listCtl.get().findViewById(R.id.device_list);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			names.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvName)).getText().toString());
		return names;
	}

	/** Taps a row of the list and then a button of the menu that pops up. */
	void rowMenu(int row, int button) {
		ListView lv = listCtl.get().findViewById(R.id.device_list);
		// A row click opens a popup; the button is found in the newest popup window.
		shadowOf(lv).performItemClick(row);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void fill(Activity a, String name, String ip, String port, String user, String pw) {
		((EditText) a.findViewById(R.id.editSiteName)).setText(name);
		((EditText) a.findViewById(R.id.editIP)).setText(ip);
		((EditText) a.findViewById(R.id.editPort)).setText(port);
		((EditText) a.findViewById(R.id.editUserID)).setText(user);
		((EditText) a.findViewById(R.id.editPW)).setText(pw);
		// Each call is one save attempt; a refused save leaves the form open for the next.
		a.findViewById(R.id.tv_header_save).performClick();
	}

	@Test
	public void startShowsSavedDevices() {
		// Rows are written through a separate DBManager before the list starts, so the list reads
		// them when it opens.
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		db.InitDB();
		db.add("Gate", "127.0.0.1", 9010, "admin", "1234");
		db.add("Yard", "127.0.0.1", 9011, "admin", "1234");
		db.close();
		startList();
		// Rows are shown in the order they were added.
		assertEquals(List.of("Gate", "Yard"), shownNames());
	}

	@Test
	public void addEditDelete() {
		Act_DeviceList list = startList();
		list.findViewById(R.id.tv_footer_add).performClick();
		Act_AddDVR add = follow(list, Act_AddDVR.class);
		// A new form comes with port 9010 filled in.
		assertEquals("9010", ((EditText) add.findViewById(R.id.editPort)).getText().toString());
		// The address is typed with zero-padded parts.
		fill(add, "Gate", "127.000.000.001", "9010", "admin", "1234");
		assertEquals(add.getString(R.string.msg_addsite_success_save), dialogText());
		// Confirming the success dialog finishes the form.
		dialogOk();
		assertTrue(add.isFinishing());
		assertEquals(List.of("Gate"), shownNames());

		// edit: the form comes prefilled with the stored (normalised) address
		rowMenu(0, R.id.bt_modefy);
		Act_AddDVR edit = follow(list, Act_AddDVR.class);
		assertEquals("127.0.0.1", ((EditText) edit.findViewById(R.id.editIP)).getText().toString());
		fill(edit, "Gate 2", "127.0.0.1", "9020", "admin", "1234");
		assertEquals(edit.getString(R.string.msg_addsite_success_modify), dialogText());
		dialogOk();
		assertEquals(List.of("Gate 2"), shownNames());
		// The stored row carries the new port.
		assertEquals(9020, list.app.db.DeviceList.DeviceList.get(0).sitePort);

		rowMenu(0, R.id.bt_del);
		// Deleting asks for confirmation, and OK removes the row.
		assertEquals(list.getString(R.string.msg_confirm_del_site), dialogText());
		dialogOk();
		assertEquals(List.of(), shownNames());
	}

	@Test
	public void deleteAfterCancelledConfirmation() {
		Act_DeviceList list = startList();
		list.app.db.add("Gate", "127.0.0.1", 9010, "admin", "1234");
		shownNames();
		rowMenu(0, R.id.bt_del);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		first.cancel();	// back key
		ShadowLooper.idleMainLooper();
		rowMenu(0, R.id.bt_del);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// After a cancelled confirmation, deleting again shows a new dialog, not the cancelled
		// one.
		assertTrue("a fresh confirmation dialog", again != first && again.isShowing());
		assertEquals(list.getString(R.string.msg_confirm_del_site), dialogText());
		dialogOk();
		assertEquals(List.of(), shownNames());
	}

	@Test
	public void addRefusesEmptyUserAndDuplicateName() {
		Act_DeviceList list = startList();
		list.app.db.add("Gate", "127.0.0.1", 9010, "admin", "1234");
		shownNames();
		list.findViewById(R.id.tv_footer_add).performClick();
		Act_AddDVR add = follow(list, Act_AddDVR.class);
		// An empty user is refused first, before any other check.
		fill(add, "Door", "127.0.0.1", "9010", "", "");
		assertEquals(add.getString(R.string.msg_addsite_valid_id), dialogText());
		// A name already stored is refused even with a different address.
		fill(add, "Gate", "127.0.0.2", "9010", "admin", "");
		assertEquals(add.getString(R.string.msg_addsite_same_name), dialogText());
		// Port 70000 lies above the TCP port range and is refused.
		fill(add, "Door", "127.0.0.1", "70000", "admin", "");
		assertEquals(add.getString(R.string.msg_addsite_valid_port), dialogText());
		// No refused attempt added a row.
		assertEquals(List.of("Gate"), shownNames());
	}

	@Test
	public void liveMonitor() throws Exception {
		Act_DeviceList list = listWithDvr();
		rowMenu(0, R.id.bt_live);
		Act_Monitor mon = follow(list, Act_Monitor.class);
		MultiScrView scr = mon.findViewById(R.id.MultiScrView);
		for (int ch = 0; ch < 4; ch++)
			waitFrame(scr, ch);
		// Live tiles show "Live" in their right-bottom text.
		assertEquals("Live", scr.mView[0].rightBottom);
		// In the four-tile layout the second tile starts at half the width.
		assertEquals(scr.getWidth() / 2, scr.mView[1].mX);

		assertTrue(mon.findViewById(R.id.live_func_16screen).isEnabled());
		mon.findViewById(R.id.live_func_9screen).performClick();
		waitFrame(scr, 8);
		mon.findViewById(R.id.live_func_16screen).performClick();
		waitFrame(scr, 15);
		mon.findViewById(R.id.live_func_1screen).performClick();
		// In one screen tile 0 fills the width and the others are hidden.
		assertEquals(scr.getWidth(), scr.mView[0].getWidth());
		assertTrue(!scr.mView[1].IsShowView());
		mon.findViewById(R.id.live_func_4screen).performClick();

		// swipe to the next page of four, double tap its second tile for one screen
		fling(scr, scr.getWidth() - 5, 0);
		// The swipe shows the next page of four, starting at channel index 4.
		assertEquals(4, scr.mFirstScrNo);
		waitFrame(scr, 5);
		// The point at three quarters of the width and a quarter of the height is the top-right
		// tile, channel index 5.
		doubleTap(scr, scr.getWidth() * 3 / 4f, scr.getHeight() / 4f);
		assertEquals(Lib_Scr_Mode.SCR1, scr.mScrMode);
		assertEquals(5, scr.mFirstScrNo);
		assertEquals(scr.getWidth(), scr.mView[5].getWidth());

		// PTZ: a long press on the left cell pans left until the finger lifts; then a preset
		mon.findViewById(R.id.live_func_ptz).performClick();
		long t = SystemClock.uptimeMillis();
		// The press lands in the left third at mid-height; one second of looper time passes with
		// the finger down.
		touch(scr, MotionEvent.ACTION_DOWN, t, t, scr.getWidth() / 6f, scr.getHeight() / 2f);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		touch(scr, MotionEvent.ACTION_UP, t, t + 1000, scr.getWidth() / 6f, scr.getHeight() / 2f);
		// Both journal lines for channel index 5 must appear, one from the press and one after the
		// lift.
		waitFor("pan left and stop", () -> journalHas("ptz ch5 101") && journalHas("ptz ch5 201"));
		((EditText) mon.findViewById(R.id.etPreset)).setText("3");
		mon.findViewById(R.id.live_preset_go).performClick();
		waitFor("preset 3", () -> journalHas("preset-go ch5 2"));
	}

	@Test
	public void liveMonitorResumesAfterPause() throws Exception {
		Act_DeviceList list = listWithDvr();
		rowMenu(0, R.id.bt_live);
		ShadowLooper.idleMainLooper();
		// The controller is kept so the monitor can be paused and resumed.
		ActivityController<Act_Monitor> monCtl = Robolectric.buildActivity(Act_Monitor.class, shadowOf(list).getNextStartedActivity()).setup();
		MultiScrView scr = monCtl.get().findViewById(R.id.MultiScrView);
		waitFrame(scr, 0);
		monCtl.pause();	// the user leaves the app briefly: the pictures are cleared
		assertTrue(scr.mView[0].mImage == null);
		// After resuming, all four tiles must show pictures again.
		monCtl.resume();
		for (int ch = 0; ch < 4; ch++)
			waitFrame(scr, ch);
	}

	@Test
	public void liveFromDvrWithItsOwnMac() throws Exception {
		// The server reports its own MAC; the monitor still opens in four tiles.
		Act_DeviceList list = listWithDvr("--mac", "0A1B2C3D4E5F");
		rowMenu(0, R.id.bt_live);
		MultiScrView scr = follow(list, Act_Monitor.class).findViewById(R.id.MultiScrView);
		assertEquals(Lib_Scr_Mode.SCR4, scr.mScrMode);
		for (int ch = 0; ch < 4; ch++)
			waitFrame(scr, ch);
	}

	@Test
	public void monitorShowsLoginAndConnectionFailures() throws Exception {
		Act_DeviceList list = listWithDvr();
		// A second row on the same server with a password that does not match.
		list.app.db.add("Yard", "127.0.0.1", dvr.getPort(), "admin", "4321");
		shownNames();
		// Row 1 is the second device added.
		rowMenu(1, R.id.bt_live);
		Act_Monitor mon = follow(list, Act_Monitor.class);
		// The login error arrives as an alert once the server has answered.
		waitFor("wrong password", () -> ShadowAlertDialog.getLatestAlertDialog() != null && dialogText().equals(mon.getString(R.string.error_login_user_pwd)));
		dialogOk();
		// Confirming the error closes the monitor.
		assertTrue(mon.isFinishing());

		dvr.stop();	// nothing listens on Gate's port now
		rowMenu(0, R.id.bt_live);
		Act_Monitor mon2 = follow(list, Act_Monitor.class);
		waitFor("connection failed", () -> dialogText().equals(mon2.getString(R.string.error_conn_fail)));
	}

	@Test
	public void playbackFromList() throws Exception {
		Act_DeviceList list = listWithDvr();
		// The playback entry first asks for a date and time in a dialog.
		rowMenu(0, R.id.bt_vodsearch);
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		((DatePicker) pick.findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		((TimePicker) pick.findViewById(R.id.timePicker)).setCurrentHour(12);
		((TimePicker) pick.findViewById(R.id.timePicker)).setCurrentMinute(30);
		dialogOk();
		Act_Monitor mon = follow(list, Act_Monitor.class);
		MultiScrView scr = mon.findViewById(R.id.MultiScrView);
		// The date as yyyymmdd, with month + 1 since Calendar counts from 0.
		int date = day.get(Calendar.YEAR) * 10000 + (day.get(Calendar.MONTH) + 1) * 100 + day.get(Calendar.DATE);
		// The server logs the time as hhmmss, so 12:30 is 123000.
		waitFor("playback opened", () -> journalHas("open ch0 play " + date + " 123000"));
		// Recorded frames show a 12:30 clock and speed x1.
		waitFor("recorded frames", () -> scr.mView[0].leftBottom.startsWith("12:30:") && scr.mView[0].rightBottom.equals("x1"));

		// After 600 ms to settle, the paused clock must not change over the next 1.2 s.
		mon.findViewById(R.id.vod_pctrl_play).performClick();	// pause
		Thread.sleep(600);
		ShadowLooper.idleMainLooper();
		String paused = scr.mView[0].leftBottom;
		Thread.sleep(1200);
		assertEquals(paused, scr.mView[0].leftBottom);
		mon.findViewById(R.id.vod_pctrl_play).performClick();	// play on
		waitFor("playing on", () -> !scr.mView[0].leftBottom.equals(paused));
		mon.findViewById(R.id.vod_pctrl_ff).performClick();
		// Fast forward is logged by the server and shown as x2.
		waitFor("fast forward", () -> journalHas("fast ch0 forward") && scr.mView[0].rightBottom.equals("x2"));

		mon.findViewById(R.id.tv_play_mode).performClick();	// back to live
		waitFor("live again", () -> scr.mView[0].rightBottom.equals("Live"));
		// Live was reopened after the fast forward.
		assertTrue(dvr.journal.lastIndexOf("open ch0 live") > dvr.journal.indexOf("fast ch0 forward"));
	}

	@Test
	public void settingsReadByMonitor() throws Exception {
		Act_DeviceList list = listWithDvr();
		list.findViewById(R.id.tv_footer_setting).performClick();
		Act_Setting set = follow(list, Act_Setting.class);
		set.findViewById(R.id.toggleButton5).performClick();	// wide screen
		set.findViewById(R.id.toggleButton2).performClick();	// audio
		((Spinner) set.findViewById(R.id.spinner1)).setSelection(3);	// 30 min
		// Saving shows a confirmation, and OK finishes the settings screen.
		set.findViewById(R.id.tv_header_save).performClick();
		assertEquals(set.getString(R.string.alert_setup_save), dialogText());
		dialogOk();
		assertTrue(set.isFinishing());

		list.findViewById(R.id.tv_footer_setting).performClick();
		set = follow(list, Act_Setting.class);
		// Reopened settings show the stored choices, with toggleButton4 still off.
		assertTrue(((ToggleButton) set.findViewById(R.id.toggleButton5)).isChecked());
		assertTrue(((ToggleButton) set.findViewById(R.id.toggleButton2)).isChecked());
		assertTrue(!((ToggleButton) set.findViewById(R.id.toggleButton4)).isChecked());
		assertEquals("30 min", ((Spinner) set.findViewById(R.id.spinner1)).getSelectedItem());

		// the monitor stretches the pictures, and goes from live to playback 30 minutes back
		rowMenu(0, R.id.bt_live);
		Act_Monitor mon = follow(list, Act_Monitor.class);
		MultiScrView scr = mon.findViewById(R.id.MultiScrView);
		waitFrame(scr, 0);
		// The wide-screen choice reaches the monitor's tiles.
		assertTrue(scr.mView[0].mEnableWide);
		// Switching from live goes to playback at the configured offset.
		mon.findViewById(R.id.tv_play_mode).performClick();
		// Playback should open 30 minutes before now.
		long back = System.currentTimeMillis() - 30 * 60000;
		waitFor("playback 30 minutes back", () -> {
			synchronized (dvr) {
				// "open ch0 play " is 14 characters, so the rest is the date and time, which must
				// be within two minutes of the target.
				return dvr.journal.stream().anyMatch(l -> l.startsWith("open ch0 play ")
						&& Math.abs(millis(l.substring(14)) - back) < 120000);
			}
		});
	}

	@Test
	public void pushAttachDetach() throws Exception {
		Act_DeviceList list = listWithDvr();
		// Push use is switched on before the edit form opens.
		PreferenceManager.getDefaultSharedPreferences(list).edit().putBoolean("USE_PUSH", true).commit();
		rowMenu(0, R.id.bt_modefy);
		Act_AddDVR edit = follow(list, Act_AddDVR.class);
		// With push on, the form opens with a progress dialog that closes once its query ends.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof ProgressDialog);
		waitFor("wait dialog closed", () -> !wait.isShowing());
		CheckBox attach = edit.findViewById(R.id.checkAttach);
		// The device starts unattached.
		assertTrue(!attach.isChecked());

		// Ticking the box registers one phone on the server and reports success.
		attach.performClick();
		waitFor("attached", () -> dvr.phones.size() == 1 && ShadowAlertDialog.getLatestAlertDialog() != null
				&& dialogText().equals(edit.getString(R.string.alert_success_push_attach)));
		dialogOk();
		// Unticking removes the phone and reports the detach.
		attach.performClick();
		waitFor("detached", () -> dvr.phones.isEmpty() && ShadowAlertDialog.getLatestAlertDialog() != null
				&& dialogText().equals(edit.getString(R.string.alert_success_push_detach)));
	}

	/** Another viewer pans a camera of the DVR (plain login, then a PTZ move): the DVR logs motion. */
	void panCamera(int ch) throws Exception {
		try (Socket s = new Socket("127.0.0.1", dvr.getPort())) {
			DataOutputStream o = new DataOutputStream(s.getOutputStream());
			o.writeInt(0x0A000001);
			o.writeInt(0);
			// 14 is the count of bytes that follow: 2 + 5 for the user, 2 + 4 for the password and
			// 1 more.
			o.writeInt(14);
			o.writeShort(5);
			o.writeBytes("admin");
			o.writeShort(4);
			o.writeBytes("1234");
			o.writeByte(1);
			o.writeInt(0x0A030201);
			o.writeInt(0);
			// 2 counts the two bytes that follow, the channel and 101.
			o.writeInt(2);
			o.writeByte(ch);
			o.writeByte(101);
			// Waiting inside the try keeps the socket open until the server has logged the move.
			waitFor("pan", () -> journalHas("ptz ch" + ch + " 101"));
		}
	}

	@Test
	public void eventListOpensPlayback() throws Exception {
		Act_DeviceList list = listWithDvr();
		panCamera(2);
		rowMenu(0, R.id.bt_event);
		Act_EventList events = follow(list, Act_EventList.class);
		ListView lv = events.findViewById(R.id.event_list);
		// The event list fills once the device answers.
		waitFor("event log listed", () -> lv.getAdapter().getCount() > 0);
		View row = lv.getAdapter().getView(0, null, lv);
		// Channel index 2 is shown as CH 3, counting from one.
		assertEquals(events.getString(R.string.evt_mot) + " from CH 3", ((TextView) row.findViewById(R.id.txtEvent)).getText().toString());
		// Splitting on dash, space and colon gives year, month, day, hour and minute; the open
		// line uses hhmm00, so 14:05:33 gives 140500.
		String[] t = ((TextView) row.findViewById(R.id.txtDateTime)).getText().toString().split("[- :]");
		int date = Integer.parseInt(t[0]) * 10000 + Integer.parseInt(t[1]) * 100 + Integer.parseInt(t[2]);
		String open = "open ch2 play " + date + " " + (Integer.parseInt(t[3]) * 10000 + Integer.parseInt(t[4]) * 100);
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), date / 10000);

		// Tapping the event opens playback on its channel in one screen at the event's minute.
		shadowOf(lv).performItemClick(0);
		Act_Monitor mon = follow(events, Act_Monitor.class);
		MultiScrView scr = mon.findViewById(R.id.MultiScrView);
		waitFor(open, () -> journalHas(open));
		assertEquals(Lib_Scr_Mode.SCR1, scr.mScrMode);
		waitFrame(scr, 2);
	}

	/** "yyyymmdd hhmmss" (numbers) in the local zone */
	static long millis(String dateTime) {
		String[] p = dateTime.split(" ");
		int d = Integer.parseInt(p[0]), t = Integer.parseInt(p[1]);
		Calendar c = Calendar.getInstance();
		// Clearing first leaves no milliseconds from the current time.
		c.clear();
		// d / 10000 is the year, d / 100 % 100 the month less one for Calendar, d % 100 the day; t
		// splits the same way, so 123000 gives 12, 30 and 0.
		c.set(d / 10000, d / 100 % 100 - 1, d % 100, t / 10000, t / 100 % 100, t % 100);
		return c.getTimeInMillis();
	}
}
