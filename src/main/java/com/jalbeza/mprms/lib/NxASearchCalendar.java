package com.jalbeza.mprms.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jalbeza.mprms.viewer.R;

import java.util.Calendar;

/**
 * Search by calendar: shows one month with the days that hold recordings marked (the device's
 * month mask), lets the user pick such a day and a time, and returns the start time in the int
 * extra NxAViewScreen.TAG, as NxASearch does.
 */
public class NxASearchCalendar extends Activity {
	/** Static so the network side can post to the live screen; null when none is shown. */
	public static Handler mHandler = null;

	public static Handler getHandler1() {
		return mHandler;
	}

	int mYear, mMonth;		// shown month, mMonth 1..12
	int mDay = 0;			// chosen day, 0 none
	int mDayMask = 0;		// bit i: day i+1 of the shown month has recordings
	int mStartTime = 0, mEndTime = 0;
	TimePicker mTimePicker;
	NxDef.tm_t mTM = new NxDef.tm_t();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mpr_v_search_cal);

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 8 recorded range (arg1 start, arg2 end), 18 day mask of the asked month (arg2),
				// 10/15 close, 20 search start refused (arg1 1: another user searches).
				if (msg.what == 8) {
					arriveTime(msg.arg1, msg.arg2);
				} else if (msg.what == 18) {
					mDayMask = msg.arg2;
					drawMonth();
				} else if (msg.what == 10 || msg.what == 15) {
					finish();
				} else if (msg.what == 20) {
					searchFailAlert(msg.arg1);
				}
			}
		};

		mTimePicker = (TimePicker) findViewById(R.id.v_searchtime_2);
		mTimePicker.setIs24HourView(true);

		Calendar cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH) + 1;

		findViewById(R.id.Button01).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(-1);
			}
		});
		findViewById(R.id.Button04).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(1);
			}
		});
		findViewById(R.id.TextView03).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSearch();
			}
		});
		findViewById(R.id.v_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		drawMonth();
		requestMonth();

		// the recorded range comes back as message 8
		Message msg = Message.obtain();
		msg.what = 9;
		if (NxAViewTab.getHandler() != null)
			NxAViewTab.getHandler().sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler = null;
	}

	void requestMonth() {
		NxRootNet net = NxAViewTab.getNet();
		if (net != null && net.isLogined())
			net.requestSearchinfoMonth(NxDef.mktime2(mYear, mMonth, 1, 0, 0, 0));
	}

	void moveMonth(int step) {
		mMonth += step;
		if (mMonth < 1) {
			mMonth = 12;
			mYear--;
		} else if (mMonth > 12) {
			mMonth = 1;
			mYear++;
		}
		mDay = 0;
		mDayMask = 0;
		drawMonth();
		requestMonth();
	}

	void arriveTime(int start, int end) {
		mStartTime = start;
		mEndTime = end;
		if (start == 0 || end == 0)
			return;
		((TextView) findViewById(R.id.v_starttime_2)).setText(timeText(start));
		((TextView) findViewById(R.id.v_endtime_2)).setText(timeText(end));
	}

	String timeText(int t) {
		NxDef.to_tm(t, mTM);
		return String.format("%d-%02d-%02d %02d:%02d:%02d", mTM.tm_year, mTM.tm_mon, mTM.tm_mday, mTM.tm_hour, mTM.tm_min, mTM.tm_sec);
	}

	/** Day grid of the shown month: a row of seven days a week, Sunday first. */
	void drawMonth() {
		((TextView) findViewById(R.id.tv1)).setText(String.format("%d-%02d", mYear, mMonth));
		((TextView) findViewById(R.id.tv2)).setText(mDay > 0 ? String.format("%d-%02d-%02d", mYear, mMonth, mDay) : "");

		LinearLayout grid = (LinearLayout) findViewById(R.id.calendar_lLayout);
		grid.removeAllViews();
		long first = NxDef.mktime2(mYear, mMonth, 1, 0, 0, 0);
		NxDef.to_tm(first, mTM);
		int wday = mTM.tm_wday;
		int days = daysInMonth(mYear, mMonth);

		LinearLayout row = null;
		for (int cell = 0; cell < wday + days; cell++) {
			if (cell % 7 == 0) {
				row = new LinearLayout(this);
				row.setOrientation(LinearLayout.HORIZONTAL);
				grid.addView(row);
			}
			TextView tv = new TextView(this);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 8, 0, 8);
			final int day = cell - wday + 1;
			if (day >= 1) {
				tv.setText(Integer.toString(day));
				boolean rec = (mDayMask & (1 << (day - 1))) != 0;
				tv.setBackgroundResource(day == mDay ? R.drawable.color_two : (rec ? R.drawable.color_one : R.drawable.color_three));
				tv.setEnabled(rec);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDay = day;
						drawMonth();
					}
				});
			}
			row.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		// keep the last row's cells as wide as the others
		for (int cell = (wday + days) % 7; cell > 0 && cell < 7; cell++)
			row.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1));
	}

	static int daysInMonth(int year, int mon) {
		long a = NxDef.mktime2(year, mon, 1, 0, 0, 0);
		long b = mon == 12 ? NxDef.mktime2(year + 1, 1, 1, 0, 0, 0) : NxDef.mktime2(year, mon + 1, 1, 0, 0, 0);
		return (int) ((b - a) / 86400);
	}

	void startSearch() {
		if (mDay == 0) {
			Toast.makeText(this, getString(R.string.mpr_search_notready), Toast.LENGTH_SHORT).show();
			return;
		}
		long starttime = NxDef.mktime2(mYear, mMonth, mDay, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(), 0);
		Intent intent = getIntent();
		intent.putExtra(NxAViewScreen.TAG, (int) starttime);
		setResult(6, intent);
		finish();
	}

	public void searchFailAlert(int type) {
		if (type == 1) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle("Warning");
			dlg.setMessage(R.string.mpr_s_another_user);
			dlg.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					NxAViewScreen.mViewMain.showFlipperView(0);
					NxAViewTab.setView(1);
					finish();
				}
			});
			dlg.show();
		}
	}
}
