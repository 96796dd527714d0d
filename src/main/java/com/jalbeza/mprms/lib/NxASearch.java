/*
 * Lets the user pick a playback search time inside a recorded start-to-end range and returns it to
 * the launching activity. On create it sends message 9 to the view tab's handler. A later message
 * 8 on this screen's static handler carries the range, fills the start and end labels and seeds
 * the pickers. The seek bar moves the chosen time across that range, while edits in the pickers
 * only rewrite the search-time label. The search button shows a toast until a range has arrived.
 * After that it returns the picked time with result code 6.
 */
package com.jalbeza.mprms.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jalbeza.mprms.viewer.R;

import java.util.Calendar;

public class NxASearch extends Activity implements SeekBar.OnSeekBarChangeListener {
	/**
	 * A scratch time structure shared by every to_tm call. Each label must be formatted before the
	 * next conversion overwrites it.
	 */
	NxDef.tm_t mTM;
	DatePicker mDatePicker;
	TimePicker mTimePicker;
	private DatePicker.OnDateChangedListener mDateListener;
	SeekBar mBar;

	/**
	 * The argument order follows the format: year-month-day here, month/day/year in mFormatMonth
	 * and day-month-year in mFormatDay. Each caller passes its values in the matching order.
	 */
	String mFormatYear = "%d-%02d-%02d %02d:%02d:%02d";
	String mFormatMonth = "%02d/%02d/%d %02d:%02d:%02d";
	String mFormatDay = "%02d-%02d-%d %02d:%02d:%02d";
	Calendar mCal = Calendar.getInstance();

	/**
	 * The handler is static so getHandler can reach it without an instance. onDestroy clears it,
	 * so getHandler returns null once this screen is gone.
	 */
	public static Handler mHandler = null;

	public static Handler getHandler() {
		return mHandler;
	}

	/**
	 * Set by the first range with non-zero bounds. It unlocks the search button and allows the
	 * one-time seeding of the pickers.
	 */
	boolean mbInitInfo = false;
	/**
	 * movingTime treats a progress of exactly this value as the end time and scales every other
	 * position against it.
	 */
	int maxSeek = 1000;
	int mStartTime = 0;
	int mEndTime = 0;
	int mNowTime = 0;
	/**
	 * Always zero: updateDateTime resets it and no picker ever writes it.
	 */
	private int mSecond = 0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mpr_v_search_a);

		// Message 8 carries the start in arg1 and the end in arg2. Messages 10 and 15 close the
		// screen, and message 20 shows the failure alert, using arg1 as its type.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 8) {
					arriveTime(msg.arg1, msg.arg2);
					NxLog.e("arriveTime : "+msg.arg1+"/ "+msg.arg2);					
				}
				else if (msg.what == 10 || msg.what == 15) {
					NxASearch.this.finish();
				}else if (msg.what == 20){
					searchFailAlert(msg.arg1);
				}
			}
		};

		mTM = new NxDef.tm_t();

		mDatePicker = (DatePicker) findViewById(R.id.v_datep);
		mTimePicker = (TimePicker) findViewById(R.id.v_timep);
		mTimePicker.setIs24HourView(true);
		
		mBar = (SeekBar) findViewById(R.id.v_seek);
		mBar.setOnSeekBarChangeListener(this	);

		// Changes to the date or time only rewrite the label. mNowTime and the seek bar are not
		// touched.
		mDateListener = new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				updateFromPicker();
			}
		};
		mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				updateFromPicker();
			}
		});
		
		NxLog.d(mCal.get(Calendar.YEAR)+" "
				+mCal.get(Calendar.MONTH)+" "
				+mCal.get(Calendar.DAY_OF_MONTH));
		// The date picker starts at today. Calendar and DatePicker both count months from zero, so
		// the values pass straight through.
		mDatePicker.init(mCal.get(Calendar.YEAR), 
							mCal.get(Calendar.MONTH), 
							mCal.get(Calendar.DAY_OF_MONTH), 
							mDateListener);

		// The orientation at creation sets the date/time row layout, and onConfigurationChanged
		// keeps it in step after that.
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			((LinearLayout) findViewById(R.id.ll_datetime)).setOrientation(LinearLayout.HORIZONTAL);
		}

		findViewById(R.id.v_startsearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mbInitInfo) {
					Toast.makeText(NxASearch.this,getString(R.string.mpr_search_notready), Toast.LENGTH_SHORT).show();
				} else {
					
					NxLog.e("mDatePicker.getYear() : "+mDatePicker.getYear() + "/ "+
							"mDatePicker.getMonth() : "+mDatePicker.getMonth() + "/ "+
							"mDatePicker.getDayOfMonth() :"+mDatePicker.getDayOfMonth() + "/ "+
							"mTimePicker.getCurrentHour() : "+mTimePicker.getCurrentHour() + "/ "+
							"mTimePicker.getCurrentMinute() : "+mTimePicker.getCurrentMinute() + "/ "+
							"mSecond : "+mSecond);

					// DatePicker months count from zero, so one is added before mktime2; March is
					// getMonth() 2, passed as 3. The result is narrowed to int when it is put in
					// the extra.
					long starttime = NxDef.mktime2(
							mDatePicker.getYear(), 
							mDatePicker.getMonth() + 1,
							mDatePicker.getDayOfMonth(), 
							mTimePicker.getCurrentHour(), 
							mTimePicker.getCurrentMinute(), 
							mSecond);
					Intent intent = getIntent();
					intent.putExtra(NxAViewScreen.TAG, (int) starttime);
					// The search time goes back under the NxAViewScreen.TAG key with result code
					// 6, reusing the intent that launched this screen.
					setResult(6, intent);
					NxASearch.this.finish();
				}
			}
		});

		// This is sent last, after mHandler and the pickers exist, because a message 8 reply runs
		// arriveTime, which updates them.
		Message msg = Message.obtain();
		msg.what = 9;
		if (NxAViewTab.getHandler() != null) {
			NxAViewTab.getHandler().sendMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mHandler = null;
	}

	@Override
	protected void onUserLeaveHint() {
		NxLog.d("NxASearch onUserLeaveHint");
		if (NxAViewTab.getHandler() != null) {
			// When the user leaves the app from this screen, message 22 is posted to the view tab
			// after a one-second delay.
			NxAViewTab.getHandler().sendEmptyMessageDelayed(22, 1000);
		}
		super.onUserLeaveHint();
	}

	/**
	 * Stores the range, then fills the start and end labels. Vendors 1, 12 and 14 always use
	 * year-first order. Other vendors choose the order by dateFormatOn, and a value other than 0
	 * to 2 leaves both labels as they were.
	 */
	private void arriveTime(int start, int end) {
		NxCfg cfg = NxAViewTab.getCfg();
		mStartTime = start;
		mEndTime = end;
		
		// A zero bound counts as no range. In that case mbInitInfo stays false and searching stays
		// blocked.
		if (mStartTime == 0 || mEndTime == 0)
			return;

		if (cfg.vendor == 1
				|| cfg.vendor == 12 || cfg.vendor == 14) {
			NxDef.to_tm(start, mTM);
			((TextView) findViewById(R.id.v_starttime)).setText(String.format(mFormatYear, 
					mTM.tm_year,
					mTM.tm_mon,
					mTM.tm_mday, 
					mTM.tm_hour, 
					mTM.tm_min, mTM.tm_sec));
			NxDef.to_tm(end, mTM);
			((TextView) findViewById(R.id.v_endtime)).setText(String.format(mFormatYear, 
					mTM.tm_year,
					mTM.tm_mon,
					mTM.tm_mday, 
					mTM.tm_hour, 
					mTM.tm_min, mTM.tm_sec));

		} else {
			if (cfg.dateFormatOn == 0) {
				NxDef.to_tm(start, mTM);
				((TextView) findViewById(R.id.v_starttime)).setText(String.format(mFormatYear, 
						mTM.tm_year,
						mTM.tm_mon, 
						mTM.tm_mday, 
						mTM.tm_hour, 
						mTM.tm_min, mTM.tm_sec));
				NxDef.to_tm(end, mTM);
				((TextView) findViewById(R.id.v_endtime)).setText(String.format(mFormatYear, 
						mTM.tm_year,
						mTM.tm_mon, 
						mTM.tm_mday, 
						mTM.tm_hour, 
						mTM.tm_min, mTM.tm_sec));
			} else if (cfg.dateFormatOn == 1) {
				NxDef.to_tm(start, mTM);
				((TextView) findViewById(R.id.v_starttime)).setText(String.format(mFormatMonth, 
						mTM.tm_mon,
						mTM.tm_mday, 
						mTM.tm_year, 
						mTM.tm_hour, 
						mTM.tm_min, mTM.tm_sec));
				NxDef.to_tm(end, mTM);
				((TextView) findViewById(R.id.v_endtime)).setText(String.format(mFormatMonth, 
						mTM.tm_mon,
						mTM.tm_mday,
						mTM.tm_year, 
						mTM.tm_hour, 
						mTM.tm_min, mTM.tm_sec));
			} else if (cfg.dateFormatOn == 2) {
				NxDef.to_tm(start, mTM);
				((TextView) findViewById(R.id.v_starttime)).setText(String.format(mFormatDay, 
						mTM.tm_mday,
						mTM.tm_mon, 
						mTM.tm_year, 
						mTM.tm_hour, 
						mTM.tm_min, mTM.tm_sec));
				NxDef.to_tm(end, mTM);
				((TextView) findViewById(R.id.v_endtime)).setText(String.format(mFormatDay, 
						mTM.tm_mday, 
						mTM.tm_mon, 
						mTM.tm_year, 
						mTM.tm_hour, 
						mTM.tm_min, mTM.tm_sec));
			}
		}
		
		// The starting search time is 600 seconds before the end; start 1000 and end 5000 give
		// 4400. If the end is 600 or less, the start is used instead.
		if (end-600 > 0) {
			mNowTime = end - 600;
		} else
			mNowTime = start;

		// The pickers are seeded only on the first valid range. Later ranges update mNowTime but
		// do not move the pickers.
		if (mbInitInfo == false) {
			mbInitInfo = true;
			updateDateTime(true);
		}
	}

	// refresh datetime from NowTime value
	private void updateDateTime(boolean bsettxt) {
		// tm_mon is treated as one-based here, so one is subtracted for DatePicker. The seconds
		// always reset to zero.
		NxDef.to_tm(mNowTime, mTM);
		mSecond = 0;
		mDatePicker.updateDate(mTM.tm_year, mTM.tm_mon-1, mTM.tm_mday);
		mTimePicker.setCurrentHour(mTM.tm_hour);
		mTimePicker.setCurrentMinute(mTM.tm_min);

		// Only the first seeding passes true. movingTime passes false, so in that case this method
		// writes no label itself.
		if (bsettxt) {
			NxCfg cfg = NxAViewTab.getCfg();
			String strdate = "";
			if (cfg.vendor == 1	|| cfg.vendor == 12 || cfg.vendor == 14) {
				strdate = String.format(mFormatYear,
						mTM.tm_year, 
						mTM.tm_mon, 
						mTM.tm_mday, 
						mTM.tm_hour, 
						mTM.tm_min,
						mSecond);
			} else {
				if (cfg.dateFormatOn == 0) {
					strdate = String.format(mFormatYear,
							mTM.tm_year, 
							mTM.tm_mon, 
							mTM.tm_mday, 
							mTM.tm_hour, 
							mTM.tm_min,
							mSecond);
				} else if (cfg.dateFormatOn == 1) {
					strdate = String.format(mFormatMonth,
							mTM.tm_mon, 
							mTM.tm_mday, 
							mTM.tm_year, 
							mTM.tm_hour, 
							mTM.tm_min,
							mSecond);
				} else if (cfg.dateFormatOn == 2) {
					strdate = String.format(mFormatDay, 
							mTM.tm_mday, 
							mTM.tm_mon, 
							mTM.tm_year, 
							mTM.tm_hour, 
							mTM.tm_min,
							mSecond);
				}
			}
			((TextView) findViewById(R.id.v_searchtime)).setText(strdate);	
		}
	}

	/**
	 * Builds the label from the pickers using the same vendor and dateFormatOn rules as
	 * arriveTime. A dateFormatOn outside 0 to 2 sets the label to an empty string.
	 */
	private void updateFromPicker() {
		NxCfg cfg = NxAViewTab.getCfg();
		String strdate = "";
		if (cfg.vendor == 1	|| cfg.vendor == 12 || cfg.vendor == 14) {
			strdate = String.format(mFormatYear,
					mDatePicker.getYear(), 
					mDatePicker.getMonth() + 1,
					mDatePicker.getDayOfMonth(), 
					mTimePicker.getCurrentHour(), 
					mTimePicker.getCurrentMinute(),
					mSecond);
		} else {
			if (cfg.dateFormatOn == 0) {
				strdate = String.format(mFormatYear, 
						mDatePicker.getYear(), 
						mDatePicker.getMonth() + 1,
						mDatePicker.getDayOfMonth(), 
						mTimePicker.getCurrentHour(), 
						mTimePicker.getCurrentMinute(),
						mSecond);
			} else if (cfg.dateFormatOn == 1) {
				strdate = String.format(mFormatMonth, 
						mDatePicker.getMonth() + 1,
						mDatePicker.getDayOfMonth(), 
						mDatePicker.getYear(), 
						mTimePicker.getCurrentHour(), 
						mTimePicker.getCurrentMinute(),
						mSecond);
			} else if (cfg.dateFormatOn == 2) {
				strdate = String.format(mFormatDay, 
						mDatePicker.getDayOfMonth(),
						mDatePicker.getMonth() + 1, 
						mDatePicker.getYear(), 
						mTimePicker.getCurrentHour(), 
						mTimePicker.getCurrentMinute(),
						mSecond);
			}
		}
		((TextView) findViewById(R.id.v_searchtime)).setText(strdate);
	}

	@Override
	public void onConfigurationChanged(Configuration newconfig) {
		super.onConfigurationChanged(newconfig);

		// Orientations other than landscape and portrait leave the layout unchanged.
		if (newconfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			((LinearLayout) findViewById(R.id.ll_datetime)).setOrientation(LinearLayout.HORIZONTAL);
		} else if (newconfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			((LinearLayout) findViewById(R.id.ll_datetime)).setOrientation(LinearLayout.VERTICAL);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// called when the progress level has changed. This method is called
		// whether the progress level is changed by the user or programmatically.
		movingTime(seekBar);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Recomputes the time once more when the drag ends.
		movingTime(seekBar);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// With no net, the default back handling still runs and the method returns. For device
		// groups 11 and 12, the net is switched back to live before the screen closes.
		NxRootNet net = NxAViewTab.getNet();
		if(net == null)
			return;
		NxDvrInfo dvrInfo = net.GetDvrInfo(); 
		
		if( dvrInfo.group == 11 ||
			dvrInfo.group == 12 )
		{
			net.toLive();
		}
		finish();
	}

	// moving time
	void movingTime(SeekBar seekBar) {
		// The bar does nothing until a range with non-zero bounds has arrived.
		if (mStartTime == 0 || mEndTime == 0)
			return;
		
		
		int pos = seekBar.getProgress();
		// The end of the bar maps exactly to mEndTime.
		if (pos == maxSeek) {
			mNowTime = mEndTime;
		} else {
			// A zero span is raised to 1 only so the division stays defined. With equal bounds,
			// every position below maxSeek maps to the start, since pos * 1 / 1000 is 0.
			int spanTime = (mEndTime - mStartTime);
			if (spanTime == 0)
				spanTime = 1;

			// The offset is scaled over the whole span before dividing. For example, a 3599 s span
			// at position 500 lands 1799 s after the start.
			int usetime = (int) ((long) pos * spanTime / maxSeek);
			mNowTime = mStartTime + usetime;
		}
		updateDateTime(false);
	}
	
	public void searchFailAlert(int type)
	{
		// Only type 1 shows an alert, and every other type is ignored.
		if( type == 1)
		{
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle("Warning");
			dlg.setMessage(R.string.mpr_s_another_user);
			dlg.setNeutralButton(
			android.R.string.ok,
			new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					// Pressing OK switches the main screen to view 0 and the tab to view 1, then
					// closes this search screen.
					NxAViewScreen.mViewMain.showFlipperView(0);
					NxAViewTab.setView(1);
					NxASearch.this.finish();
				}
			}
			);
			dlg.show();
		}
	}
	
}
