/*
 * Works both as a JUnit test and as a command-line program: main runs the single test through
 * JUnitCore and turns its result into the exit status. The test starts the named activity, then
 * keeps handing each activity that the current one starts to start, until none appears within the
 * wait, so a splash chain ends on its final screen. start also runs the services queued so far.
 * Other tests reuse start and waitNext to reach Main through the splash.
 */
package com.jalbeza.mprms;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts an app as its launcher does (-Dlaunch.activity), follows the activities it starts on its
 * own, then prints the last screen's view tree and writes it as a PNG (-Dlaunch.png).
 */
@RunWith(HostRunner.class)
public class LaunchRunner {
	public static void main(String[] args) {
		Result r = new JUnitCore().run(LaunchRunner.class);
		// Only failures are printed. The exit code is 0 on success and 1 on any failure.
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), System.getProperty("launch.activity"));
		Activity activity = start(intent);
		// Follows the chain until waitNext returns null, meaning no activity was started within
		// its wait.
		for (Intent next; (next = waitNext(activity)) != null; )
			activity = start(next);
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getName());
		print(root, "");
		// Math.max(1, ...) keeps the bitmap valid when the decor view reports zero size, since
		// createBitmap rejects zero dimensions.
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// The PNG is written to screen.png in the working directory when launch.png is unset.
		try (FileOutputStream out = new FileOutputStream(System.getProperty("launch.png", "screen.png"))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start and resume, and visible attaches the window so the view tree is
		// laid out and can be drawn.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
		// runs the services it started, as the system does, until each has stopped itself
		for (Intent s; (s = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			// Each queued service is created and given one start command with start id 1, then
			// polled up to 100 times, 20 ms apart (about 2 s). A service that never stops itself
			// is left running and the next one is taken. The queue belongs to the application, so
			// services started by earlier activities also run here.
			Service service = Robolectric.buildService(Class.forName(s.getComponent().getClassName()).asSubclass(Service.class), s).create().startCommand(0, 1).get();
			for (int i = 0; i < 100 && !Shadows.shadowOf(service).isStoppedBySelf(); i++)
				Thread.sleep(20);
		}
		return activity;
	}

	static Intent waitNext(Activity activity) throws InterruptedException {
		// Up to 30 tries, 100 ms apart (about 3 s). The main looper is idled first so that work
		// the activity posted can start the next activity.
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper();
			Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(100);
		}
		return null;
	}

	static void print(View v, String indent) {
		// Views with an id of 0 or below, including View.NO_ID, get no name.
		String id = v.getId() > 0 ? safeName(v) : "";
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		// Views that are not visible are not printed, and their children are skipped entirely.
		if (v.getVisibility() == View.VISIBLE)
			System.out.println(indent + v.getClass().getSimpleName() + id + text);
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
	}

	static String safeName(View v) {
		try {
			// getResourceEntryName throws for ids that have no resource entry, such as ids made at
			// runtime; those views print without a name.
			return " #" + v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return "";
		}
	}
}
