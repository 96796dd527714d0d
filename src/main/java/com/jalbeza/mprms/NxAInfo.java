/*
 * Shows the app name, version, build and a local clock line, and keeps a settings button hidden
 * behind a gesture unlock. Every touch passes through dispatchTouchEvent to a GestureDetector. Its
 * double taps and flings raise two counters, and checkAdmin flips the shared Main.mCfg.admin_mode
 * once both counters pass three. The flip also shows or hides the button and saves the flag.
 * onResume zeroes both counters and redraws the text, so the gesture count starts over each time
 * the screen comes back.
 */
package com.jalbeza.mprms;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

public class NxAInfo extends Activity {
	private GestureDetector mGestureDetector = null;
	private int mAdminKeyCount1 = 0;
	private int mAdminKeyCount2 = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_info);
		// With vendor 10 the layout's own icon background is left as it is.
		if (Main.mCfg.vendor != 10)
			((ImageView)findViewById(R.id.info_icon)).setBackgroundResource(R.drawable.ico128);
		// The button's starting visibility follows the saved admin flag. INVISIBLE, unlike GONE,
		// keeps the button's space in the layout.
		if (Main.mCfg.admin_mode)
			findViewById(R.id.setcfg).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.setcfg).setVisibility(View.INVISIBLE);
		findViewById(R.id.setcfg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NxAInfo.this, NxACfg.class);
				// Request code 0 is sent, but this class has no onActivityResult, so the settings
				// screen's result is not read here.
				startActivityForResult(intent, 0);
			}
		});
		// onDown returns true, so onTouchEvent reports every down event as consumed, and
		// dispatchTouchEvent passes that on as its return value.
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				mAdminKeyCount1++;
				checkAdmin();
				return true;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mAdminKeyCount2++;
				checkAdmin();
				return true;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});
	}
	
	void checkAdmin() {
		// Both counters must exceed 3, in any order. For example, 4 double taps and 3 flings do
		// nothing until one more fling arrives.
		if (mAdminKeyCount1 > 3 && mAdminKeyCount2 > 3) {
			// The counters are reset so the next toggle needs a fresh set of gestures.
			mAdminKeyCount1 = 0;
			mAdminKeyCount2 = 0;
			Main.mCfg.admin_mode = !Main.mCfg.admin_mode;
			if (Main.mCfg.admin_mode) {
				findViewById(R.id.setcfg).setVisibility(View.VISIBLE);
				Toast.makeText(this, "You are admin!", Toast.LENGTH_SHORT).show();
			} else {
				findViewById(R.id.setcfg).setVisibility(View.INVISIBLE);
				Toast.makeText(this, "You are not admin!", Toast.LENGTH_SHORT).show();
			}
			saveNowAdminValue();
		}
	}

	public void saveNowAdminValue() {
		// The prefs file name is the package name plus Main.prefName. commit writes synchronously,
		// so the flag is stored before this method returns.
		String nameCfgXml = getPackageName() + Main.prefName;
		SharedPreferences pref = getSharedPreferences(nameCfgXml, 0);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("cfgk_admin", Main.mCfg.admin_mode);
		edit.commit();
	}
	
	@Override 
	public boolean dispatchTouchEvent(MotionEvent ev) { 
		// The views still receive every event, but the value returned comes from the detector.
		super.dispatchTouchEvent(ev); 
		return mGestureDetector.onTouchEvent(ev); 
	}

	@Override
	protected void onResume() {
		mAdminKeyCount1 = 0;
		mAdminKeyCount2 = 0;
		setText();
		super.onResume();
	}

	void setText() {
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			StringBuffer buf = new StringBuffer();
			if (Main.mCfg.vendor == 10)
				buf.append( getString(R.string.app_name)+"\n" );
			else
				buf.append( Main.mCfg.appname+"\n" );
			buf.append("Ver "+pi.versionName);
			((TextView)findViewById(R.id.progname)).setText(buf);
			
			StringBuffer buf2 = new StringBuffer();
			Date dt = new Date();
			// getTimezoneOffset gives UTC minus local time in minutes. For example, UTC+9 gives
			// -540; dividing by 60 gives -9, and negating gives 9, printed as "(GMT+9)". Integer
			// division truncates, so UTC+5:30 shows GMT+5, and UTC itself shows "(GMT0)".
			int gap = -(dt.getTimezoneOffset()/60);
			buf2.append(Build.ID+" "+Build.VERSION.RELEASE+":"+Build.VERSION.SDK+":"+pi.versionCode+"\n");
			buf2.append(dt);
			if (gap>0) buf2.append(" (GMT+"+gap+")");
			else buf2.append(" (GMT"+gap+")");
			((TextView)findViewById(R.id.info_etc)).setText(buf2);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package info lookup fails, both text views keep the text from the layout.
			e.printStackTrace();
		}
	}
	
}
