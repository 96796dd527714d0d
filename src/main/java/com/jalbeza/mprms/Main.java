/*
 * Main tab screen of the app: onCreate builds a shared NxCfg from the launching intent, optional
 * GCM registration, the package name and the stored preferences. It then adds a list tab, an
 * optional image tab and a settings tab, and may open an unlock screen or a login popup, or start
 * the list's HTTP task. Other classes reach the running instance and the config through the static
 * mMain, mCfg and itabHost fields. Settings live in one private preference file named from the
 * package name plus prefName: loadConfig reads every setting into mCfg and writes it back, and
 * each Save method later updates one key. Results from the view, unlock and popup activities come
 * back through onActivityResult.
 */
package com.jalbeza.mprms;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalbeza.mprms.lib.NxAViewTab;
import com.jalbeza.mprms.lib.NxCfg;
import com.jalbeza.mprms.lib.NxLog;
import com.jalbeza.mprms.lib.NxUtil;
import com.jalbeza.mprms.push.NxNotificationtReceiver;
import com.google.android.gcm.GCMRegistrar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Main extends TabActivity {

	/**
	 * Suffix added to the package name to form the preference file name; RunPermissionPopup builds
	 * the same name with the literal suffix.
	 */
	public static String prefName = "_preferences";
	public static String prefkey = "PREF_KEY_PLACEHOLDER";

	/**
	 * Set by loadConfig and getLockPass and read by the Save methods, so one of those two must run
	 * before any Save call.
	 */
	public String TabNameCfgXml;

	public AudioManager mAudioManager;

	/**
	 * Default display width and height in pixels, captured in onCreate only when the fire_app
	 * check passes.
	 */
	public static int mX = 0, mY = 0;
	public static Main mMain = null;

	public String Device_ID = "";
	public static final String PROJECT_ID = "YOUR_GCM_PROJECT_ID";
	/**
	 * True when a notification started the activity; it keeps the startup unlock screen from
	 * opening for vendors other than 1.
	 */
	public boolean bPushConnect = false;

	public static final String TabNameList = "list";
	public static final String TabNameImage = "image";
	public static final String TabNameInfo = "info";
	public static final String TabNameView = "view";

	/**
	 * All three indicators are built even when the image tab is not added, so toggleTabImage can
	 * reset each of them without null checks.
	 */
	private MyView mv_list = null;
	private MyView mv_image = null;
	private MyView mv_info = null;

	public ImageView i_list = null;
	public ImageView i_image = null;
	public ImageView i_info = null;

	public static TabHost itabHost = null;
	public static NxCfg mCfg = null;

	NxNotificationtReceiver.NxNotifiPendingInfo penInfo = null;

	static NxCfg getCfg() {
		return mCfg;
	}

	public boolean isTablet(Context context) {
		// Masks out the screen size bits: 4 is extra-large and SCREENLAYOUT_SIZE_LARGE is 3, so
		// size bits of 3 give true, while normal (2) gives false and leads to the portrait lock in
		// onCreate and onConfigurationChanged.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

	NxDlgPassword mDlg = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The instance and a fresh config are set first because every later step writes into mCfg.
		mMain = this;
		mCfg = new NxCfg();

		// CHECK PUSH PARAM
		Intent preIntent = getIntent();
		if (preIntent != null) {
			// A notification launch carries its connection details as a serializable extra; when
			// that extra is present the launch counts as a push connection.
			penInfo = (NxNotificationtReceiver.NxNotifiPendingInfo) preIntent.getSerializableExtra(NxNotificationtReceiver.NXNOTIFY_PEND);
			if (penInfo != null) {
				NxLog.d("onCreate  NxNotify(ip : %s, port : %s, web:%s,  ch:%d,event:%d", penInfo.ipaddr, penInfo.port, penInfo.webcode, penInfo.channel, penInfo.event );
				bPushConnect = true;
			}
		}

		// GCM다 직접 등록해야 하는 경우
		if (NxUtil.isUsingGCM(this)) {
			GCMRegistrar.checkDevice(getApplicationContext());
			GCMRegistrar.checkManifest(getApplicationContext());

			// An empty id means the device is not registered yet, so registration is requested;
			// the value copied below is the one read now, so on that run Device_ID and
			// mCfg.device_id stay empty.
			final String regId = GCMRegistrar.getRegistrationId(this);
			if ("".equals(regId)) {
				NxLog.d("GCMRegID=" + regId);
				GCMRegistrar.register(this, PROJECT_ID);
			} else {
				NxLog.d("SKIP GCMRegID=" + regId);
			}
			NxLog.d("GCMRegID=" + regId);
			Device_ID = regId;
			// Set before loadConfig so that loadConfig stores it under cfgk_app_id.
			mCfg.device_id = regId;
		}

		if (isTablet(this) == false)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		String host = null;
		Intent intent = getIntent();
		if (intent != null) {
			Uri uri = intent.getData();
			// A launch through a URI with a host sets auto_launch and later selects the browser
			// branch of the lock logic.
			if (uri != null) {
				uri.getScheme();
				host = uri.getHost();
				NxLog.d("RUN : \n" + host);
			}
		}
		if (host != null)
			mCfg.auto_launch = true;

		String nameCfgXml = getPackageName() + prefName;
		getSharedPreferences(nameCfgXml, MODE_PRIVATE);

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		setContentView(R.layout.main);

		// Maps the package name to a vendor code and an app name, and any other package falls back
		// to vendor 10. The code later decides the loading screen, the back-key behaviour and the
		// login flow.
		String packageName = getPackageName();
		if (packageName.equals("com.jalbeza.mprms.co_adtcaps")) {
			mCfg.vendor = 1;
			mCfg.appname = getString(R.string.app_name_adt);
		} else if (packageName.equals("com.jalbeza.mprms.co_adtcaps_hd")) {
			mCfg.vendor = 9;
			mCfg.appname = getString(R.string.app_name_adt_hd);
		} else if (packageName.equals("com.jalbeza.mprms.co_ubitec")) {
			mCfg.vendor = 2;
			mCfg.appname = getString(R.string.app_name_ubitec);
		} else if (packageName.equals("com.jalbeza.mprms.co_skb")) {
			mCfg.vendor = 3;
			mCfg.appname = getString(R.string.app_name_skb);
		} else if (packageName.equals("com.jalbeza.mprms.co_ktnc")) {
			mCfg.vendor = 4;
			mCfg.appname = getString(R.string.app_name_ktnc);
		} else if (packageName.equals("com.jalbeza.mprms.co_bosch")) {
			mCfg.vendor = 5;
			mCfg.appname = getString(R.string.app_name_bosch);
		} else if (packageName.equals("com.jalbeza.mprms.co_dmvs")) {
			mCfg.vendor = 6;
			mCfg.appname = getString(R.string.app_name_dmvs);
		} else if (packageName.equals("com.jalbeza.mprms.co_ivt")) {
			mCfg.vendor = 7;
			mCfg.appname = getString(R.string.app_name_ivt);
		} else if (packageName.equals("com.jalbeza.mprms.co_cnd")) {
			mCfg.vendor = 8;
			mCfg.appname = getString(R.string.app_name_cnd);
		} else if (packageName.equals("com.jalbeza.mprms.co_vault")) {
			mCfg.vendor = 11;
			mCfg.appname = getString(R.string.app_name_vault);
		} else if (packageName.equals("com.jalbeza.mprms.co_nsok")) {
			mCfg.vendor = 12;
			mCfg.appname = getString(R.string.app_name_nsok);
		} else if (packageName.equals("com.jalbeza.mprms.co_truen")) {
			mCfg.vendor = 13;
			mCfg.appname = getString(R.string.app_name_truen);
		} else if (packageName.equals("com.jalbeza.mprms.co_skbnsok")) {
			mCfg.vendor = 14;
			mCfg.appname = getString(R.string.app_name_skbnsok);
		} else if (packageName.equals("com.jalbeza.mprms.co_acq")) {
			mCfg.vendor = 15;
			mCfg.appname = getString(R.string.app_name_acq);
		} else if (packageName.equals("com.jalbeza.mprms.co_honeywell")) {
			mCfg.vendor = 16;
			mCfg.appname = getString(R.string.app_name_honeywell);
		} else if (packageName.equals("com.jalbeza.mprms.co_winguard")) {
			mCfg.vendor = 17;
			mCfg.appname = getString(R.string.app_name_winguard);
		} else { 
			mCfg.vendor = 10;
			mCfg.appname = getString(R.string.app_name);
		}

		// Must run before the tabs are built, because admin_mode decides whether the image tab
		// exists, and securityLogin and MPW drive the lock screens.
		loadConfig();

		// With the stored fire_app flag set, the activity finishes and the process is killed, so
		// none of the UI below is built.
		if (mCfg.fire_app == true) {
			finish();
			killProcessMPRMS();
		} else {

			// These vendors show a loading activity over the tabs.
			if ((mCfg.vendor == 12) || (mCfg.vendor == 14) || (mCfg.vendor == 15) || (mCfg.vendor == 17)) {
				Intent iLoading = new Intent(this, NxALoading.class);
				startActivity(iLoading);
			}

			mX = getWindowManager().getDefaultDisplay().getWidth();
			mY = getWindowManager().getDefaultDisplay().getHeight();

			
			NxLog.d("-----------------------------------------------------");
			NxLog.d("Initializing Main TabActivity... SDK " + Integer.parseInt(Build.VERSION.SDK));
			NxLog.d("Core " + mCfg.cpu_core);
			NxLog.d("Resolution " + mX + " x " + mY);

			NxLog.d("Pkg : " + packageName);
			NxLog.d("-----------------------------------------------------");

			itabHost = (TabHost) findViewById(android.R.id.tabhost);
			itabHost = getTabHost();

			itabHost.setup();
			mv_list = new MyView(this, R.drawable.t_list, R.drawable.t_list2, getString(R.string.list));
			mv_image = new MyView(this, R.drawable.t_image, R.drawable.t_image2, getString(R.string.image));
			mv_info = new MyView(this, R.drawable.t_info, R.drawable.t_info2, getString(R.string.setting));

			// Tab order is list, then the optional image tab, then settings, so tab 0 is always
			// the list.
			itabHost.addTab(itabHost.newTabSpec(TabNameList).setIndicator(mv_list).setContent(new Intent(this, NxAList.class)));
			if (mCfg.admin_mode) {
				itabHost.addTab(itabHost.newTabSpec(TabNameImage).setIndicator(mv_image).setContent(new Intent(this, NxAGallery.class)));
			}
			itabHost.addTab(itabHost.newTabSpec(TabNameInfo).setIndicator(mv_info).setContent(new Intent(this, NxACfg.class)));

			// Each tab change moves the highlight. A tab tagged TabNameView opens the view
			// activity with request code 1, and its result sends the host back to tab 0.
			itabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				public void onTabChanged(String tabId) {
					toggleTabImage(tabId);
					if (tabId == TabNameView) {
						Intent intent = new Intent(Main.this, NxAViewTab.class);
						intent.putExtra("reqview", 10);
						startActivityForResult(intent, 1);
					}
					itabHost.getCurrentTabView().setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							return false;
						}
					});
				}
			});
			// Selects the list tab. addTab already made it current before the listener was set, so
			// the listener does not run here and the list tab is highlighted directly.
			itabHost.setCurrentTab(0);
			toggleTabImage(itabHost.getCurrentTabTag());

			// 보안기능 설정이면 무조건 잠금
			if (host != null) { // Browser 로 왔을 경우
				if ((mCfg.vendor != 1) && (mCfg.securityLogin == true)) {
					Intent unlockIntent = new Intent(this, NxAUnlock.class);
					unlockIntent.putExtra("REQ", 12);
					unlockIntent.putExtra("PW", mCfg.MPW);
					startActivityForResult(unlockIntent, 12);
				}
			} else if ((mCfg.vendor != 1) && (mCfg.securityLogin == true) && (bPushConnect == false)) { //   ADT 가 아니고 push 가 아닌 경우 
				
				// Normal launch of any vendor but 1: the unlock screen uses request code 12, which
				// onActivityResult handles.
				Intent unlockIntent = new Intent(this, NxAUnlock.class);
				unlockIntent.putExtra("REQ", 12);
				unlockIntent.putExtra("PW", mCfg.MPW);
				startActivityForResult(unlockIntent, 12);
				
			} else if (mCfg.vendor == 1) {
				if (mCfg.securityLogin) {// 보안기능이 설정되면, 마스터 암호 설정창 표시없이 무조건 잠금
					Intent unlockIntent = new Intent(this, NxAUnlock.class);
					unlockIntent.putExtra("REQ", 12);
					unlockIntent.putExtra("PW", mCfg.MPW);
					startActivityForResult(unlockIntent, 12);

				} else { // ADT 인 경우 && (보안기능 설정X)
					// With security login off, vendor 1 shows the login popup (request 14) unless
					// the user hid it; the list's HTTP task then starts from onActivityResult, or
					// right away when the popup is hidden.
					if (mCfg.hide_securityLoginPopup != true) {
						Intent popupIntent = new Intent(this, NxALoginPopup.class);
						startActivityForResult(popupIntent, 14);
					} else {
						NxAList.mList.newTaskHttp();
					}
				}  
			}

		}
	}

	/**
	 * Tab indicator with an icon above a centred label; drawable2 is the highlighted icon that
	 * toggleTabImage swaps in for the selected tab.
	 */
	private class MyView extends LinearLayout {
		public ImageView mIV = null;
		public TextView mTV = null;
		private int drawable2 = 0;

		public MyView(Context c, int drawable, int drawable2, String label) {
			super(c);

			this.drawable2 = drawable2;

			mIV = new ImageView(c);
			mIV.setImageResource(drawable);
			mTV = new TextView(c);
			mTV.setText(label);
			mTV.setGravity(Gravity.CENTER_HORIZONTAL);
			setOrientation(LinearLayout.VERTICAL);
			addView(mIV);
			addView(mTV);
		}

	}

	/**
	 * Resets all three indicators to the normal icon and white text, then highlights only the tab
	 * whose tag matches id with its drawable2 icon and blue text; an id matching no tab leaves all
	 * three plain.
	 */
	private void toggleTabImage(String id) {
		mv_list.mIV.setImageResource(R.drawable.t_list);
		mv_image.mIV.setImageResource(R.drawable.t_image);
		mv_info.mIV.setImageResource(R.drawable.t_info);

		mv_list.mTV.setTextColor(Color.WHITE);
		mv_image.mTV.setTextColor(Color.WHITE);
		mv_info.mTV.setTextColor(Color.WHITE);

		int clr = Color.rgb(0, 174, 239);

		if (id == TabNameList) {
			mv_list.mIV.setImageResource(mv_list.drawable2);
			mv_list.mTV.setTextColor(clr);
		} else if (id == TabNameImage) {
			mv_image.mIV.setImageResource(mv_image.drawable2);
			mv_image.mTV.setTextColor(clr);
		} else if (id == TabNameInfo) {
			mv_info.mIV.setImageResource(mv_info.drawable2);
			mv_info.mTV.setTextColor(clr);
		}
	}

	/**
	 * Returns the decrypted master password only when security login is on; it returns null when
	 * login is off or when decryption throws.
	 */
	public String getLockPass() {
		TabNameCfgXml = getPackageName() + prefName;
		SharedPreferences pref = getSharedPreferences(TabNameCfgXml, MODE_PRIVATE);

		String mpw = null;
		String strEncrypt = pref.getString("cfgk_mpw", "");
		try {
			boolean securityLogin = pref.getBoolean("cfgk_login", false);
			if (securityLogin) {
				mpw = NxCfg.FNDECRYPT(strEncrypt, "UTF-8");
			}
		} catch (Exception e) {
		}
		return mpw;
	}

	/**
	 * Reads every setting into mCfg, with defaults for missing keys, then writes them all back so
	 * those defaults become stored values.
	 */
	public void loadConfig() {
		TabNameCfgXml = getPackageName() + prefName;

		mCfg.appid = 1;

		mCfg.cpu_core = Runtime.getRuntime().availableProcessors();

		SharedPreferences pref = getSharedPreferences(TabNameCfgXml, MODE_PRIVATE);

		mCfg.opengl_scale = pref.getBoolean("cfgk_gltype", false);
		mCfg.capture_type = pref.getBoolean("cfgk_captype", false);
		mCfg.deinterlace = pref.getBoolean("cfgk_deinterlace", false);
		// Timeout and date format are stored as strings, so a stored value that is not an integer
		// makes Integer.valueOf throw NumberFormatException.
		mCfg.autotimeout = Integer.valueOf(pref.getString("cfgk_atimeout", "0"));
		mCfg.menu_autohide = pref.getBoolean("cfgk_menuhide", true);

		mCfg.admin_mode = pref.getBoolean("cfgk_admin", false);
		mCfg.hide_notice = pref.getBoolean("cfgk_shownoti", false);
		mCfg.last_notinum = pref.getInt("cfgk_lastnum", -1);
		mCfg.dborder = pref.getInt("cfgk_dborder", 0);
		mCfg.keepScreenOn = pref.getBoolean("cfgk_keepscreen", true);
		// On a first run the stored date format is the index setDateFormatDefault picks from the
		// system date style.
		mCfg.dateFormatOn = Integer.valueOf(pref.getString("cfgk_dateformat", "" + setDateFormatDefault()));

		mCfg.securityLogin = pref.getBoolean("cfgk_login", false);

		mCfg.hide_securityLoginPopup = pref.getBoolean("cfgk_showsecuritylogin", false);

		mCfg.fire_app = pref.getBoolean("cfgk_fire_app", false);

		// An empty or undecryptable stored password falls back to the default master password, and
		// the value is then re-encrypted and saved below.
		String strEncrypt = pref.getString("cfgk_mpw", "");
		try {
			if (strEncrypt.equals(""))
				mCfg.MPW = "11111111";
			else
				mCfg.MPW = NxCfg.FNDECRYPT(strEncrypt, "UTF-8");
		} catch (Exception e) {
			mCfg.MPW = "11111111";
			NxLog.d("error decrypt!");
		}

		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("cfgk_gltype", mCfg.opengl_scale);
		edit.putBoolean("cfgk_captype", mCfg.capture_type);
		edit.putBoolean("cfgk_deinterlace", mCfg.deinterlace);
		edit.putString("cfgk_atimeout", Integer.toString(mCfg.autotimeout));
		edit.putBoolean("cfgk_menuhide", mCfg.menu_autohide);
		edit.putBoolean("cfgk_admin", mCfg.admin_mode);
		edit.putBoolean("cfgk_shownoti", mCfg.hide_notice);
		edit.putInt("cfgk_lastnum", mCfg.last_notinum);
		edit.putInt("cfgk_dborder", mCfg.dborder);
		edit.putBoolean("cfgk_keepscreen", mCfg.keepScreenOn);
		edit.putString("cfgk_dateformat", Integer.toString(mCfg.dateFormatOn));
		edit.putBoolean("cfgk_login", mCfg.securityLogin);
		// cfgk_showsecuritylogin and cfgk_fire_app are read above but not written back here.
		edit.putString("cfgk_app_id", mCfg.device_id);

		String newEncryt = "";
		try {
			// If encryption throws, nothing is put for cfgk_mpw, so the stored value stays as it
			// was.
			newEncryt = NxCfg.FNENCRYPT(mCfg.MPW);
			edit.putString("cfgk_mpw", newEncryt);
		} catch (Exception e) {
			NxLog.d("error encrypt!");
		}

		edit.commit();
	}

	/**
	 * Each Save method updates one mCfg field and commits its key at once.
	 */
	void SaveOrderInfo(int order) {
		SharedPreferences pref = getSharedPreferences(TabNameCfgXml, MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		mCfg.dborder = order;
		edit.putInt("cfgk_dborder", mCfg.dborder);
		edit.commit();
	}

	void SaveNoticeInfo(boolean hide) {
		SharedPreferences pref = getSharedPreferences(TabNameCfgXml, MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		mCfg.hide_notice = hide;
		edit.putBoolean("cfgk_shownoti", mCfg.hide_notice);
		edit.commit();
	}

	void SaveNoticeLastNum(int num) {
		SharedPreferences pref = getSharedPreferences(TabNameCfgXml, MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		mCfg.last_notinum = num;
		edit.putInt("cfgk_lastnum", mCfg.last_notinum);
		edit.commit();
	}
	
	/**
	 * If encryption throws, the second put stores an empty string, and the next loadConfig reads
	 * that as the default master password.
	 */
	void SaveMasterPassword(String s) {
		SharedPreferences pref = getSharedPreferences(TabNameCfgXml, MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		mCfg.MPW = s;

		String newEncryt = "";
		try {
			newEncryt = NxCfg.FNENCRYPT(mCfg.MPW);
			edit.putString("cfgk_mpw", newEncryt);
		} catch (Exception e) {
			NxLog.d("error encrypt!");
		}

		edit.putString("cfgk_mpw", newEncryt);
		edit.commit();
	}

	void SaveSecurityLoginPopup(boolean hide) {
		SharedPreferences pref = getSharedPreferences(TabNameCfgXml, MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		mCfg.hide_securityLoginPopup = hide;
		edit.putBoolean("cfgk_showsecuritylogin", mCfg.hide_securityLoginPopup);
		edit.commit();
	}
	
	/**
	 * A true value makes the next onCreate finish and kill the process right after loading the
	 * config.
	 */
	void SaveFireApp(boolean bfire) {
		SharedPreferences pref = getSharedPreferences(TabNameCfgXml, MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		mCfg.fire_app= bfire;
		edit.putBoolean("cfgk_fire_app", mCfg.fire_app);
		edit.commit();
	}	
	

	@Override
	protected void onDestroy() {
		NxLog.d("Main onDestory");
		if (mDlg != null) {
			mDlg.dismiss();
			mDlg = null;
		}
		finish();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the view activity: the host returns to the list tab, result 21 shows a
		// network-timeout alert and result 23 closes this screen.
		if (requestCode == 1) {
			itabHost.setCurrentTab(0);

			if (resultCode == 21) {
				alertMessage(getString(R.string.infomation), getString(R.string.timeout_net), this);
            } else if(resultCode == 23) {
            	finish();
            }
        } else if (requestCode == 12) {
            // Request 12 is the unlock screen. Result 24 must carry a data intent, and its RESULT
            // extra, when present, becomes the new master password. After result 23 this screen
            // finishes, but vendor 1 still starts the list's HTTP task below.
            if (resultCode == 24) {
    			String result = data.getStringExtra("RESULT");
                if (result != null) {
                    SaveMasterPassword(result);
                }
            } else if(resultCode == 23){
				finish();
            }

            if (mCfg.vendor == 1)
                NxAList.mList.newTaskHttp();
        } else if ((mCfg.vendor == 1) && (requestCode == 14)) {
            NxAList.mList.newTaskHttp();
        }
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the orientation rule from onCreate after each configuration change.
		if (isTablet(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static void alertMessage(String _title, String _msg, Context ctx) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(ctx);
		dlg.setTitle(_title);
		dlg.setMessage(_msg);
		dlg.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		dlg.show();
	}

	@Override
	protected void onUserLeaveHint() {
		System.gc();

		Handler handlerTimer = new Handler();
		// Waits 500 ms for the next activity to reach the top, then finishes this screen if that
		// activity is not part of the app.
		handlerTimer.postDelayed(new Runnable() {
			public void run() {
				if (false == checkHomekey(Main.this)) {
					finish();
				}
			}
		}, 500);

		super.onUserLeaveHint();
	}


	/**
	 * Checks only the most recent task. A top class name containing mprms past its first character
	 * gives true: com.jalbeza.mprms.NxAList finds it at index 11. A name without it gives -1 and
	 * false, and so does an empty task list.
	 */
	static boolean checkHomekey(Context ctx) {
		boolean rValue = true;
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> info = am.getRunningTasks(1);
		if (info.size() > 0) {
			Iterator<RunningTaskInfo> it = info.iterator();

			RunningTaskInfo rt = it.next();
			if (rt.topActivity.getClassName().indexOf("mprms") > 0) {
				NxLog.d("Main TOP -> " + rt.topActivity.getClassName());

			} else {
				NxLog.d("Main TOP -> " + rt.topActivity.getClassName());
				rValue = false;
			}
		} else {
			rValue = false;
		}

		return rValue;
	}

	public static void killProcessMPRMS() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Formats the current date in three fixed patterns and compares each with the system short
	 * date: a match returns 0 for yyyy/MM/dd, 1 for MM/dd/yyyy or 2 for dd/MM/yyyy. With no match,
	 * for example a two-digit year, the result stays 0. When day and month are the same number,
	 * the last two strings are equal and 1 is returned.
	 */
	public int setDateFormatDefault() {
		int nDateFormat = 0;
		long dateNow = System.currentTimeMillis();
		Date dateDate = new Date(dateNow);
		SimpleDateFormat strCurYear = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat strCurMonth = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat strCurDay = new SimpleDateFormat("dd/MM/yyyy");

		String strYearDate = strCurYear.format(dateDate);
		String strMonthDate = strCurMonth.format(dateDate);
		String strDayDate = strCurDay.format(dateDate);
		String strSysDate = DateFormat.getDateFormat(this).format(dateDate);

		if (strSysDate.equals(strYearDate)) {
			nDateFormat = 0;
		} else if (strSysDate.equals(strMonthDate)) {
			nDateFormat = 1;
		} else if (strSysDate.equals(strDayDate)) {
			nDateFormat = 2;
		}

		return nDateFormat;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rValue = true;
		// For vendors 12 and 14 the back key moves the task to the background, finishes and kills
		// the process, and reports the key as handled; all other cases use the default handling.
		if( ((mCfg.vendor == 12) || (mCfg.vendor == 14) ) && ( keyCode == KeyEvent.KEYCODE_BACK) ) {
			// Home 키와 동일하게 동작하도록
			moveTaskToBack(true);
			finish();
			killProcessMPRMS();
		} else {
			rValue = super.onKeyDown(keyCode, event);
		}
		return rValue;
	}
	
	//	설치후 시작시 한번만 현황을 파악해서 시작한다 
	public static void RunPermissionPopup(Context context) {
		// Shows the permission notice only while FIRST_RUN is false or missing.
		String TabNameCfgXml = context.getPackageName() + "_preferences";
		SharedPreferences pref = context.getSharedPreferences(TabNameCfgXml, MODE_PRIVATE);
		boolean bFirst = pref.getBoolean("FIRST_RUN", false);

		if(bFirst == false) {

			String strHTML = 
			"<font color=#23CAF8>[필수적 접근권한]</font><br>" +
			"<font size=1>●</font> 저장권한 : 화면 캡처에 사용<br>" + 
			"<font size=1>●</font> 네트워크액세스 : 영상보기에 사용<br>" + 
			"<font size=1>●</font> WI-FI 연결정보: 영상보기시 WIFI상태 확인에 사용<br>" + 
			"<font size=1>●</font> 네트워크 연결보기: 영상보기시 네트워크상태 확인에 사용<br>" +
			"<font size=1>●</font> 진동제어: 기능제어시 진동 효과<br>" + 
			"<font size=1>●</font> 절전모드제어: 영상보기시 절전모드 제어를 위해 사용<br>" + 
			"<font size=1>●</font> 앱화인 : 실행여부 확인하여, 자동 연결 종료에 사용<br><br>" + 
			"영상보안F 사용을 위해 다음 권한을 허용해 주시기 바랍니다.";

			Context con = context;

			// The dialog can't be cancelled with back or an outside touch, so only its positive
			// button closes it.
			AlertDialog ad = new AlertDialog.Builder(context)
					.setMessage(Html.fromHtml(strHTML))
					.setIcon(R.drawable.ic_menu_info)
					.setTitle("권한확인") 
					.setPositiveButton("다음", new PermissionNextListener(con))
					.setCancelable(false)
					.create();

		    ad.show();
		}
	}
	/**
	 * Handler for the notice's positive button; its onClick is empty, so pressing it only closes
	 * the dialog.
	 */
	private static class PermissionNextListener implements DialogInterface.OnClickListener {

		PermissionNextListener(Context context) {
		}

		public void onClick(DialogInterface dialog, int whichButton) {

		}

	}

	class PackageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
}
