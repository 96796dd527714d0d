/*
 * Shows a security login notice with two buttons. One stores the don't-show flag through
 * Main.mMain.SaveSecurityLoginPopup(true) and closes; the other only closes. Phones stay locked to
 * portrait. On tablets, a configuration change runs init again and lets the orientation follow the
 * device.
 */
package com.jalbeza.mprms;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class NxALoginPopup extends Activity implements View.OnClickListener {
	
	public static NxALoginPopup popup = null;
	
	Button b_notshow,b_close; 
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Main.mMain.isTablet(this))
    	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        init();
        
	}
	
	@Override
	public void onClick(View v) {
		
		if( v.getId() == R.id.notshow ) {
			Main.mMain.SaveSecurityLoginPopup(true);
			finish();
		} else if( v.getId() == R.id.close ) {
			finish();
		}
	}

	public void init() { 
		setContentView(R.layout.m_security_login_popup);
		b_notshow = (Button)findViewById(R.id.notshow);
		b_close = (Button)findViewById(R.id.close);
		b_notshow.setOnClickListener(this);
		b_close.setOnClickListener(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Main.mMain.isTablet(this)) {
			// setContentView replaces the old buttons, so init has to look up both buttons again
			// and reattach their listeners.
			init();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

}
