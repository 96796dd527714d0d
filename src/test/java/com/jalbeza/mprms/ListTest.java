/*
 * Exercises the device list tab of Main: adding devices through the editor, editing and deleting
 * from a row's popup, deleting all from the menu, sorting and searching. Each test launches
 * through the splash. edit then plays the editor's caller: it takes the intent Main recorded for a
 * result, builds NxAEdit from it, fills the form, saves and passes the result to the list's
 * onActivityResult. The database helper singleton is released after each test.
 */
package com.jalbeza.mprms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalbeza.mprms.lib.NxDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(HostRunner.class)
public class ListTest {
	Main main;
	NxAList list;

	@After
	public void closeDb() {
		NxDbHelper.exitInstance();
	}

	/** Taps entry i (0 Close, 1 Delete, 2 Edit) of the popup that the row's button opened. */
	static void popupItem(int i) {
		((android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tracks)).getChildAt(i).performClick();
	}


	void startApp() throws Exception {
		// The splash starts Main, and the list tab's activity is then looked up through Main's
		// local activity manager.
		main = (Main) LaunchRunner.start(LaunchRunner.waitNext(Robolectric.buildActivity(NxASplash.class).setup().get()));
		list = (NxAList) main.getLocalActivityManager().getActivity(Main.TabNameList);
	}

	/** Opens the editor as the list's button does, types the fields, saves, hands the result back. */
	NxAEdit edit(Runnable opener, int model, String name, String user, String pw, String ip, String port) throws Exception {
		opener.run();
		// The request is read from Main's shadow, not the list's, because the editor is started
		// through Main.
		ShadowActivity.IntentForResult started = shadowOf((android.app.Activity) main).getNextStartedActivityForResult();
		NxAEdit e = Robolectric.buildActivity(NxAEdit.class, started.intent).setup().get();
		((Spinner) e.findViewById(R.id.imodel)).setSelection(model);
		((EditText) e.findViewById(R.id.iname)).setText(name);
		((EditText) e.findViewById(R.id.iuser)).setText(user);
		((EditText) e.findViewById(R.id.ipw)).setText(pw);
		((EditText) e.findViewById(R.id.iip)).setText(ip);
		((EditText) e.findViewById(R.id.iport)).setText(port);
		e.findViewById(R.id.btn_save).performClick();
		// Only a finished editor, one whose save passed its checks, has a result to pass on. When
		// a field is rejected, the editor stays open and the list is untouched.
		if (e.isFinishing())
			list.onActivityResult(started.requestCode, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		return e;
	}

	String row(int i, int view) {
		ListView lv = list.mLV;
		// List positions count header views, so data row i is looked up at i plus the header
		// count. The view argument picks which text view of the row to read.
		return ((TextView) lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv).findViewById(view)).getText().toString();
	}

	int rows() {
		return list.GetListAdapter().getCount();
	}

	void add(int model, String name, String ip, String port) throws Exception {
		// Every device gets user admin and a password of secret followed by its name, for example
		// secretShop for Shop.
		edit(() -> list.findViewById(R.id.btn_new).performClick(), model, name, "admin", "secret" + name, ip, port);
	}

	@Test
	public void addTwoDevicesStoresCredentialsEncrypted() throws Exception {
		startApp();
		add(0, "Shop", "127.0.0.1", "9000");
		add(1, "Home", "127.0.0.2", "9100");
		assertEquals(2, rows());
		assertEquals("Shop", row(0, R.id.lv_text));
		// A row's second line is the address with a leading space.
		assertEquals(" 127.0.0.1:9000", row(0, R.id.lv_text2));
		assertEquals("Home", row(1, R.id.lv_text));

		// Reads the table directly, bypassing the helper, to see what is actually stored.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("jalbezaDB").getPath(), null, 0);
		Cursor c = db.rawQuery("SELECT user, password, model FROM dev ORDER BY _id", null);
		assertTrue(c.moveToFirst());
		// The stored user and password must differ from what was typed. The second device, chosen
		// at spinner index 1, is stored with model 11.
		assertFalse(c.getString(0).equals("admin"));
		assertFalse(c.getString(1).contains("secret"));
		assertTrue(c.moveToNext());
		assertEquals(11, c.getInt(2));
		c.close();
		db.close();

		// Read back through the helper, row 1 (Shop) gives the typed values again, so the helper
		// decodes what it stored.
		Cursor r = list.mDBh.fetchRow(1);
		NxDevice dev = new NxDevice(r);
		r.close();
		assertEquals("admin", dev.user);
		assertEquals("secretShop", dev.pw);
	}

	@Test
	public void editDeleteAndDeleteAll() throws Exception {
		startApp();
		add(0, "Shop", "127.0.0.1", "9000");
		add(0, "Home", "127.0.0.2", "9100");
		add(0, "Yard", "127.0.0.3", "9200");

		// the row's own button opens the popup: Close, Delete, Edit
		list.mLV.getAdapter().getView(1, null, list.mLV).findViewById(R.id.lv_mod).performClick();
		// The edit keeps the name and changes only the port from 9000 to 9001, and the row count
		// stays 3, so an edit updates the row in place.
		NxAEdit e = edit(() -> popupItem(2),
				0, "Shop", "admin", "secretShop", "127.0.0.1", "9001");
		assertEquals(" 127.0.0.1:9001", row(0, R.id.lv_text2));
		assertEquals(3, rows());

		// Position 2 is Home, the second data row. Delete asks for confirmation before removing
		// it.
		list.mLV.getAdapter().getView(2, null, list.mLV).findViewById(R.id.lv_mod).performClick();
		popupItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// After the delete, Yard moves up to the second row.
		assertEquals(2, rows());
		assertEquals("Yard", row(1, R.id.lv_text));

		// Options menu item 2 deletes every device after a confirmation.
		shadowOf(list).clickMenuItem(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, rows());
	}

	@Test
	public void emptyFieldShowsEditorMessageAndStoresNothing() throws Exception {
		startApp();
		// An empty name is rejected: the editor stays open and shows an alert naming the field.
		NxAEdit e = edit(() -> list.findViewById(R.id.btn_new).performClick(), 0, "", "admin", "pw", "127.0.0.1", "9000");
		assertFalse(e.isFinishing());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(alert);
		assertTrue(shadowOf(alert).getMessage().toString().contains(e.getString(R.string.name)));
		assertEquals(0, rows());
	}

	@Test
	public void searchByNameAndSortOrder() throws Exception {
		startApp();
		add(0, "Bravo", "127.0.0.1", "9000");
		add(0, "Alpha", "127.0.0.2", "9000");
		add(0, "Charlie", "127.0.0.3", "9000");

		// The first tap on sort orders the rows ascending by name, and the second orders them
		// descending.
		list.findViewById(R.id.btnSort).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Alpha", row(0, R.id.lv_text));
		list.findViewById(R.id.btnSort).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Charlie", row(0, R.id.lv_text));

		// pulling the list down opens the search box
		for (int[] ev : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } })
			list.mLV.onTouchEvent(MotionEvent.obtain(0, 0, ev[0], 50, ev[1], 0));
		// The pull is a down, a move and an up at x 50, with y going from 10 to 400 and all events
		// at time 0.
		assertEquals(View.VISIBLE, list.findViewById(R.id.etSearch).getVisibility());
		((EditText) list.findViewById(R.id.etSearch)).setText("rav");
		// The filter applies once the looper runs. The fragment rav, from the middle of a name,
		// matches Bravo, so the search matches substrings.
		ShadowLooper.idleMainLooper();
		assertEquals(1, rows());
		assertEquals("Bravo", row(0, R.id.lv_text));
	}
}
