/*
 * Runs a PIN pad used both to unlock and to set a new PIN. The caller passes the stored PIN under
 * "PW" and a mode under "REQ" (12 means unlock). init picks the starting UNLOCK_STEP. onClick and
 * UpdatePW fill mPW one slot at a time, and once the slots are full a delayed handler message
 * checks the entry and moves to the next step. The result code is 24 with the new PIN under
 * RESULT, or 23 on cancel or lockout. The change button starts another copy of this activity with
 * REQ 13 and passes its result on.
 */
package com.jalbeza.mprms;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.mprms.lib.NxLog;

import java.util.Vector;

public class NxAUnlock extends Activity implements View.OnClickListener {
	/**
	 * UL_NORMAL checks the stored PIN. UL_NEW_OLD and UL_NEW_OLD2 check it before a change, the
	 * second one for a four-digit PIN. UL_NEW1 takes the new PIN and UL_NEW2 confirms it.
	 */
	enum UNLOCK_STEP{UL_NORMAL,UL_NEW_OLD,UL_NEW_OLD2,UL_NEW1,UL_NEW2 };
	static final int NUM_CNT = 6;
	static final int PW_FAIL_CNT = 5;
	static final String UNLOCK_RESULT = "RESULT";
	Vibrator mVib;
	/**
	 * Holds one digit string per slot, "" when the slot is empty. The handler joins them into the
	 * entry.
	 */
	private String[] mPW;
		private Vector<View> mBtns = new Vector<View>();
		private Vector<View> mPass = new Vector<View>();
		/**
		 * Index of the next slot to fill.
		 */
		private int mTargetIdx = 0;
		UNLOCK_STEP mStep;
		/**
		 * True while a full entry waits for the handler, so taps during that 300 ms are ignored.
		 */
		private boolean mlock = false;
		private String mOrgPW;
		private String mNewPW;
		/**
		 * Set only when starting from the default PIN. It lets Back cancel even though the step is
		 * not UL_NORMAL.
		 */
		private boolean mInit = false;
		/**
		 * True while the stored PIN has four digits. The last two slots are hidden, and only
		 * indices 0 to 3 get filled.
		 */
		private boolean mChk_Old_4Key = false;
		private TextView mMsg;
		
		private int mPWFailCnt = 0;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!Main.mMain.isTablet(this))
    	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
   		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.unlcok);
    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bxret = false;
		// Back cancels with 23 only while unlocking or while setting the first PIN. In any other
		// step the default key handling runs.
		if ((mStep==UNLOCK_STEP.UL_NORMAL || mInit==true) && keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(23);
			finish();
			bxret = true;
		} else
			bxret = super.onKeyDown(keyCode, event);
		return bxret;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 13 is the child change screen. Its 24 (with the new PIN) or its 23 is passed
		// straight to this activity's caller, and this activity closes too.
		if (requestCode==13 && resultCode == 24) {
			String result = data.getStringExtra(UNLOCK_RESULT);
			Intent intent = new Intent();
			intent.putExtra(UNLOCK_RESULT, result);
			setResult(24, intent);
			finish();
		} else if (requestCode==13 && resultCode == 23) {
			setResult(23);
			finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Main.mMain.isTablet(this)) {
			NxLog.e("NxAUnlock onConfigurationChanged isTablet");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			NxLog.e("NxAUnlock onConfigurationChanged isMobile");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private void init() {
		mPass.add(findViewById(R.id.pass_1));
		mPass.add(findViewById(R.id.pass_2));
		mPass.add(findViewById(R.id.pass_3));
		mPass.add(findViewById(R.id.pass_4));
		mPass.add(findViewById(R.id.pass_5));
		mPass.add(findViewById(R.id.pass_6));
		
		mBtns.add(findViewById(R.id.num_back));
		mBtns.add(findViewById(R.id.num_0));
		mBtns.add(findViewById(R.id.num_1));
		mBtns.add(findViewById(R.id.num_2));
		mBtns.add(findViewById(R.id.num_3));
		mBtns.add(findViewById(R.id.num_4));
		mBtns.add(findViewById(R.id.num_5));
		mBtns.add(findViewById(R.id.num_6));
		mBtns.add(findViewById(R.id.num_7));
		mBtns.add(findViewById(R.id.num_8));
		mBtns.add(findViewById(R.id.num_9));

		for (int i = 0; i < mBtns.size(); i++) {
			mBtns.get(i).setOnClickListener(this);
			mBtns.get(i).setTag(i-1);	// -1 is 'Back' button, 0 ~ 9 is 'Number' button
		}

		mMsg = (TextView)findViewById(R.id.comment);
		mOrgPW = getIntent().getExtras().getString("PW");
		int mode = getIntent().getExtras().getInt("REQ");

        // 구버전 4key 지원
        if( mOrgPW.length() == 4 ) {
            // A four-digit stored PIN forces change mode whatever REQ says, so a six-digit PIN
            // must be chosen.
            mode = 13;
            findViewById(R.id.pass_5).setVisibility(View.GONE);
            findViewById(R.id.pass_6).setVisibility(View.GONE);
            mChk_Old_4Key = true;
        }

		if (mode == 12) mStep = UNLOCK_STEP.UL_NORMAL;
		else {
			if(mChk_Old_4Key)
                mStep = UNLOCK_STEP.UL_NEW_OLD2;
			else
                mStep = UNLOCK_STEP.UL_NEW_OLD;
		}
		//기본 비밀번호 설정.. 첨에만!
		if (mOrgPW.equals("11111111")) {
			// The default PIN overrides the step chosen above and skips the old-PIN check, going
			// straight to choosing a new one.
			mStep = UNLOCK_STEP.UL_NEW1;
			mInit = true;
		}
		if (mStep==UNLOCK_STEP.UL_NORMAL)
			mMsg.setText(R.string.ul_input);
		else if (mStep==UNLOCK_STEP.UL_NEW1)
			mMsg.setText( getString(R.string.ul_input_nothing)+"\n"+getString(R.string.ul_input_new));
		else if (mStep==UNLOCK_STEP.UL_NEW_OLD2)
			mMsg.setText( getString(R.string.need_old_password)+"\n"+getString(R.string.ul_input_old) );
        else
			mMsg.setText(R.string.ul_input_old);
		
		((TextView) findViewById(R.id.title_name)).setText(R.string.unlock_app);

		mPW = new String[NUM_CNT];
		for (int i = 0; i < NUM_CNT; i++)
			mPW[i] = "";

		Button ch = (Button) findViewById(R.id.btn_change);
		ch.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NxAUnlock.this, NxAUnlock.class);
				intent.putExtra("REQ", 13);
				intent.putExtra("PW", mOrgPW);
				startActivityForResult(intent, 13);
			}
		});
		// The change button is shown only for a plain unlock.
		if (mStep!=UNLOCK_STEP.UL_NORMAL)
			ch.setVisibility(View.INVISIBLE);
		mVib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	}

	public void onClick(View clickedView) {

		// NumPW is the index of the last slot: 5 for six digits, 3 for four.
		int NumPW = 5;
        if( mChk_Old_4Key == false )
            NumPW = 5;
        else
            NumPW = 3;

		if (mlock == false && (mTargetIdx >= 0 && mTargetIdx <= NumPW)) {
			Integer keynum = (Integer) clickedView.getTag();
			UpdatePW(false, keynum);
			// Back steps the index back and a digit steps it forward. Back at slot 0 makes
			// UpdatePW's get(-1) throw inside its try, so nothing changes, and the index is then
			// held at 0.
			if (keynum < 0)
				mTargetIdx--;
			else
				mTargetIdx++;
			if (mTargetIdx < 0)
				mTargetIdx = 0;
			// The press after the last slot locks the pad. For example, the sixth digit moves the
			// index from 5 to 6, which is over 5, so the pad locks, the index resets, and the
			// check runs 300 ms later, after the last dot has been drawn.
			if (mTargetIdx > NumPW) {
				mlock = true;
				mTargetIdx = 0;
				handler.sendEmptyMessageDelayed(0, 300);
			}
		}
	}

	/**
	 * With PW_FAIL_CNT 5, the fifth wrong PIN, when unlocking or when giving the old PIN for a
	 * change, records the lockout through SaveFireApp and cancels with 23.
	 */
	private void lockOutAfterLastTry() {
		if(mPWFailCnt > PW_FAIL_CNT-1 ){
			Main.mMain.SaveFireApp(true);
			Toast.makeText(NxAUnlock.this, NxAUnlock.this.getString(R.string.ul_input_fail_err), Toast.LENGTH_SHORT).show();
			setResult(23);
			finish();
		}
	}

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				{
                    // In four-digit mode slots 4 and 5 stay "", so pw holds just the four digits.
                    String pw = mPW[0] + mPW[1] + mPW[2] + mPW[3] + mPW[4] + mPW[5];
					if (mStep==UNLOCK_STEP.UL_NORMAL) {
						if (mOrgPW.equals( pw )) {
							// A correct unlock finishes without setResult, so the caller gets the
							// default RESULT_CANCELED code rather than 23 or 24.
							finish();
							break;
						} else {
							mPWFailCnt++;
							// For example, after the first wrong entry the remaining count shown
							// is 5 - 1 = 4.
							String tmpMsg = String.format("%s (%d)%s", getString(R.string.ul_input_wrong), PW_FAIL_CNT-mPWFailCnt, getString(R.string.ul_input_remain_time));
							mMsg.setText(tmpMsg);
							mVib.vibrate(100);
							
							// Unless this call finishes the activity, control falls through to the
							// pad reset below, because only the success branches break.
							lockOutAfterLastTry();
						}
					} else if (mStep==UNLOCK_STEP.UL_NEW_OLD) {
						if (mOrgPW.equals( pw )) {
							mStep = UNLOCK_STEP.UL_NEW1;
							mMsg.setText(R.string.ul_input_new);						
						} else {
							mMsg.setText(R.string.ul_input_wrong);
							mVib.vibrate(100);
							mPWFailCnt++;
							lockOutAfterLastTry();
						}
					} else if (mStep==UNLOCK_STEP.UL_NEW_OLD2) {
						if (mOrgPW.equals( pw )) {
							mStep = UNLOCK_STEP.UL_NEW1;
							mMsg.setText(R.string.ul_input_new);	
							// Once the old four-digit PIN is accepted, all six slots are shown and
							// entry switches to six digits for the new PIN.
							findViewById(R.id.pass_5).setVisibility(View.VISIBLE);
		                    findViewById(R.id.pass_6).setVisibility(View.VISIBLE);
		                    mChk_Old_4Key = false;
						} else {
							mMsg.setText(R.string.ul_input_wrong);
							mVib.vibrate(100);
							mPWFailCnt++;
							lockOutAfterLastTry();
						}
					} else if (mStep==UNLOCK_STEP.UL_NEW1) {
						mStep = UNLOCK_STEP.UL_NEW2;
						mMsg.setText(R.string.ul_input_new2);
						// The first entry is only stored here; nothing is compared until UL_NEW2.
						mNewPW = pw;
					} else if (mStep==UNLOCK_STEP.UL_NEW2) {
						if (mNewPW.equals( pw )) {
							Toast.makeText(NxAUnlock.this, getString(R.string.ul_input_done), Toast.LENGTH_SHORT).show();
							mOrgPW = pw;
							Intent intent = new Intent();
							intent.putExtra(UNLOCK_RESULT, mOrgPW);
							setResult(24, intent);
							finish();
							break;
						} else {
							// If the confirmation does not match, entry restarts at UL_NEW1 and no
							// failure is counted.
							mStep = UNLOCK_STEP.UL_NEW1;
							mMsg.setText(R.string.ul_input_wrong);
							mVib.vibrate(100);
						}
					}
					// Every branch that doesn't break ends here: the slots are cleared and the pad
					// is unlocked for the next entry.
					UpdatePW(true, -1);
					mlock = false;
					mTargetIdx = 0;	
				}
			}
		}
	};
	private void UpdatePW(boolean clear, int keynum) {
		try {
			if (clear) {
				for (int i = 0; i < NUM_CNT; i++)
					mPW[i] = "";
				for (int i = 0; i < mPass.size(); i++)
					((ImageView) mPass.get(i)).setImageResource(R.drawable.unlock_off);
			} else {
				// onClick changes mTargetIdx only after this call. So Back clears the slot just
				// before the index, and a digit fills the slot at the index.
				if (keynum < 0) {
					((ImageView) mPass.get(mTargetIdx - 1)).setImageResource(R.drawable.unlock_off);
					mPW[mTargetIdx - 1] = "";
				} else {
					((ImageView) mPass.get(mTargetIdx)).setImageResource(R.drawable.unlock_on);
					mPW[mTargetIdx] = String.valueOf(keynum);
				}
			}
		} catch (Exception e) {}
	}
}
