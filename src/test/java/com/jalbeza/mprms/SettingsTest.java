/*
 * Covers the settings tab, admin mode, the PIN screen and the image gallery of Main. Each test
 * launches Main through the splash one or more times, so settings written in one run are read back
 * in the next. Preferences are read straight from the default preferences file. PIN screens are
 * built from the intents that Main, or another PIN screen, started for a result, and their results
 * are handed back by calling onActivityResult directly. The database helper singleton is released
 * after each test.
 */
package com.jalbeza.mprms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.Preference;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.mprms.lib.NxCfg;
import com.jalbeza.mprms.lib.NxMultiView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/** Settings, admin mode, the PIN lock and the gallery tab of the first app. */
@RunWith(HostRunner.class)
public class SettingsTest {
	/**
	 * PIN pad button ids indexed by digit, so type maps the character '7' to KEYS[7].
	 */
	static final int[] KEYS = { R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9 };
	Main main;

	@After
	public void closeDb() {
		NxDbHelper.exitInstance();
	}

	static SharedPreferences prefs() {
		// Opened by file name, so the tests read and write the same values the settings screen
		// stores.
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.jalbeza.mprms_preferences", 0);
	}

	void start() throws Exception {
		// Activities queued by earlier launches are discarded, so waitNext sees only what this
		// splash starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		main = (Main) LaunchRunner.start(LaunchRunner.waitNext(Robolectric.buildActivity(NxASplash.class).setup().get()));
	}

	Activity tab(String tag) {
		// Idling after the switch lets work posted by the tab run before its activity is returned.
		main.getTabHost().setCurrentTabByTag(tag);
		ShadowLooper.idleMainLooper();
		return main.getLocalActivityManager().getActivity(tag);
	}

	/** taps the settings entry with this key */
	static void tap(NxACfg cfg, String key) {
		ListView lv = cfg.getListView();
		// Walks every list position, including category rows, and clicks each one whose Preference
		// key matches. The click passes a null view.
		for (int i = 0; i < lv.getCount(); i++)
			if (lv.getItemAtPosition(i) instanceof Preference && key.equals(((Preference) lv.getItemAtPosition(i)).getKey()))
				lv.performItemClick(null, i, i);
		ShadowLooper.idleMainLooper();
	}

	/** ten flings near the top of settings, then the password typed into the dialog they open */
	static void admin(NxACfg cfg, String password) {
		// Ten gestures, each made of a down, two moves and an up at x 40, 120, 200 and 280 along y
		// 100, 10 ms apart. Each gesture starts at the current uptime, so it forms a quick
		// horizontal swipe.
		for (int n = 0; n < 10; n++) {
			long t = SystemClock.uptimeMillis();
			for (int i = 0; i < 4; i++)
				cfg.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 40 + 80 * i, 100, 0));
		}
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		// The flings must have opened the password dialog, or the assertion fails before anything
		// is typed.
		assertTrue(dlg.isShowing());
		((EditText) dlg.findViewById(R.id.et_pw1)).setText(password);
		// The outcome shows only in the cfgk_admin preference, which the callers check.
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** the PIN screen that Main opened at start */
	NxAUnlock unlock() {
		// Main asks for the PIN screen with request code 12, the same code handBack reports
		// results under.
		ShadowActivity.IntentForResult i = shadowOf((Activity) main).getNextStartedActivityForResult();
		assertEquals(12, i.requestCode);
		return Robolectric.buildActivity(NxAUnlock.class, i.intent).setup().get();
	}

	/** types digits on the PIN pad and lets the check after 300 ms run */
	static String type(NxAUnlock u, String digits) {
		for (char c : digits.toCharArray())
			u.findViewById(KEYS[c - '0']).performClick();
		// Advances the main looper clock by 300 ms so the delayed check runs; the comment line
		// then holds the screen's reply.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		return ((TextView) u.findViewById(R.id.comment)).getText().toString();
	}

	void handBack(Activity from) {
		// Calls Main's result handling directly, in place of the framework delivering the PIN
		// screen's result.
		main.onActivityResult(12, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void dateFormatChosenInSettingsIsReadAtNextStart() throws Exception {
		start();
		NxACfg cfg = (NxACfg) tab(Main.TabNameInfo);
		tap(cfg, "cfgk_dateformat");
		// Item 2 of the date-format list is DD/MM/YYYY, and it is stored as 2, as the check after
		// restart shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		ShadowLooper.idleMainLooper();
		assertEquals("DD/MM/YYYY", cfg.findPreference("cfgk_dateformat").getSummary().toString());
		// turning secure login off warns
		tap(cfg, "cfgk_login");
		// Secure login starts off. The first tap turns it on, as the PIN test relies on, and the
		// second turns it off again.
		tap(cfg, "cfgk_login");
		assertEquals(cfg.getString(R.string.msg_securitylogin), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The second launch rebuilds Main.mCfg from stored preferences, so the choices above must
		// have been saved.
		start();
		assertEquals(2, Main.mCfg.dateFormatOn);
		assertFalse(Main.mCfg.securityLogin);
	}

	@Test
	public void adminPasswordAddsGalleryTabAndAdminEntries() throws Exception {
		start();
		NxACfg cfg = (NxACfg) tab(Main.TabNameInfo);
		admin(cfg, "admin");
		// The read defaults to true, so this passes only if the wrong password stored cfgk_admin
		// as false.
		assertFalse(prefs().getBoolean("cfgk_admin", true));
		admin(cfg, "<ADMIN_PASSWORD>");
		assertTrue(prefs().getBoolean("cfgk_admin", false));

		// Admin mode takes effect only after a relaunch, which adds the gallery as a third tab.
		start();
		assertEquals(3, main.getTabHost().getTabWidget().getTabCount());
		assertTrue(tab(Main.TabNameImage) instanceof NxAGallery);
		cfg = (NxACfg) tab(Main.TabNameInfo);
		assertNotNull(cfg.findPreference("cfgk_atimeout"));
		assertNotNull(cfg.findPreference("cfgk_video"));
		// The list tab's options menu is built into a fresh RoboMenu, and item id 3 must exist
		// with an icon.
		RoboMenu menu = new RoboMenu(main);
		tab(Main.TabNameList).onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(3).getIcon());
	}

	@Test
	public void pinSetAtFirstUseUnlocksAndChanges() throws Exception {
		start();
		// One tap turns secure login on, so the next launch opens the PIN screen.
		tap((NxACfg) tab(Main.TabNameInfo), "cfgk_login");
		start();
		NxAUnlock u = unlock();
		// With no PIN stored, the first six digits are taken as a new PIN and the screen asks for
		// them again.
		assertTrue(type(u, "135790").endsWith(u.getString(R.string.ul_input_new2)));
		type(u, "135790");
		handBack(u);
		// The PIN is stored, but not as the digits that were typed.
		assertNotEquals("135790", prefs().getString("cfgk_mpw", ""));

		start();
		u = unlock();
		// A wrong PIN counts down, leaving four tries after the first mistake, so the fifth
		// mistake locks the app, as the next test shows.
		assertEquals("Wrong PIN. (4) tries left", type(u, "000000"));
		type(u, "135790");
		// The right PIN finishes the screen, and its result code is RESULT_CANCELED.
		assertTrue(u.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(u).getResultCode());

		// change: the old PIN, then the new one twice
		start();
		u = unlock();
		// The change button starts a second PIN screen for a result from the first. Its result
		// goes to the first screen, and then on to Main through handBack.
		u.findViewById(R.id.btn_change).performClick();
		ShadowActivity.IntentForResult c = shadowOf(u).getNextStartedActivityForResult();
		NxAUnlock change = Robolectric.buildActivity(NxAUnlock.class, c.intent).setup().get();
		type(change, "135790");
		type(change, "246802");
		type(change, "246802");
		u.onActivityResult(c.requestCode, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		handBack(u);
		start();
		// At the next launch Main hands the stored PIN to the PIN screen in plain digits in the PW
		// extra, which shows the new PIN took effect.
		assertEquals("246802", unlock().getIntent().getStringExtra("PW"));
	}

	@Test
	public void fifthWrongPinLocksTheAppOut() throws Exception {
		// The PIN is stored already encrypted with the app's own function, which skips the
		// first-use setup.
		prefs().edit().putBoolean("cfgk_login", true).putString("cfgk_mpw", NxCfg.FNENCRYPT("135790")).commit();
		start();
		NxAUnlock u = unlock();
		// Four wrong PINs leave the screen open; the fifth ends it with result code 23.
		for (int i = 0; i < 4; i++)
			type(u, "000000");
		assertFalse(u.isFinishing());
		type(u, "000000");
		assertEquals(23, shadowOf(u).getResultCode());
		handBack(u);
		// Main finishes on receiving that result.
		assertTrue(main.isFinishing());

		// Killed-process records are cleared so the check sees only this launch: the lockout
		// persists, Main finishes at once and the process is killed.
		ShadowProcess.clearKilledProcesses();
		start();
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void fifthWrongOldPinInTheChangeScreenLocksTheAppOut() throws Exception {
		prefs().edit().putBoolean("cfgk_login", true).putString("cfgk_mpw", NxCfg.FNENCRYPT("135790")).commit();
		start();
		NxAUnlock u = unlock();
		u.findViewById(R.id.btn_change).performClick();
		ShadowActivity.IntentForResult c = shadowOf(u).getNextStartedActivityForResult();
		NxAUnlock change = Robolectric.buildActivity(NxAUnlock.class, c.intent).setup().get();
		for (int i = 0; i < 4; i++)
			type(change, "000000");
		assertFalse(change.isFinishing());
		type(change, "000000");
		assertEquals(23, shadowOf(change).getResultCode());
		assertTrue(change.isFinishing());
		// The change screen records the lockout in the cfgk_fire_app preference itself.
		assertTrue(prefs().getBoolean("cfgk_fire_app", false));
		// The first screen passes code 23 on as its own result and finishes.
		u.onActivityResult(c.requestCode, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertTrue(u.isFinishing());
		assertEquals(23, shadowOf(u).getResultCode());
	}

	@Test
	public void galleryShowsTwoCapturesAndDeletesOne() throws Exception {
		// Registers HostMediaStore under the media store authority, so the inserts below and the
		// gallery's queries reach it.
		Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
		// two captures saved and registered as the viewer does
		for (int n = 1; n <= 2; n++) {
			// Two captures in different colours. SaveImage writes each file and returns its path,
			// which goes into the DATA column.
			Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			shot.eraseColor(n == 1 ? Color.RED : Color.GREEN);
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, NxMultiView.SaveImage(shot, 1, n));
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		}
		// Admin mode is set before launch so that Main adds the gallery tab.
		prefs().edit().putBoolean("cfgk_admin", true).commit();
		start();
		NxAGallery g = (NxAGallery) tab(Main.TabNameImage);
		Gallery gallery = (Gallery) g.findViewById(R.id.gallery);
		TextView name = (TextView) g.findViewById(R.id.g_fname);
		// The file label ends with the position and count, (1/2) for the first capture. The label
		// itself is the failure message, so a failure shows it.
		assertTrue(name.getText().toString(), name.getText().toString().endsWith("(1/2)"));
		gallery.setSelection(1);
		ShadowLooper.idleMainLooper();
		assertTrue(name.getText().toString().endsWith("(2/2)"));

		g.findViewById(R.id.g_view).performClick();
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The view intent carries the path of the image being shown, which the image view keeps as
		// its tag.
		assertEquals(g.findViewById(R.id.g_img).getTag(), view.getData().getPath());
		g.findViewById(R.id.g_send).performClick();
		assertEquals(Intent.ACTION_SEND, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

		// Delete asks for confirmation, then removes the capture from the gallery and its file
		// from the mview folder on external storage.
		g.findViewById(R.id.g_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, gallery.getCount());
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "mview").list().length);
		// delete all from the menu
		shadowOf(g).clickMenuItem(4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, gallery.getCount());
		assertEquals(0, new File(Environment.getExternalStorageDirectory(), "mview").list().length);
	}
}
