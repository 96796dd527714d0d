/*
 * Login screen that fills the username and password from the "CurrentUser" preferences when the
 * save flag is set. On the login button it stores or clears the credentials according to the
 * checkbox. It then chooses a request URL and parse mode from Main.mCfg.vendor and starts an
 * NxDevAsyncTask aimed at NxAList.mList. mHandler turns numeric error codes into a warning dialog.
 * mLogin exposes the most recently created instance.
 */
package com.jalbeza.mprms;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalbeza.mprms.lib.NxLog;

public class NxAImportLogin extends Activity  implements View.OnClickListener {

	EditText mEditUser;
	EditText mEditPass;
	Button mBtnLogin;
	CheckBox mSaveLogin;
	String errorMsg = "";
	public SharedPreferences mPreferences;
	public static NxAImportLogin mLogin = null;
	boolean mUserCheck = false;
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is inflated before setControl runs, because setControl looks up its views;
		// super.onCreate and the permission popup follow.
		setContentView(R.layout.m_import_login_1);
		mLogin= this;

		setControl();
		super.onCreate(savedInstanceState);
		Main.RunPermissionPopup(this);

	}

	public void onClick(View v) {
		 // mSaveLogin also uses this listener, but only the login button does anything here.
		 if (v.getId() == R.id.btn_login) {
			mBtnLogin.requestFocus();
			mPreferences = getSharedPreferences("CurrentUser", 0);

			// When checked, the ID and password are stored as plain strings and restored by
			// setControl on the next start; when unchecked, both are removed and the flag is
			// cleared.
			if (mSaveLogin.isChecked()) {
				SharedPreferences.Editor prefEditor = mPreferences.edit();
				prefEditor.putBoolean("userIdSave", true);
				prefEditor.putString("userID", mEditUser.getText().toString());
				prefEditor.putString("userPW", mEditPass.getText().toString());
				prefEditor.commit();
			} else {
				SharedPreferences.Editor prefEditor = mPreferences.edit();
				prefEditor.putBoolean("userIdSave", false);
				prefEditor.remove("userID");
				prefEditor.remove("userPW");
				prefEditor.commit();
			}

			String id = mEditUser.getText().toString();
			String pw = mEditPass.getText().toString();
			// For any vendor other than 12, 13 or 14, url stays "" and mode stays null, and both
			// are still passed to the task.
			String url = "";
			NxDevAsyncTask.XML_FROM_MODE mode = null;

			if (Main.mCfg.vendor == 12 || Main.mCfg.vendor == 14) {
				url = "https://cert.vendor.example/web/WebService.jws?wsdl";
				mode = NxDevAsyncTask.XML_FROM_MODE.XML_FROM_WSDL_NSOK;
			} else if (Main.mCfg.vendor == 13) {
				// ID and password are URL-encoded into the query string.
				url = "http://203.0.113.11/2013/korean/getProductList.asp?id="+Uri.encode(id)+"&pw="+Uri.encode(pw);
				mode = NxDevAsyncTask.XML_FROM_MODE.XML_FROM_URL;
			}

			NxDevAsyncTask devl = new NxDevAsyncTask();
			// NxAList.mList is passed as the task's target, with two empty strings before the
			// credentials.
			devl.init(NxAList.mList, mode, "", "", id, pw, url);
			devl.execute(100);
		}
	}

	private void setControl() {
		mSaveLogin = (CheckBox) findViewById(R.id.saveLogin);
		mEditUser = (EditText) findViewById(R.id.et_user);
		mEditPass = (EditText) findViewById(R.id.et_pass);
		mBtnLogin = (Button) findViewById(R.id.btn_login);

		mEditUser.addTextChangedListener(mWatcherUser);
		mEditPass.addTextChangedListener(mWatcherPass);
		NxLog.d("USER : " + mEditUser);
		// Tints the button background by multiplying and adding the two ARGB colors.
		mBtnLogin.getBackground().setColorFilter(
				new LightingColorFilter(0xFF0033FF, 0xFF1A70AE));
		mBtnLogin.setOnClickListener(this);
		mSaveLogin.setOnClickListener(this);

		mEditUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		mEditPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		// 값 불러오기
		SharedPreferences pref = getSharedPreferences("CurrentUser", 0);
		// The saved values are loaded only when the userIdSave flag was stored as true; otherwise
		// the fields stay blank.
		Boolean chk1 = (Boolean) pref.getBoolean("userIdSave", false);
		String txtuser = (String) pref.getString("userID", "");
		String txtpw = (String) pref.getString("userPW", "");

		// 체크박스 유도코드
		if (chk1) {
			mEditUser.setText(txtuser);
			mEditPass.setText(txtpw);
			mSaveLogin.setChecked(chk1);
		}

		mEditUser.requestFocus();
	}

	/**
	 * Both watchers are empty; they are attached but have no effect.
	 */
	private TextWatcher mWatcherUser = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	private TextWatcher mWatcherPass = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	/**
	 * Back sends the task to the background, calls Main.killProcessMPRMS and finishes. Returning
	 * true stops the default back handling; other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;		// 메소드를 종료할 때 리턴할 값

		if(keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
			Main.killProcessMPRMS();
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * The what codes 1, 2, 3, 6, 7, 8, 9, 98 and 99 each select their own login_err_msg string.
	 * Any other code falls back to the generic one, and the result is shown in a warning alert on
	 * this activity.
	 */
	public Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1: //login fail
					errorMsg = getString(R.string.login_err_msg_1);
					break;
				case 2: //login fail
					errorMsg = getString(R.string.login_err_msg_2);
					break;
				case 3: //login fail
					errorMsg = getString(R.string.login_err_msg_3);
					break;
				case 6: //login fail
					errorMsg = getString(R.string.login_err_msg_6);
					break;
				case 7: //login fail
					errorMsg = getString(R.string.login_err_msg_7);
					break;
				case 8: //login fail
					errorMsg = getString(R.string.login_err_msg_8);
					break;
				case 9: //login fail
					errorMsg = getString(R.string.login_err_msg_9);
					break;
				case 98: //login fail
					errorMsg = getString(R.string.login_err_msg_98);
					break;
				case 99: //login fail
					errorMsg = getString(R.string.login_err_msg_99);
					break;
				default:
					errorMsg = getString(R.string.login_err_msg);
					break;

			}

			Main.alertMessage(getString(R.string.warning), errorMsg, NxAImportLogin.this);
		}
	};
}
