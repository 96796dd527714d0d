/*
 * Runs a tabbed device viewer. onCreate copies settings from the launching intent's bundle into
 * the shared static config, creates or reuses one process-wide network object chosen by device
 * model, and adds only the tabs that isAddTabConfig allows for that device. A handler built in
 * onCreate handles several jobs: a one-second tick for the menu hide timer and optional
 * auto-timeout, capture results, home-key detection, and exit requests posted from other screens.
 * Other screens reach the static fields mViewTab, iNetObj, mCfg and mHandler through the static
 * helpers. The exit paths checkExit and go_finish close the network object before finishing,
 * except when no network object exists.
 */
package com.jalbeza.mprms.lib;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalbeza.mprms.lib.NxCoreFocus.NxNetFocus;
import com.jalbeza.mprms.lib.NxCoreSaturn.NxNetSaturn;
import com.jalbeza.mprms.viewer.R;

import java.util.List;

public class NxAViewTab extends ScrollableTabActivity {

	/**
	 * Created in onCreate and set to null in onDestroy, so getHandler returns null outside that
	 * window; the message-15 branch checks for null before use.
	 */
	private static Handler mHandler;
	/**
	 * Shared by every viewer in the process; loadConfig overwrites selected fields on each
	 * onCreate instead of replacing the object.
	 */
	public static NxCfg mCfg = new NxCfg();
	static public boolean USING_DNSPARSE = false;
	public final static String TAG = NxAViewTab.class.getSimpleName();
	/**
	 * True only while the capture-result branch of the handler shows its toast and registers the
	 * file.
	 */
	public static boolean mbCaptureSaving = false;
	/**
	 * Last viewer created; the static helpers setView, toggleLandscapeUI, HideLandscapeUI and
	 * go_finish act on it.
	 */
	public static NxAViewTab mViewTab = null;
	/**
	 * True between onResume and onStop; setTimer counts down the menu hide timer only while it is
	 * true.
	 */
	private boolean mActiveActivity = false;
	/**
	 * The single live network object; getInstance replaces it and closeInstance destroys it.
	 */
	public static NxRootNet iNetObj = null;
	/**
	 * Set in onDestroy so queued tick (0) and home-key (22) messages stop rescheduling or acting.
	 */
	private boolean mExit = false;
	/**
	 * Counts handler ticks of about one second each, for the auto-timeout check.
	 */
	private int mViewSeconds = 0;
	/**
	 * Disconnect confirmation built by checkExit; dismissed in onPause.
	 */
	private AlertDialog mCloseAlert = null;
	public Context ctx = null;

	public static Handler getHandler() {
		return mHandler;
	}

	public static NxCfg getCfg() {
		// Rebuilds the config if the static was cleared, so getCfg never returns null.
		return mCfg != null ? mCfg : (mCfg = new NxCfg());
	}

	/**
	 * Selects which search screen exit_searchdlg sends the close message to: true only when the
	 * vendor setting is 12 or 14.
	 */
	public static boolean isUsesCalendarSearch() {

		NxRootNet net = iNetObj;

		if (net.getDevice() != null) {
		}

		return ((mCfg.vendor == 12) || (mCfg.vendor == 14));
	}

	/**
	 * Destroys any existing network object before building a new one, so at most one is held. The
	 * model code picks the subclass, for example 9 gives NxNetSaturn; any code other than 1, 5, 9,
	 * 10 or 11 falls back to NxNet.
	 */
	public static NxRootNet getInstance(int model) {
		if (iNetObj != null) {
			NxLog.d("Closing NxNet...");
			iNetObj.Destroy();
			iNetObj = null;
		}
		// Requests garbage collection after the old object is dropped and before the new one is
		// allocated.
		System.gc();

		if (model == 1) {

			iNetObj = new NxICan();

		} else if (model == 5) {

			iNetObj = new NxNet3R();

		} else if (model == 9) {

			iNetObj = new NxNetSaturn();
		}

		else if (model == 10) {

			iNetObj = new NxNetIPCAM();
		}
		else if (model == 11) {

			iNetObj = new NxNetFocus();
		}
		else {

			iNetObj = new NxNet();
		}

		return iNetObj;
	}

	/**
	 * Returns the network object only after a device has been assigned to it through InitDevice; a
	 * constructed but uninitialised object yields null.
	 */
	public static NxRootNet getNet() {
		if (iNetObj == null)
			return null;

		if (iNetObj.getDevice() != null)
			return iNetObj;

		return null;
	}

	public static void closeInstance() {
		if (iNetObj != null) {
			NxLog.d("Closing NxNet...");
			iNetObj.Destroy();
			iNetObj = null;
		}
	}

	/**
	 * Copies field by field so the static mCfg reference held elsewhere stays the same object;
	 * screen size comes from the current display, and alpha is fixed at 180.
	 */
	void loadConfig(NxCfg cfg) {
		mCfg.vendor = cfg.vendor;
		mCfg.admin_mode = cfg.admin_mode;
		mCfg.appid = cfg.appid;
		mCfg.keepScreenOn = cfg.keepScreenOn;
		mCfg.dateFormatOn = cfg.dateFormatOn;
		mCfg.device_id = cfg.device_id;
		mCfg.menu_autohide = cfg.menu_autohide;
		mCfg.capture_type = cfg.capture_type;
		mCfg.cpu_core = cfg.cpu_core;
		mCfg.autotimeout = cfg.autotimeout;
		mCfg.x = getWindowManager().getDefaultDisplay().getWidth();
		mCfg.y = getWindowManager().getDefaultDisplay().getHeight();

		mCfg.alpha = 180;
	}

	/**
	 * Decides per tab ID whether the tab is offered, based on device model, the DVR's original
	 * model and the vendor and app settings. getNet must be non-null here, because the device is
	 * read before the switch. Tabs -1, 0 and 5 always show. Tabs 1 and 2 hide for device model 1
	 * or 7, or DVR model 160 or 165. Tab 3 hides only for device model 1 or 7.
	 */
	private boolean isAddTabConfig(int tabType) {

		boolean bIsShow = false;

		NxRootNet net = getNet();

		int devmodel = net.GetDvrInfo().model_org;
		int model = net.getDevice().model;
		String user = net.getDevice().user;

		switch (tabType) {

		case -1:
		case 0:
			bIsShow = true;
			break;

		case 1:
		case 2:

			if (!((model == 1) || (model == 7)) && !((devmodel == 160) || devmodel == 165)) {
				bIsShow = true;
			}
			break;
		case 3:

			if (!((model == 1) || (model == 7))) {
				bIsShow = true;
			}
			break;
		// Relay tab: hidden when appid is 2, for device model 1, 5 or 7, or for DVR model 160 or
		// 165. DVR models 200 to 205 show it only for vendor 2; for example, DVR model 203 with
		// vendor 3 gives false.
		case 4:

			NxLog.d("NxAViewTab click vendor : " + mCfg.vendor);
			if (mCfg != null) {
				if (mCfg.appid != 2) {
					if (!((model == 1) || (model == 5) || (model == 7)) && !((devmodel == 160) || (devmodel == 165))) {
						if ((devmodel == 200) || (devmodel == 201) || (devmodel == 202) || (devmodel == 203) || (devmodel == 204)
								|| (devmodel == 205)) {
							if (mCfg.vendor == 2) {
								bIsShow = true;
							} else {
								bIsShow = false;
							}
						} else {
							bIsShow = true;
						}
					}
				}
			}

			break;
		case 5:
			bIsShow = true;
			break;
		// Capture tab shows for every vendor except 1 and 9; it stays hidden if mCfg is null.
		case 6:
			if (mCfg != null) {
				if (mCfg.vendor == 1 || mCfg.vendor == 9) {
				} else {
					bIsShow = true;
				}
			}
			break;

		}
		return bIsShow;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Applies fullscreen state for the starting orientation before the tabs are built.
		Configuration config = getResources().getConfiguration();
		setLayoutByOrientation(config.orientation);

		// The device and config arrive serialized inside a bundle stored under the extra
		// "bundle_dev"; without that bundle the activity finishes at once.
		Bundle b = this.getIntent().getBundleExtra("bundle_dev");
		if (b != null) {
			NxDevice dev = (NxDevice) b.getSerializable("bundle_dev");

			NxCfg cfg = (NxCfg) b.getSerializable("bundle_cfg");
			if (cfg != null) {

				this.loadConfig(cfg); // 환경설정 값 일부를 로드
			}

			// Reuses a network object that already has a device, which keeps an existing
			// connection when the activity is recreated; otherwise a new one is built for
			// dev.model.
			NxRootNet net = getNet();
			if (net == null) {
				net = getInstance(dev.model); // 인스턴스 생성

				if (USING_DNSPARSE)
					NxUtil.updateDNSIP(dev);

				// For model 11 with DDNS enabled, asks the DDNS server for the current address
				// (timeout argument 5000) and overwrites dev.ip and dev.port before InitDevice
				// uses them.
				if (dev.ddnsuse == 1 && dev.model == 11) {
					NxDDNSInfo dinfo = new NxDDNSInfo();
					NxDDNSInfo.NxCmdDDNSInfo cmdinfo = new NxDDNSInfo.NxCmdDDNSInfo();
					dinfo.getDDNSInfo(dev.ddnsip, dev.ddnsport, dev.ddnsid, cmdinfo, 5000);
					dev.ip = cmdinfo.ip;
					dev.port = cmdinfo.port;
				}

				net.InitDevice(dev); // 인스턴스 값 초기화
			}

		} else {
			finish();
			return;
		}

		if ((mCfg != null) && (mCfg.keepScreenOn == true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		setDelegate(new SliderBarActivityDelegateImpl());
		setDefaultShade(0, 4);

		// Published here so the static helpers act on this instance.
		mViewTab = this;

		if (mCfg != null) {

			if (mCfg.vendor == 1 || mCfg.vendor == 9) {

			} else {
			}
		}

		// Tabs are added in the order back, channel, PTZ, preset, search, relay, capture, info;
		// capture (ID 6) comes before info (ID 5), so IDs do not equal positions. Each intent
		// carries its ID under mStrTabID, and only the channel tab names an activity.
		if (isAddTabConfig(-1)) {
			Intent intent = new Intent();
			intent.putExtra(mStrTabID, -1);
			addTab(getString(R.string.mpr_vmenu_back), getResourceID(R.drawable.mpr_v_back, "mpr_v_back"), getResourceID(R.drawable.mpr_v_back2, "mpr_v_back2"), intent);
		}

		if (isAddTabConfig(0)) {
			Intent intent = new Intent(this, NxAViewScreen.class);
			intent.putExtra(mStrTabID, 0);
			addTab(getString(R.string.mpr_vmenu_selch), getResourceID(R.drawable.mpr_v_channel, "mpr_v_channel"), getResourceID(R.drawable.mpr_v_channel2, "mpr_v_channel2"), intent);
		}

		if (isAddTabConfig(1)) {
			Intent intent = new Intent();
			intent.putExtra(mStrTabID, 1);
			addTab(getString(R.string.mpr_vmenu_ptz), getResourceID(R.drawable.mpr_v_ptz, "mpr_v_ptz"), getResourceID(R.drawable.mpr_v_ptz2, "mpr_v_ptz2"), intent);
		}

		if (isAddTabConfig(2)) {
			Intent intent = new Intent();
			intent.putExtra(mStrTabID, 2);
			addTab(getString(R.string.mpr_vmenu_preset), getResourceID(R.drawable.mpr_v_preset, "mpr_v_preset"), getResourceID(R.drawable.mpr_v_preset2, "mpr_v_preset2"), intent);
		}

		if (isAddTabConfig(3)) {
			Intent intent = new Intent();
			intent.putExtra(mStrTabID, 3);
			addTab(getString(R.string.mpr_vmenu_search), getResourceID(R.drawable.mpr_v_search, "mpr_v_search"), getResourceID(R.drawable.mpr_v_search2, "mpr_v_search2"), intent);
		}

		if (isAddTabConfig(4)) {

			Intent intent = new Intent();
			intent.putExtra(mStrTabID, 4);
			addTab(getString(R.string.mpr_vmenu_relay), getResourceID(R.drawable.mpr_v_relay, "mpr_v_relay"), getResourceID(R.drawable.mpr_v_relay2, "mpr_v_relay2"), intent);
		}

		if (isAddTabConfig(6)) {
			Intent intent = new Intent();
			intent.putExtra(mStrTabID, 6);
			addTab(getString(R.string.mpr_vmenu_capture), getResourceID(R.drawable.mpr_v_capture, "mpr_v_capture"), getResourceID(R.drawable.mpr_v_capture2, "mpr_v_capture2"), intent);
		}

		if (isAddTabConfig(5)) {
			Intent intent = new Intent();
			intent.putExtra(mStrTabID, 5);
			addTab(getString(R.string.mpr_vmenu_info), getResourceID(R.drawable.mpr_v_info, "mpr_v_info"), getResourceID(R.drawable.mpr_v_info2, "mpr_v_info2"), intent);
		}

		commit(1);

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Capture result: msg.obj holds the saved path and arg1 the zero-based channel, so
				// arg1 2 shows "[ Channel 3 ]". An empty path reports failure. On success the file
				// is inserted into MediaStore and a media-scan broadcast is sent so galleries list
				// it.
				if (msg.what == 6) {
					mbCaptureSaving = true;

					String fullpath = (String) msg.obj;

					if (fullpath.length() > 0) {
						String str = "[ Channel " + (msg.arg1 + 1) + " ] Capture (OK)\n" + fullpath;
						Toast.makeText(NxAViewTab.this, str, Toast.LENGTH_SHORT).show();

						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, fullpath);
						getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));

					} else {
						String str = "Capture (FAIL)";
						Toast.makeText(NxAViewTab.this, str, Toast.LENGTH_SHORT).show();
					}

					mbCaptureSaving = false;

				} else if (msg.what == 10) {
					Intent intent = getIntent();
					setResult(21, intent);
					finish();
				} else if (msg.what == 0) {
					if (mExit == false) {
						if (getNet() != null) {
							setTimer();
							// auto timeout: after autotimeout minutes of viewing the connection ends
							if (mCfg.autotimeout > 0 && ++mViewSeconds >= mCfg.autotimeout * 60) {
								closeInstance();
								sendEmptyMessage(10);
							}
						}
						sendEmptyMessageDelayed(0, 1000);
					}
				} else if (msg.what == 22) {
					if (mExit == false) {
						if (checkHomekey(NxAViewTab.this) == false) {
							Intent intent = new Intent();
							intent.setAction("com.jalbeza.mprms.BR_MPRMS");
							intent.putExtra("BR_MPRMS_TYPE", -1);
							sendBroadcast(intent);
							NxAViewTab.go_finish();
						}
					}
				} else if (msg.what == 15) {

					// Closes any open search screen, then runs checkExit(false) on a new thread,
					// so no confirmation dialog is offered.
					NxLog.d("Exit.");

					exit_searchdlg();

					if (NxAViewTab.getHandler() != null) {
						(new Thread(new Runnable() {
							@Override
							public void run() {
								checkExit(false);
							}
						})).start();
					}
				}
				// 로그인된 상태면 검색 정보 재요청
				else if (msg.what == 9) {
					// Asks for the search information again only while logged in; the request is
					// ignored if the network object is null.
					NxRootNet net = getNet();
					if (net != null) {
						if (net.isLogined()) {
							net.requestSearchinfo();
						}
					}
				}
			}
		};

		// Starts the tick loop.
		mHandler.sendEmptyMessageDelayed(0, 1000);

		NxLog.d("Loading ok. NxAViewTab");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through checkExit with confirmation enabled and is consumed; every other key
		// goes to the base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			checkExit(true);
		} else
			return super.onKeyDown(keyCode, event);
		return true;
	}

	@Override
	protected void onUserLeaveHint() {
		// The home-key check is deferred one second, so message 22 inspects the top activity after
		// the switch away.
		NxLog.d("NxAViewTab onUserLeaveHint");

		// 1초 후 홈 키로 나갔는지 확인
		getHandler().sendEmptyMessageDelayed(22, 1000);
		super.onUserLeaveHint();
	}

	/**
	 * Static exit path: closes any search screen, sets result 23, destroys the network object,
	 * then finishes; it does nothing when no viewer exists.
	 */
	public static void go_finish() {

		NxAViewTab view = mViewTab;
		if (view != null) {
			view.exit_searchdlg();
			view.setResult(23);

			closeInstance();

			NxLog.d("Viewer finish.");

			view.finish();

		}
	}

	/**
	 * Sends message 15 to the active search screen's handler. The handler is read again and
	 * checked for null just before sending.
	 */
	public void exit_searchdlg() {
		if (isUsesCalendarSearch()) {
			if (NxASearchCalendar.getHandler1() != null) {
				NxLog.d("Search Activity : CLOSE");
				Message mg = Message.obtain();
				mg.what = 15;
				Handler h = NxASearchCalendar.getHandler1();
				if (h != null)
					h.sendMessage(mg);
			}
		} else {
			if (NxASearch.getHandler() != null) {
				NxLog.d("Search Activity : CLOSE");
				Message mg = Message.obtain();
				mg.what = 15;
				Handler h = NxASearch.getHandler();
				if (h != null)
					h.sendMessage(mg);
			}
		}
	}

	/**
	 * Shows a one-button information dialog on the given context; the OK button only dismisses it.
	 */
	public void alertMessage(String _title, String _msg, Context ctx) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(ctx);
		dlg.setTitle(_title);
		dlg.setMessage(_msg);
		dlg.setNeutralButton(getString(R.string.mpr_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		dlg.show();
	}

	/**
	 * With no network object, just finishes. If the object is not connecting and the vendor is not
	 * 13, closes it and finishes. Otherwise, when showMsg is true, asks for confirmation; when it
	 * is false, closes unless a push-message screen is on top.
	 */
	private void checkExit(final boolean showMsg) {

		NxRootNet net = getNet();

		if (net == null) {
			this.finish();

		} else if (!net.isConnecting() && mCfg.vendor != 13) {
			closeInstance();
			this.finish();
		} else if (showMsg) {
			String msg = "[ " + net.getDevice().name + " ]\n";
			msg = msg + getString(R.string.mpr_query_disconnect);

			mCloseAlert = new AlertDialog.Builder(this).setTitle(getString(R.string.mpr_question)).setMessage(msg).setPositiveButton(getString(R.string.mpr_yes), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Sets NxNet's exit flag and waits 10 ms before the instance is closed.
					NxNet.setExitFlag(true);
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mCloseAlert = null;
					closeInstance();
					finish();
				}
			}).setNeutralButton(getString(R.string.mpr_no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back pressed on the dialog counts as confirming: the connection is closed
					// and the viewer finishes.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						mCloseAlert = null;

						closeInstance();
						dialog.cancel();
						finish();
						return true;
					}
					return false;
				}
			}).show();

		} else if (!checkPushMsg(this)) {
			// Reached without showMsg while still connecting or with vendor 13; a push-message
			// activity on top keeps the viewer open.
			closeInstance();
			finish();
		}
	}

	public static void setView(int idx) {
		mViewTab.setCurrentTab(idx);
	}

	public static void toggleLandscapeUI() {
		mViewTab.showLandscapeUI();
	}

	public static void HideLandscapeUI() {
		mViewTab.landscapeTab(true);
	}

	/**
	 * Called on each tick; runs the menu hide countdown only when the viewer is in the foreground
	 * and menu auto-hide is enabled.
	 */
	public static void setTimer() {

		if ((mViewTab != null) && mViewTab.mActiveActivity) {
			if (mCfg.menu_autohide) {

				mViewTab.countTimer();

			}
		}
	}

	@Override
	protected void onStop() {
		mActiveActivity = false;
		super.onStop();
	}

	@Override
	public void onPause() {
		// Dismissed on pause so the dialog does not outlive the activity window; a later exit
		// attempt builds a new one.
		if (mCloseAlert != null) {
			mCloseAlert.dismiss();
			mCloseAlert = null;
		}

		super.onPause();
	}

	@Override
	public void onResume() {
		mActiveActivity = true;
		super.onResume();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onDestroy() {
		NxLog.d("NxAViewTab onDestroy " + mCloseAlert);

		// With the handler cleared, getHandler returns null to other classes. mExit keeps tick and
		// home-key messages already in the queue from acting.
		mHandler = null;
		mExit = true;
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		NxLog.d("NxAViewTab onConfigurationChanged " + newConfig.orientation);

		setLayoutByOrientation(newConfig.orientation);

		setCurrentTab(3);
		commit(1);

		// Landscape hides the tab bar through landscapeTab(true); portrait shows it again.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			landscapeTab(true);
		} else {
			landscapeTab(false);
		}

		// The multi view is marked not ready before the main screen is told the new orientation.
		if (NxAViewScreen.mViewMain != null) {
			if (NxAViewScreen.mMultiView != null) {
				NxAViewScreen.mMultiView.SetReady(false);
			}
			NxAViewScreen.mViewMain.configurationChanged(newConfig.orientation);
		}
	}

	private void setLayoutByOrientation(int org) {
		if (org == Configuration.ORIENTATION_LANDSCAPE) {

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/*-
	 * 설명 : - 핸드폰 홈키 클릭 유무 시, 체크. 
	 */
	public static boolean checkHomekey(Context ctx) {
		// Looks only at the top running task. Returns true when its top activity's class name
		// contains "mprms.lib" or ".NxShowMsg" past index 0; false makes message 22 close the
		// viewer.
		boolean bret = false;

		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);

		if (info.size() > 0) {

			for (ActivityManager.RunningTaskInfo rt : info) {

				if (rt.topActivity.getClassName().indexOf("mprms.lib") > 0) {
					bret = true;
					NxLog.d("MPRMS Lib TOP -> " + rt.topActivity.getClassName());
				} else if (rt.topActivity.getClassName().indexOf(".NxShowMsg") > 0) {
					bret = true;
				} else {
					bret = false;
					NxLog.d("MPRMS Lib TOP -> " + rt.topActivity.getClassName());
				}
				break;
			}
		}
		return bret;
	}

	/*-
	 * 설명 : - 푸시 알림 유무 시, 체크. 
	 */
	public static boolean checkPushMsg(Context ctx) {
		// Same top-task check as checkHomekey, but only ".NxShowMsg" counts, so checkExit can keep
		// the viewer open under a push message.
		boolean bret = false;

		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);

		if (info.size() > 0) {

			for (ActivityManager.RunningTaskInfo rt : info) {

				if (rt.topActivity.getClassName().indexOf(".NxShowMsg") > 0) {
					bret = true;
				} else {
					bret = false;
					NxLog.d("MPRMS Lib TOP -> " + rt.topActivity.getClassName());
				}
				break;
			}
		}
		return bret;
	}

	// 이름으로 drawable을 찾아 반환 (vendor 6이면 "dmvs_" 접두), 없으면 base 반환
	int getResourceID(int base, String id) {
		// For example, vendor 6 with id "mpr_v_back" looks up "dmvs_mpr_v_back"; getIdentifier
		// returns 0 when no such drawable exists.
		NxCfg cfg = getCfg();
		int res;

		if (cfg.vendor == 6) {
			res = getResources().getIdentifier("dmvs_" + id, "drawable", getPackageName());
		} else
			res = getResources().getIdentifier(id, "drawable", getPackageName());

		return res != 0 ? res : base;
	}

	/**
	 * Applies vendor, user and permission gates to tab selection and clicks before the main screen
	 * shows a panel.
	 */
	private class SliderBarActivityDelegateImpl extends SliderBarActivityDelegate {
		@Override
		protected void onTabChanged(int tabIndex, int tabID) {

			// For every tab except back, checks isAddTabConfig again, then applies per-tab gates
			// before flipping the main screen to that panel. Search (3) is refused for DVR model
			// 101 or without authority 16; PTZ and preset (1, 2) need authority 2. Any early
			// return leaves the shown panel unchanged.
			if (tabID != -1) {

				NxRootNet net = getNet();
				if (net != null) {
					if (isAddTabConfig(tabID) == true) {
						NxDvrInfo dvrInfo = net.GetDvrInfo();

						if (tabID == 3) {
							if (dvrInfo.model_org == 101) {
								Toast.makeText(NxAViewTab.this, getString(R.string.mpr_not_supported), Toast.LENGTH_SHORT).show();
								return;
							} else if (net.isAuthority(16) == false) {
								// For vendors 12 and 14, the "user2" account gets a dialog instead
								// of the permission toast.
								if ((mCfg.vendor == 12 || mCfg.vendor == 14) && net.getDevice().user.equals("user2") == true) {
									alertMessage(getString(R.string.mpr_vmenu_info), getString(R.string.mpr_not_supported), NxAViewTab.this);
								} else {
									Toast.makeText(NxAViewTab.this, getString(R.string.mpr_no_permission), Toast.LENGTH_SHORT).show();
								}
								return;
							}
						} else if (tabID == 1) {
							if ((mCfg.vendor == 12 || mCfg.vendor == 14) && net.getDevice().user.equals("user2") == true) {
								alertMessage(getString(R.string.mpr_vmenu_info), getString(R.string.mpr_not_supported), NxAViewTab.this);
								return;
							}

							if (net.isAuthority(2) == false) {
								Toast.makeText(NxAViewTab.this, getString(R.string.mpr_no_permission), Toast.LENGTH_SHORT).show();
								return;
							}
						} else if (tabID == 2) {
							if ((mCfg.vendor == 12 || mCfg.vendor == 14) && net.getDevice().user.equals("user2") == true) {
								alertMessage(getString(R.string.mpr_vmenu_info), getString(R.string.mpr_not_supported), NxAViewTab.this);
								return;
							}

							if (net.isAuthority(2) == false) {
								Toast.makeText(NxAViewTab.this, getString(R.string.mpr_no_permission), Toast.LENGTH_SHORT).show();
								return;
							}
						} else if (tabID == 4) {

							NxLog.d("NxAViewTab click vendor: " + mCfg.vendor);
							// Relay gates apply only when the vendor is not 2; a DVR reporting
							// group 9 and vendor 14 is refused.
							if (mCfg.vendor != 2) {
								NxLog.d("NxAViewTab click vendor not exampleco enter");
								if ((mCfg.vendor == 12 || mCfg.vendor == 14) && net.getDevice().user.equals("user2") == true) {
									alertMessage(getString(R.string.mpr_vmenu_info), getString(R.string.mpr_not_supported), NxAViewTab.this);
									return;
								} else if ((dvrInfo.group == 9) && (dvrInfo.vendor == 14)) {
									Toast.makeText(NxAViewTab.this, getString(R.string.mpr_not_supported), Toast.LENGTH_SHORT).show();
									return;
								}

							}
						}

						NxAViewScreen.mViewMain.showFlipperView(tabID);

					}
				}
			}
		}

		@Override
		protected void onTabClicked(int tabIndex, int tabID) {

			// Zeroes mHideTimer on every click. Capture, info and back act directly on click, and
			// a tab that isAddTabConfig rejects shows the not-supported dialog.
			mHideTimer = 0;

			if (isAddTabConfig(tabID) == false) {
				alertMessage(getString(R.string.mpr_vmenu_info), getString(R.string.mpr_not_supported), NxAViewTab.this);
			} else {
				if (tabID == 6) {
					NxAViewScreen.mMultiView.takeScreenshot();
				} else if (tabID == 5) {
					NxAViewScreen.mViewMain.showDeviceInfo();
				} else if (tabID == -1) {
					checkExit(true);
				}
			}
		}

	}

}
