/*
 * Preference screen built from R.xml.cfg that mirrors setting changes into the shared config
 * object Main.mCfg. onCreate loads the resource first, because setPref, setDatePref and initEnv
 * all look preferences up by key. initEnv then removes categories and entries depending on vendor
 * and admin mode. The change listener is active only between onResume and onPause, and copies each
 * changed value into the matching Main.mCfg field. A hidden gesture, ten flings near the top of
 * the screen, opens a password dialog that toggles admin mode and saves it.
 */
package com.jalbeza.mprms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

public class NxACfg extends PreferenceActivity  implements SharedPreferences.OnSharedPreferenceChangeListener{

	protected static final int REQUEST_CODE_PICK_FILE_OR_DIRECTORY = 1;
	private static final int FOLDER_OI_REQUEST_CODE = 1;
	
	/**
	 * These key strings are how findPreference and onSharedPreferenceChanged locate entries, so
	 * each must equal the key used in the preference resource.
	 */
	public static final String KEY_MY_PREFERENCE					= "my_preference";	
	public static final String KEY_CFG_LASTNUM              		= "cfgk_lastnum";			
	public static final String KEY_CFG_DBORDER              		= "cfgk_dborder";
	public static final String KEY_CFG_GLSCALE             		 	= "cfgk_gltype";			
	public static final String KEY_CFG_APP                   		= "cfgk_app";			
	public static final String KEY_CFG_CAPTYPE         		 	    = "cfgk_captype";	
	public static final String KEY_CFG_DEINTERLACE          		= "cfgk_deinterlace";	
	public static final String KEY_CFG_VER                          = "cfgk_ver";		
	public static final String KEY_CFG_MENUHIDE                     = "cfgk_menuhide";	
	public static final String KEY_CFG_IMPORTD                      = "cfgk_importd";	
	public static final String KEY_CFG_APP_ID                       = "cfgk_app_id";	
	public static final String KEY_CFG_FIRE_APP                     = "cfgk_fire_app";	
	public static final String KEY_CFG_MPW                          = "cfgk_mpw";	
	public static final String KEY_CFG_ADMIN                        = "cfgk_admin";
	public static final String KEY_CFG_AUTOTIMEOUT                  = "cfgk_atimeout";
	public static final String KEY_CFG_CAPPATH                  	= "cfgk_cappath";
	public static final String KEY_CFG_HIDENOTI                     = "cfgk_shownoti";
	public static final String KEY_CFG_HIDESECURITY                 = "cfgk_showsecuritylogin";
	public static final String KEY_CFG_KEEPSCREEN                   = "cfgk_keepscreen";	
	public static final String KEY_CFG_DATEFORMAT                   = "cfgk_dateformat";
	public static final String KEY_CFG_LOGIN                   		= "cfgk_login";
	public static final String KEY_CFGC_VIDEO                   	= "cfgk_video";
	public static final String KEY_CFGC_SETTING                   	= "cfgk_setting";
	
	private ListPreference folders;
	private int mAdminKeyCount1 = 0;
	/**
	 * Counts flings near the top of the screen; checkAdmin resets it to zero once it exceeds 9, so
	 * the tenth qualifying fling opens the dialog.
	 */
	private int mAdminKeyCount2 = 0;
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);		
				
		// Must run before the calls below, which fail to find their preferences if the screen is
		// not yet inflated.
		addPreferencesFromResource(R.xml.cfg);
		
		setPref();
		setDatePref();
		
		initEnv();
		
	}
	
	private void initEnv(){
		// Without a loaded config none of the preferences are set up. The gesture detector is not
		// created either, so dispatchTouchEvent then uses only the default handling.
		if( Main.mCfg == null ) return;
		PreferenceScreen ps = getPreferenceScreen();
		try {
			// If this lookup throws, the removals below are skipped and every entry stays visible,
			// but the gesture detector after the catch is still created.
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			ps.findPreference(KEY_CFG_VER).setTitle( Main.mCfg.appname + " " + getString(R.string.ver) );
			if( Main.mCfg.admin_mode == true ){
				// In admin mode the summary appends the version code, for example name "1.2" and
				// code 37 show as "1.2.37".
				ps.findPreference(KEY_CFG_VER).setSummary(Html.fromHtml("<font color=\"#FFCC00\">" + pi.versionName + "." + pi.versionCode + "</font>"));
			}else{
				ps.findPreference(KEY_CFG_VER).setSummary(Html.fromHtml("<font color=\"#FFCC00\">" + pi.versionName + "</font>"));
			}
			Preference pf = findPreference( KEY_CFG_IMPORTD );
			pf.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Opens dialog 1 on the list screen through its static reference; returning
					// false leaves default click handling in place.
					NxAList.mList.showDialog(1);
					return false;
				}
			});
			PreferenceGroup pg = (PreferenceGroup) findPreference( KEY_CFGC_SETTING );
			// Vendors 12 and 14 lose both the settings and video categories entirely, so the
			// per-entry removals in the else branch apply only to other vendors.
			if( Main.mCfg.vendor==12 || Main.mCfg.vendor == 14 ){
				ps.removePreference( (PreferenceCategory) findPreference("cfgk_setting") );
				ps.removePreference( (PreferenceCategory) findPreference("cfgk_video") );
			}else{
				// Outside admin mode, the video category, the auto-timeout list and the menu-hide
				// checkbox are hidden.
				if( Main.mCfg.admin_mode==false ){
					ps.removePreference( (PreferenceCategory) findPreference("cfgk_video") );					
					pg.removePreference( (ListPreference) findPreference(KEY_CFG_AUTOTIMEOUT) );
					pg.removePreference( (CheckBoxPreference) findPreference(KEY_CFG_MENUHIDE) );					
				}
				if( Main.mCfg.vendor==1 ){
					pg.removePreference( (ListPreference) findPreference(KEY_CFG_DATEFORMAT) );
				}
				// The import entry is shown only in admin mode, where it gets a fixed summary
				// text; otherwise it is removed from the settings group.
				if( Main.mCfg.admin_mode==true ){
					findPreference( KEY_CFG_IMPORTD ).setSummary( "www.camera-portal.example" );
				}else{
					pg.removePreference( findPreference( KEY_CFG_IMPORTD ) );
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
			// Every callback returns true, so through dispatchTouchEvent each gesture the detector
			// recognizes is reported as handled.
			mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDoubleTap(MotionEvent event) {
					return true;
				}
				@Override
				public boolean onDoubleTapEvent(MotionEvent event) {
					return true;
				}
				@Override
				public boolean onSingleTapUp(MotionEvent event) {
					return true;
				}
				@Override
				public boolean onDown(MotionEvent event) {                    
					return true;  
				}               
				@Override                
				public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {                     
					// flings near the top of the screen count towards opening the admin dialog
					if (event1.getY() < 400 && event2.getY() < 400) {
						mAdminKeyCount2++;
						checkAdmin();
					}
					return true;
				}
				@Override                
				public void onShowPress(MotionEvent event) {}
			});
	}

	/**
	 * Runs in onCreate before initEnv removes entries, and again after the auto-timeout value
	 * changes. A value of 0 shows the "not used" string; any other value is shown as a number, for
	 * example 30 shows "30".
	 */
	private void setPref() 
	{
		if( Main.mCfg == null ) return;
		
		String strOn;
		if( Main.mCfg.autotimeout == 0 )
			strOn = getString(R.string.notuse);
		else
			strOn = "" + Main.mCfg.autotimeout;
			
		PreferenceScreen ps = getPreferenceScreen();
		Preference pf=(ListPreference)ps.findPreference(KEY_CFG_AUTOTIMEOUT);
		pf.setSummary(strOn);		
	}
	
	private void setDatePref() 
	{
		if( Main.mCfg == null ) return;
		
		PreferenceScreen ps = getPreferenceScreen();
		ListPreference pf = (ListPreference)ps.findPreference( KEY_CFG_DATEFORMAT );
		// setDefaultValue only matters when no value is stored yet; the summary is then taken from
		// the label of the currently selected entry.
		pf.setDefaultValue(Main.mCfg.dateFormatOn);
		pf.setSummary("" + pf.getEntry());
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	    // Registered here and removed in onPause, so changes made while the screen is not resumed
	    // are not copied into Main.mCfg.
	    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}
	
	public void setConfig( SharedPreferences pref )
	{
		// Uses true as the default when the key is absent.
		Main.mCfg.opengl_scale = pref.getBoolean(KEY_CFG_GLSCALE, true);
	}
	
	/**
	 * Each branch copies one value into Main.mCfg; keys not listed here change only the stored
	 * preference. List values are stored as strings and parsed with Integer.valueOf, so a
	 * non-numeric value throws NumberFormatException, while "30" becomes 30.
	 */
	public void onSharedPreferenceChanged(SharedPreferences shPref, String key) {
		if( key.equals(KEY_CFG_GLSCALE))
		{
			Main.mCfg.opengl_scale = shPref.getBoolean(key, false);
		}else if( key.equals(KEY_CFG_MENUHIDE)){			
			Main.mCfg.menu_autohide = shPref.getBoolean(key, false);			
		}else if( key.equals(KEY_CFG_CAPTYPE)){			
			Main.mCfg.capture_type = shPref.getBoolean(key, false);			
		}else if( key.equals(KEY_CFG_DEINTERLACE)){			
			Main.mCfg.deinterlace = shPref.getBoolean(key, false);			
		}else if( key.equals(KEY_CFG_AUTOTIMEOUT)){
			Main.mCfg.autotimeout = Integer.valueOf(shPref.getString(key, "0"));
			setPref();
		}else if( key.equals(KEY_CFG_ADMIN)){			
			Main.mCfg.admin_mode = shPref.getBoolean(key, false);
		}else if( key.equals(KEY_CFG_KEEPSCREEN)){			
			Main.mCfg.keepScreenOn = shPref.getBoolean(key, true);			
		}else if( key.equals(KEY_CFG_DATEFORMAT)){
			// When no value is stored, the default comes from Main.mMain.setDateFormatDefault(),
			// converted to a string and parsed back.
			Main.mCfg.dateFormatOn = Integer.valueOf(shPref.getString(key, ""+Main.mMain.setDateFormatDefault()));
			setDatePref();
		}else if( key.equals(KEY_CFG_LOGIN)){
			Main.mCfg.securityLogin = shPref.getBoolean(key, false);
			// Turning secure login off always shows a warning; for vendor 1 with the login popup
			// hidden, it also calls SaveSecurityLoginPopup(false).
			if( Main.mCfg.securityLogin == false ) {
				Main.alertMessage(getString(R.string.warning), getString(R.string.msg_securitylogin), this);
				if( Main.mCfg.vendor == 1 && Main.mCfg.hide_securityLoginPopup == true ) {
					Main.mMain.SaveSecurityLoginPopup(false);
				}
			}
		}
	}
	
	/**
	 * Stays null when initEnv returns early for a missing config.
	 */
	private GestureDetector         mGestureDetector = null;	
	
	void checkAdmin()
	{
		// The counter is reset before the dialog is shown, so later flings count up again from
		// zero.
		if( mAdminKeyCount2 > 9 )
		{
			mAdminKeyCount2 = 0;			
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dlg_password,
		                                   (ViewGroup) findViewById(R.id.layout_root));

			final EditText pw = (EditText) layout.findViewById(R.id.et_pw1);
			// Hides the layout's own button row; the dialog's ok and cancel buttons are used
			// instead.
			layout.findViewById(R.id.btn_ll).setVisibility(View.GONE);

			AlertDialog.Builder dlg = new AlertDialog.Builder(NxACfg.this);
			dlg.setTitle("admin mode");
			dlg.setView(layout);
			dlg.setPositiveButton("ok", new DialogInterface.OnClickListener() {        	                        

				public void onClick(DialogInterface dialog, int which) {       

					// A matching entry toggles admin mode rather than setting it, so matching
					// twice goes back to normal mode; a wrong entry closes the dialog without any
					// change.
					if( pw.getText().toString().equals("<ADMIN_PASSWORD>") )
					{
						Main.mCfg.admin_mode = !Main.mCfg.admin_mode;
						if(Main.mCfg.admin_mode )
							Toast.makeText(NxACfg.this, "Hidden Mode!", Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(NxACfg.this, "Normal Mode!", Toast.LENGTH_SHORT).show();

						// The new value takes effect in Main.mCfg at once, but entries are removed
						// only in initEnv, which runs when the screen is created.
						saveNowAdminValue();
					}
				}
			});
			dlg.setNegativeButton("cancel", new DialogInterface.OnClickListener() {        	                        
				public void onClick(DialogInterface dialog, int which) {       
				}
			});
			dlg.create().show();
		}
	}	
	
	public void saveNowAdminValue() {
		// Writes to a private preferences file named from the package name plus Main.prefName;
		// commit writes it synchronously before returning.
		String nameCfgXml = getPackageName()+Main.prefName;
		SharedPreferences pref = this.getSharedPreferences(nameCfgXml, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean( NxACfg.KEY_CFG_ADMIN, Main.mCfg.admin_mode );        
        edit.commit();
	}
	
	@Override 
	public boolean dispatchTouchEvent(MotionEvent e) {                
		// Without a gesture detector the superclass result is returned. Otherwise its return value
		// is ignored; the gesture detector's result is reported as handled, so every event counts
		// as consumed.
		if( mGestureDetector == null ) return super.dispatchTouchEvent(e);
		super.dispatchTouchEvent(e);                
		return mGestureDetector.onTouchEvent(e);        
	}
}
