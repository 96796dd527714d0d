/*
 * Drives the app end to end against local HTTP servers: ImportServer answers the device-import
 * login with a fixed device list, and DvrServer plays a recorder the viewer connects to. Helpers
 * seed the device database directly, launch Main through the splash screen, work the settings
 * import entry and its dialogs, and deliver a push intent up to the tap on its notification. Each
 * test leaves singletons behind (the viewer instance, the database helper and the import URL
 * property), so tearDown resets them after every test.
 */
package com.jalbeza.mprms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.mprms.lib.NxAViewScreen;
import com.jalbeza.mprms.lib.NxAViewTab;
import com.jalbeza.mprms.lib.NxDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.DvrServer;
import standin.ImportServer;

/** Device list import from the web service, push notifications and the screen-off close. */
@RunWith(HostRunner.class)
public class ImportPushTest {
	/**
	 * Robolectric's application for the test; preferences, the database and notifications all go
	 * through it.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	ImportServer web;
	DvrServer dvr;
	NxAViewTab viewer;

	@After
	public void tearDown() throws Exception {
		// The import URL is a JVM-wide system property, so it is cleared to keep the next test
		// from pointing at a stopped server.
		System.clearProperty("mprms.import.url");
		if (web != null)
			web.stop();
		// The viewer is finished only if the test left it running. closeInstance and exitInstance
		// run for every test, and the recorder is stopped last, after the viewer has closed.
		if (viewer != null && !viewer.isFinishing())
			NxAViewTab.go_finish();
		NxAViewTab.closeInstance();
		NxDbHelper.exitInstance();
		if (dvr != null)
			dvr.stop();
	}

	/**
	 * Builds the splash, waits for the activity it starts and starts that one. The cast holds only
	 * because the splash leads to Main.
	 */
	static Main start() throws Exception {
		return (Main) LaunchRunner.start(LaunchRunner.waitNext(Robolectric.buildActivity(NxASplash.class).setup().get()));
	}

	/** taps the settings entry "import device", logs in; the message of the result alert */
	static String importAs(NxACfg cfg, String user, String pw) throws Exception {
		// Finds the adapter position whose item is the import preference and clicks that row. If
		// the entry is absent, nothing is clicked.
		ListView lv = cfg.getListView();
		ListAdapter a = lv.getAdapter();
		Preference entry = cfg.findPreference("cfgk_importd");
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) == entry)
				lv.performItemClick(a.getView(i, null, lv), i, a.getItemId(i));
		// The login dialog is taken to be the latest dialog the click opened.
		AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.username_edit)).setText(user);
		((EditText) login.findViewById(R.id.password_edit)).setText(pw);
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Polls up to 300 times, 20 ms apart (about 6 s), running the main looper each time
		// because the result may arrive from another thread. The still-visible login and any
		// progress dialog do not count as the result.
		for (int i = 0; i < 300; i++) {
			ShadowLooper.idleMainLooper();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != login && !(d instanceof ProgressDialog) && d.isShowing())
				return shadowOf(d).getMessage().toString();
			Thread.sleep(20);
		}
		throw new AssertionError("no import result");
	}

	static String row(NxAList list, int i) {
		ListView lv = list.mLV;
		// Adapter positions include header views, so data row i sits at i plus the header count.
		// Each row view is built fresh with a null convertView.
		return ((TextView) lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv).findViewById(R.id.lv_text)).getText().toString();
	}

	static java.util.List<String> rows(NxAList list) {
		java.util.List<String> names = new java.util.ArrayList<>();
		// Counts from the list's own adapter, which excludes headers, then reads each row's text
		// through row.
		for (int i = 0; i < list.GetListAdapter().getCount(); i++)
			names.add(row(list, i));
		return names;
	}

	@Test
	public void importAddsTheServiceListOnlyWithTheRightLogin() throws Exception {
		// Port 0 takes a free port. Of the four devices, only Shop and Home carry a ddnsid.
		web = new ImportServer("--port", "0", "--user", "owner", "--password", "pw1",
				"--device", "name=Shop,ip=127.0.0.1,port=9000,user=admin,pw=1234,ddnsid=SHOP01",
				"--device", "name=Home,ip=127.0.0.2,port=9100,user=admin,pw=5678,ddnsid=whse5",
				"--device", "name=Yard,ip=127.0.0.3,port=9200,user=admin,pw=1234",
				"--device", "name=Gate,ip=127.0.0.4,port=9300,user=admin,pw=1234").start();
		// Points the import at the local server's chosen port through the property that tearDown
		// clears.
		System.setProperty("mprms.import.url", "http://127.0.0.1:" + web.getPort() + "/import.asp");
		// Admin mode is set in preferences before launch, so the settings screen is built with it
		// on.
		app.getSharedPreferences(app.getPackageName() + Main.prefName, 0).edit().putBoolean("cfgk_admin", true).commit();
		// One device is stored before start, so the checks can show that the import appends after
		// it instead of replacing the list.
		device(9500, "Hand");
		Main main = start();
		NxAList list = (NxAList) main.getLocalActivityManager().getActivity(Main.TabNameList);
		// The settings tab is made current first, so its activity exists for getActivity.
		main.getTabHost().setCurrentTabByTag(Main.TabNameInfo);
		NxACfg cfg = (NxACfg) main.getLocalActivityManager().getActivity(Main.TabNameInfo);
		ShadowLooper.idleMainLooper();

		// A wrong password gives the login-failure message and leaves only the seeded device.
		assertEquals(app.getString(R.string.login_fail), importAs(cfg, "owner", "pw2"));
		assertEquals(java.util.Arrays.asList("Hand"), rows(list));

		assertEquals(app.getString(R.string.import_done), importAs(cfg, "owner", "pw1"));
		// Imported devices follow the seeded one in the server's order.
		assertEquals(java.util.Arrays.asList("Hand", "Shop", "Home", "Yard", "Gate"), rows(list));
		// Database position 2 is Home: Hand is at 0, Shop at 1 and Home at 2, the same order as
		// the list rows.
		Cursor c = list.mDBh.fetchAllRows();
		c.moveToPosition(2);
		NxDevice home = new NxDevice(c);
		c.close();
		assertEquals("whse5", home.ddnsid);
		assertEquals("5678", home.pw);

		// a second import updates the devices found by their web code in place
		importAs(cfg, "owner", "pw1");
		java.util.List<String> again = rows(list);
		// Shop and Home carry web codes, so they keep their positions and Home appears once. Yard
		// and Gate have none, which is why only the first three rows are pinned.
		assertEquals(java.util.Arrays.asList("Hand", "Shop", "Home"), again.subList(0, 3));
		assertEquals(1, java.util.Collections.frequency(again, "Home"));
	}

	/** delivers a motion push from addr for channel ch, taps the notification: Main started by the tap */
	Main pushAndTap(String addr, String ch) throws Exception {
		// The push is addressed straight to GCMIntentService. The date and time fields arrive as
		// separate unpadded strings, and the expected text below shows the hour, minute and second
		// padded to two digits. The empty webcode leaves addr alone to identify the device.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setClassName(app, GCMIntentService.class.getName())
				.putExtra("yy", "2024").putExtra("mm", "3").putExtra("dd", "7").putExtra("hh", "9").putExtra("mn", "5")
				.putExtra("ss", "2").putExtra("ch", ch).putExtra("event", "52").putExtra("vendor", "10")
				.putExtra("addr", addr).putExtra("webcode", "");
		// startCommand runs here, but the notification may be posted from another thread, so the
		// loop below polls for notification id 1 for up to about 6 s.
		Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		for (int i = 0; i < 300 && shadowOf(nm).getNotification(1) == null; i++)
			Thread.sleep(20);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("[From " + addr + "-CH" + ch + "] MOTION Event\n2024/3/7 09:05:02",
				n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Sending the content intent is the tap. Idling the looper lets the started activity be
		// recorded.
		n.contentIntent.send();
		ShadowLooper.idleMainLooper();
		Intent toMain = shadowOf(app).getNextStartedActivity();
		assertEquals(Main.class.getName(), toMain.getComponent().getClassName());
		// Main is built from the very intent the notification started, so it sees the push's
		// extras.
		return Robolectric.buildActivity(Main.class, toMain).setup().get();
	}

	NxDevice device(int port) {
		return device(port, "Shop");
	}

	NxDevice device(int port, String name) {
		NxDevice dev = new NxDevice(0);
		dev.name = name;
		dev.ip = "127.0.0.1";
		dev.port = port;
		dev.user = "admin";
		dev.pw = "1234";
		NxDbHelper.getHelperInstance(app).updateRow(dev);
		return dev;
	}

	static Intent viewerStarted(Main main) {
		// Drains Main's started activities and skips any that are not the viewer; fails if the
		// queue empties without one.
		for (Intent i; (i = shadowOf((Activity) main).getNextStartedActivity()) != null; )
			if (i.getComponent().getClassName().equals(NxAViewTab.class.getName()))
				return i;
		throw new AssertionError("no viewer started");
	}

	@Test
	public void motionPushTapOpensThatDevicesViewerOnItsChannel() throws Exception {
		dvr = new DvrServer("--port", "0", "--user", "admin", "--password", "1234", "--channels", "4", "--size", "160x120").start();
		device(9100);
		device(dvr.getPort());
		Intent view = viewerStarted(pushAndTap("127.0.0.1:" + dvr.getPort(), "3"));
		// The device reaches the viewer serialized inside a bundle, stored under the same key at
		// both levels.
		assertEquals(dvr.getPort(), ((NxDevice) view.getBundleExtra("bundle_dev").getSerializable("bundle_dev")).port);
		viewer = Robolectric.buildActivity(NxAViewTab.class, view).setup().visible().get();
		// The push's channel 3 maps to zero-based index 2. The wait checks the split mode, the
		// selected window's channel and that the window is drawing.
		ViewerTest.waitFor("channel 3 full screen", () -> NxAViewScreen.mMultiView.GetNowSplitMode() == 1
				&& NxAViewTab.getNet().GetChIdx(true, NxAViewScreen.mMultiView.GetSelectedWindowIdx()) == 2 && ViewerTest.windowShows(2));
	}

	@Test
	public void webCodeLearnedByBroadcastFindsTheDeviceOfAPush() throws Exception {
		// Neither device has a web code yet. The broadcast's ID 2 has to name the second stored
		// device, on port 9000, as the assertions below check.
		device(9100);
		device(9000);
		Main main = start();
		// The broadcast gives the device its web code while Main is running to receive it. Main is
		// finished afterwards so the tap on the push starts a new one.
		app.sendBroadcast(new Intent("com.jalbeza.mprms.BR_MPRMS").putExtra("BR_MPRMS_TYPE", 0).putExtra("BR_MPRMS_VENDOR", 10)
				.putExtra("ID", 2).putExtra("DDNSID", "SHOP02"));
		ShadowLooper.idleMainLooper();
		main.finish();
		NxDevice dev = (NxDevice) viewerStarted(pushAndTap("SHOP02", "2")).getBundleExtra("bundle_dev").getSerializable("bundle_dev");
		assertEquals(9000, dev.port);
		assertEquals("SHOP02", dev.ddnsid);
	}

	@Test
	public void screenOffClosesTheViewerAndMain() throws Exception {
		dvr = new DvrServer("--port", "0", "--user", "admin", "--password", "1234", "--channels", "4", "--size", "160x120").start();
		// pushAndTap returns the Main that the tap started; the stored device's port is the
		// recorder's.
		Main main = pushAndTap("127.0.0.1:" + device(dvr.getPort()).port, "2");
		viewer = Robolectric.buildActivity(NxAViewTab.class, viewerStarted(main)).setup().visible().get();
		assertTrue(!viewer.isFinishing() && !main.isFinishing());
		// A single screen-off broadcast must finish both the viewer and Main once the looper runs.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		assertTrue(viewer.isFinishing());
		assertTrue(main.isFinishing());
	}
}
