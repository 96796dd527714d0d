/*
 * Lets the user add a new DVR site or edit a stored one, checking the typed name, address, port
 * and user ID before writing them to app.db. In edit mode with the USE_PUSH preference on, it
 * opens an NxCoreMain connection. Its SourceCallback reports whether this phone is registered for
 * push. The attach checkbox and onSetAttachDetach then send attach or detach requests, whose
 * replies come back through the same callback. Callback results go through uiHandler before any
 * dialog or view is touched, and a P2P checkbox reveals a QR scan button whose result fills the
 * address field.
 */
package kr.co.telviren.lib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Vector;

import kr.co.telviren.lib.codec.error.mFocusError;
import kr.co.telviren.lib.network.NxCoreMain;
import kr.co.telviren.lib.source.NxCore;
import kr.co.telviren.lib.source.NxCore_Listener;

public class Act_AddDVR extends ParentActivity {
	protected EditText editName, editIP, editPort, editUserID, editPW;
	/**
	 * True when the screen was started with MODIFYMODE; on save it chooses app.db.modify over
	 * app.db.add.
	 */
	protected boolean	bModify;
	/**
	 * Taken from the DVRID extra, or -1 when the extra is missing; it also goes to
	 * checkExistDeviceName on save.
	 */
	protected int dvrId;
	protected AppMain app;
	protected CheckBox checkAttach, chkUseP2P;
	protected boolean usePush;	
	private DeviceInfo connInfo;
	private boolean isPaused = false;
	protected boolean m_bAttach = false;
	/**
	 * Push registration state reported by the DVR: -1 until it answers, 1 when registered and 0
	 * when not. Set from onCmd and the attach or detach replies, and read by onSetAttachDetach and
	 * OnClosePgDlg.
	 */
	protected int curPushStatus = -1;
	private boolean isStartOtherActivity = false;
	/**
	 * Live core connection, created only by connect(); in add mode or with push off it stays null,
	 * so onSetAttachDetach does nothing.
	 */
	private NxCore source = null;
	/**
	 * Shared between the callback methods and the runnables they post, which read it later on the
	 * UI thread.
	 */
	private String errmsg = "";
	/**
	 * Built during activity construction on the main thread, so runnables posted here from core
	 * callbacks run where dialogs and views may be touched.
	 */
	private Handler uiHandler = new Handler();
	private AlertDialog alertDialog = null;
	private AlertDialog.Builder alertDialogBuilder = null;
	private ProgressDialog progressDialog;
	public static final String DEBUG_TAG = "[ADDDVR]";
	/** phone type sent with the push requests: a plain Android phone */
	public static final int PHONE_TYPE = 2;
	private boolean barcodeScanned = true;
	private boolean previewing = true;
	public Handler autoFocusHandler;
	public Camera mCamera;
	/**
	 * Together with autoFocusCB this forms a loop: each finished focus re-posts this runnable
	 * after 1000 ms, and the loop ends once releaseCamera sets previewing to false.
	 */
	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (AppMain) this.getApplication();
		final Intent intent = this.getIntent();

	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actx_add_site);

		editName = (EditText) findViewById(R.id.editSiteName);
		editName.requestFocus();
		editIP = (EditText) findViewById(R.id.editIP);
		editPort = (EditText) findViewById(R.id.editPort);
		editUserID = (EditText) findViewById(R.id.editUserID);
		editPW = (EditText) findViewById(R.id.editPW);

		editIP.setPrivateImeOptions("defaultInputmode=english;");
		editPort.setPrivateImeOptions("defaultInputmode=number;");
		editUserID.setPrivateImeOptions("defaultInputmode=english;");
		editPW.setPrivateImeOptions("defaultInputmode=english;");

		bModify = intent.getBooleanExtra("MODIFYMODE", false);
		dvrId = intent.getIntExtra("DVRID", -1);

		
		final TextView mTextView = (TextView) findViewById(R.id.header_title);
		
		curPushStatus = -1;

		
		// The push section and the push connection depend on this preference, which defaults to
		// off.
		usePush  = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).getBoolean("USE_PUSH", false);
				
		if (bModify) {
			// The stored record for dvrId supplies the header title and the prefilled fields.
			DeviceInfo dvr = app.db.DeviceList.getDVR(dvrId);
			mTextView.setText(dvr.siteName);
			this.editName.setText(dvr.siteName);
			this.editIP.setText(dvr.siteIP);
			this.editPort.setText(Integer.toString(dvr.sitePort));
			this.editUserID.setText(dvr.userID);
			this.editPW.setText(dvr.userPW);			
			
			
			if(usePush) {
				// Connecting starts the login; on login the callback asks the DVR whether this
				// phone is registered.
				connect(dvr);
									
				// The spinner cannot be cancelled and stays up until OnClosePgDlg runs, either
				// from the registration reply or from an error.
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("Wait...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}			


		} else {
			// A new site starts with port 9010 prefilled.
			this.editPort.setText("9010");
			mTextView.setText(R.string.act_addsite_new);
		}

		if(usePush) {
			
			findViewById(R.id.layout_push).setVisibility(View.VISIBLE);
		
			checkAttach = (CheckBox) findViewById(R.id.checkAttach);		
			// At this point curPushStatus is still -1, so the box starts unchecked;
			// OnClosePgDlg(true) sets it from the DVR's real answer.
			checkAttach.setChecked(curPushStatus > 0);
			checkAttach.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Log.i(DEBUG_TAG, "Attach_Checkbox Changed : " + isChecked);
					m_bAttach = isChecked;
					Log.i(DEBUG_TAG, "regID : " + AppMain.getInstance().getDeviceID());		
				}
			});			
		}
		else {
			findViewById(R.id.layout_push).setVisibility(View.GONE);
		}
		
		chkUseP2P = (CheckBox) findViewById(R.id.check_use_p2p);
		chkUseP2P.setChecked(false);
		// The scan button stays hidden until the P2P box is checked.
		findViewById(R.id.scan_qr_code).setVisibility(View.INVISIBLE);
		chkUseP2P.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.i(DEBUG_TAG, "check_use_p2p Changed : " + isChecked);
				if(isChecked)
				{
					findViewById(R.id.scan_qr_code).setVisibility(View.VISIBLE);
					findViewById(R.id.scan_qr_code).setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View arg0) {		
							// Request code 0 is the one onActivityResult checks for the scan
							// result.
							Intent intent = new Intent("com.google.zxing.client.android.SCAN");
							intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
							startActivityForResult(intent, 0);
						}
					});				
				}
				else
				{
					findViewById(R.id.scan_qr_code).setVisibility(View.INVISIBLE);
				}
												
				Log.i(DEBUG_TAG, "regID : " + AppMain.getInstance().getDeviceID());		
			}
		});
	}
	
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		if (requestCode == 0) { 
			if (resultCode == RESULT_OK) { 				
				String contents = data.getStringExtra("SCAN_RESULT");
				// Scanned text without the expected marker is rejected with a toast, and the
				// address field is left unchanged.
				if(contents.contains("http://www.ezp2p.com"))
				{
					// the device id is the last 20 characters of the scanned text
					String uid = contents.substring(contents.length() - 20);
					editIP.setText(uid);
				}
				else
				{
					Toast.makeText(getApplicationContext(), getString(R.string.msg_addsite_cant_found_qrcode), Toast.LENGTH_LONG).show();
				}				
			} else if (resultCode == RESULT_CANCELED) {
				Log.e("www", "resultCode == RESULT_ERROR");
			} 
		} 
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.add_dvr, menu);
		return true;
	}
	
	/**
	 * Replaces any earlier connection, attaches a fresh SourceCallback and starts connecting. If
	 * connect(5) returns false, the core is terminated and source goes back to null, so later push
	 * actions are skipped.
	 */
	protected void connect(DeviceInfo dvr) {
		
		if(source != null) {
			source.term();
			source = null;
		}
		
		source = new NxCoreMain();
		source.setListener(new SourceCallback());
		
		Log.i(DEBUG_TAG, "ReqCONNECT() ");				
		source.init(dvr);		
		if(!source.connect(5)) {
			source.term();
    		source = null;
		}
	
	}
	
	/**
	 * Any Throwable from term() is swallowed so that onDestroy always reaches super.onDestroy().
	 */
	protected void disconnect() {
		try {
			if(source != null) 
				source.term();
		}
		catch (Throwable e) {
		}
	}	
	
	public class EditActionListener implements TextView.OnEditorActionListener { 
		
		/**
		 * Done moves focus around the five fields in a ring: name, IP, port, user ID, password,
		 * then back to name. Returning false leaves the default editor handling in place.
		 */
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {       
		    if (actionId == EditorInfo.IME_ACTION_DONE) { 
		    	if(v == editName) {
		    		editIP.requestFocus();
		    	} else if(v == editIP) {
		    		editPort.requestFocus();
		    	} else if(v == editPort) {
		    		editUserID.requestFocus();
		    	} else if(v == editUserID) {
		    		editPW.requestFocus();
		    	} else if(v == editPW) {
		    		editName.requestFocus();
		    	}
		    } 
		    return false; 
		} 
	}	
	
	public void onClickHeaderList(View v) {
		Intent intent = new Intent(getApplicationContext(), Act_DeviceList.class);
	    startActivity(intent);		
	}
	
	/**
	 * With bChecked true, the attach box is synced to the reported status (checked only for 1).
	 * Otherwise the error text is shown and the push section is hidden, because push cannot be
	 * managed without a connection.
	 */
	protected void OnClosePgDlg(boolean bChecked, String msg) {
			try {
				progressDialog.dismiss();
				if(bChecked) {						
					checkAttach.setChecked(curPushStatus > 0);						
				} else {
					executeReminder(msg);
					findViewById(R.id.layout_push).setVisibility(View.GONE);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		public void executeReminder(String msg){
			try {
				// Only one reminder dialog is shown at a time. Messages that arrive while it is
				// open are dropped until OK or cancelling clears alertDialog.
				if(alertDialog == null) {
					alertDialogBuilder = new AlertDialog.Builder(this);
					alertDialogBuilder.setCancelable(true);
					alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							alertDialog = null;
						}
					});
					alertDialog = alertDialogBuilder
					.setMessage(msg)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						 public void onClick(DialogInterface dialog, int which) {
							 alertDialog.dismiss();
						     alertDialog = null;
						     
						 }
					})
					.show();
				}
			} catch (Exception e){}	
		}
		
	@Override
	protected void onDestroy() {		
		// The camera is freed before the connection is closed, and uiHandler is cleared only after
		// both.
		releaseCamera();
		disconnect();
		uiHandler = null;			
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		isPaused = true;
		super.onPause();
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		
		isPaused = false;
		isStartOtherActivity = false;
		
		InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggling the soft keyboard and then asking for it on the focused field brings the
		// keyboard back for whichever field had focus before the pause.
		imm.toggleSoftInput(0, 0);
		if(editName.isFocused()) imm.showSoftInput(editName,InputMethodManager.SHOW_IMPLICIT);
		else if(editIP.isFocused()) imm.showSoftInput(editIP,InputMethodManager.SHOW_IMPLICIT);
		else if(editPort.isFocused()) imm.showSoftInput(editPort,InputMethodManager.SHOW_IMPLICIT);
		else if(editUserID.isFocused()) imm.showSoftInput(editUserID,InputMethodManager.SHOW_IMPLICIT);
		else if(editPW.isFocused()) imm.showSoftInput(editPW,InputMethodManager.SHOW_IMPLICIT);
	}
	
	public void onSetAttachDetach(View v) {
		
		Log.i(DEBUG_TAG, "onSetAttachDetach : " + m_bAttach);
		
		// A request is sent only when the checkbox differs from the DVR's state. With status 1 and
		// the box unchecked, a detach is sent. With status 0 or -1 and the box checked, an attach
		// is sent with "ip:port" of the stored site. The reply arrives later through onCmd.
		if(source != null) {
			DeviceInfo  dvr = app.db.DeviceList.getDVR(dvrId);
			if(curPushStatus > 0) {
				if(!checkAttach.isChecked())
					((NxCoreMain)source).Detach_MyPhone(app.getDeviceID(), PHONE_TYPE);
			} else if(checkAttach.isChecked()) {
				((NxCoreMain)source).Attach_MyPhone(dvr.siteIP + ":" + dvr.sitePort, app.getDeviceID(), PHONE_TYPE);
			}
			// m_bAttach mirrors the checkbox whether or not a request was sent.
			m_bAttach = (checkAttach.isChecked());
		}
	}

	
	public void onScanQRCodce(View v) {
		
		// Any earlier camera is released before a new one opens. If Camera.open fails, mCamera is
		// null.
		autoFocusHandler = new Handler();
		releaseCamera();
		mCamera = getCameraInstance();
		
		findViewById(R.id.addsite_scrollView).setVisibility(View.GONE);
		findViewById(R.id.cameraPreview).setVisibility(View.VISIBLE);			
	}

	/**
	 * Returns null instead of throwing when the camera cannot be opened.
	 */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open(); // 카메라 오픈
		} catch (Exception e) {
		}
		return c;
	}

	/**
	 * Clearing previewing first stops the autofocus loop from calling into a released camera.
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			previewing = false;
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}
	
	
	
	public void onHeaderLeftClick(View v) {
		finish();
	}
	
	/**
	 * Checks run in a fixed order and the first failure shows its dialog and returns. The order
	 * is: empty name or address, name over 32 or address over 128 characters, port 0 or above
	 * 65535, empty user ID, then a duplicate name. Only when all pass is the record added or
	 * modified.
	 */
	public void onClickHeaderSaveSite(View v) {
		
		String siteName = editName.getText().toString().trim();
		String siteIP = editIP.getText().toString().trim();
		String port = editPort.getText().toString().trim();
		String[] chkIP = siteIP.split("\\.");
		
		// normalize a dotted IPv4 address, e.g. drop leading zeros of each octet
		if(chkIP.length == 4) {
			try
			{
				String _ip0 = String.valueOf(Integer.parseInt(chkIP[0]));
				String _ip1 = String.valueOf(Integer.parseInt(chkIP[1]));
				String _ip2 = String.valueOf(Integer.parseInt(chkIP[2]));
				String _ip3 = String.valueOf(Integer.parseInt(chkIP[3]));				
				siteIP = _ip0 + "." + _ip1 + "." + _ip2 + "." + _ip3;
			}
			catch (NumberFormatException e)  {				 				  
				e.printStackTrace(); 
			}
		}

	

		// sitePort stays 0 when the field is empty or fails to parse, and the port check then
		// rejects it.
		int sitePort = 0;
		if(port.length() == 0) {

		} else {
			try {
				sitePort = Integer.valueOf(editPort.getText().toString());
			} catch(Exception e) { }
		}
		// User ID and password are not trimmed, so surrounding spaces are stored as typed.
		String userID = editUserID.getText().toString();
		String userPW = editPW.getText().toString();
		if(siteName.length() == 0 || siteIP.length() == 0) {
			new AlertDialog.Builder(this)
				.setMessage(this.getResources().getString(R.string.msg_addsite_empty_prop))
				.setPositiveButton(this.getResources().getString(R.string.act_search_time_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
			return;
		} else if(siteName.length() > 32 || siteIP.length() > 128) {
			new AlertDialog.Builder(this)
				.setMessage(this.getResources().getString(R.string.msg_addsite_valid_name))
				.setPositiveButton(this.getResources().getString(R.string.act_search_time_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
			return;
		} else if(sitePort == 0 || sitePort > 65535) {

			new AlertDialog.Builder(this)
				.setMessage(this.getResources().getString(R.string.msg_addsite_valid_port))
				.setPositiveButton(this.getResources().getString(R.string.act_search_time_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
			return;
		} else if(userID.length() == 0) {
			new AlertDialog.Builder(this)
				.setMessage(this.getResources().getString(R.string.msg_addsite_valid_id))
				.setPositiveButton(this.getResources().getString(R.string.act_search_time_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
			return;
		} else if (app.checkExistDeviceName(siteName, dvrId)){
			// Rejects a name that checkExistDeviceName reports as already used, given this dvrId.
			new AlertDialog.Builder(this)
				.setMessage(this.getResources().getString(R.string.msg_addsite_same_name))
				.setPositiveButton(this.getResources().getString(R.string.act_search_time_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
			return;
		}
		
		boolean bAddable = true; 

		if(bAddable == true) {
			if(!bModify) {
				app.db.add(siteName, siteIP, sitePort, userID, userPW);
			} else {
				app.db.modify(dvrId, siteName, siteIP, sitePort, userID, userPW);
			}
			
			// The success dialog finishes the activity only when OK is pressed.
			new AlertDialog.Builder(this)
				.setMessage(this.getResources().getString(bModify ?
					R.string.msg_addsite_success_modify :
						R.string.msg_addsite_success_save))
				.setPositiveButton(this.getResources().getString(R.string.act_search_time_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Act_AddDVR.this.finish();
					}
				})
				.show();
		}
	}
	/**
	 * Receives events from NxCoreMain, which may call in from its own threads. Every view or
	 * dialog update here is therefore posted to uiHandler.
	 */
	public class SourceCallback implements NxCore_Listener {
		public void onFrame(NxCoreMain nxSource, int nCh) {}
		/** The core reports login, push results and failures by these codes. */
		public void onCmd(int cmd, Vector<Object> param) {
			if(cmd == 4) {			// login OK: is this phone registered on the DVR?
				((NxCoreMain)source).Check_Reg_MyPhone(app.getDeviceID(), PHONE_TYPE);
			} else if(cmd == 2024 || cmd == 2025) {	// registered / not registered
				// 2024 maps to status 1 and 2025 to status 0; the spinner then closes and the
				// checkbox is synced.
				curPushStatus = (cmd == 2024) ? 1 : 0;
				uiHandler.post(new Runnable() {
					public void run() {
						OnClosePgDlg(true, "");
					}
				});
			} else if(cmd == 2020 || cmd == 2021) {
				// The even code of each pair is passed as success.
				recvRespDeviceAttach(cmd == 2020);
			} else if(cmd == 2022 || cmd == 2023) {
				recvRespDeviceDetach(cmd == 2022);
			} else if(cmd == 7008 || cmd == 7010 || cmd == 5 || cmd == 2) {	// connect, network, login, max users
				// Codes map onto the error switch in recvError: 7008 gives 0, 7010 gives 2, and 5
				// or 2 give 3.
				mFocusError err = new mFocusError();
				err.code = (cmd == 7008) ? 0 : (cmd == 7010) ? 2 : 3;
				recvError(err);
			}
		}
		public void onNet(NxCoreMain nxSource, int msg, int ret) {}
		public void onFrameAudio(NxCoreMain nxSource, int nCh) {}
		public void onFramePre(NxCoreMain nxSource, int nCh, Object image) {}
		public void recvConnect(boolean isConnected) {
			if(isConnected) {

				Log.i(DEBUG_TAG, "AnsCONNECT() ");
			}
		}		
		public void recvDeviceInfo(int ptzMask) {}
		/**
		 * The message chosen by code is only written into errmsg. The posted runnable replaces it
		 * with alert_conn_fail_for_push before closing the spinner, so that text is what the user
		 * sees.
		 */
		public void recvError(mFocusError errObj) {
			switch(errObj.code) {
					case 0:
						 errmsg = getString(R.string.error_conn_fail);
	            		 break;
					case 1:
						 errmsg = getString(R.string.error_conn_fail);
	            		 break;
					case 2:
						errmsg = getString(R.string.error_network_error);
	            		 break;
					case 3:
						errmsg = getString(R.string.error_conn_refuse);
						break;
					case 4:
						errmsg = getString(R.string.error_login_user_id);
	            		break;
					case 5:
						errmsg = getString(R.string.error_login_user_pwd);
	            		break;
			}
			uiHandler.post(new Runnable() {
				public void run() {
					errmsg = getString(R.string.alert_conn_fail_for_push);
					OnClosePgDlg(false , errmsg);
				}
			});
			Log.i(DEBUG_TAG, "@@@@error_ network"+ errmsg);
		}
		/**
		 * On success curPushStatus becomes 1, so a later unchecking of the box leads
		 * onSetAttachDetach to send a detach. Either way, the result is shown through
		 * executeReminder on the UI thread.
		 */
		public void recvRespDeviceAttach(boolean isSuccess) {			
			if(isSuccess) {				
				errmsg = getString(R.string.alert_success_push_attach);
				curPushStatus = 1;			
			} else {				
				errmsg = getString(R.string.alert_fail_push_attach);
			}			
			uiHandler.post(new Runnable() {
				public void run() {
					executeReminder(errmsg);
				}

			});			
		}
		/**
		 * On success curPushStatus becomes 0, so checking the box again later sends a new attach.
		 */
		public void recvRespDeviceDetach(boolean isSuccess) {
			if(isSuccess) {
				
				errmsg = getString(R.string.alert_success_push_detach);
				curPushStatus = 0;			
			} else {				
				errmsg = getString(R.string.alert_fail_push_detach);
			}			
			uiHandler.post(new Runnable() {
				public void run() {
					executeReminder(errmsg);
				}

			});	
		}

		
	}	
	
	
}
