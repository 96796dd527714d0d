/*
 * Shows a confirmation screen for one device before a connection is made, and returns the user's
 * choice to the activity that started it. The device arrives as a serialized NxDevice inside a
 * Bundle stored under NxAList.TAG. The OK button puts the device back under the same key with
 * result code 7. The screen text combines the device's name and chosen address with warning and
 * mobile-fee strings. A detail view lists mobile and Wi-Fi network state gathered in onCreate, and
 * tapping the warning text toggles it through the shared mShow flag.
 */
package com.jalbeza.mprms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalbeza.mprms.lib.NxDevice;
import com.jalbeza.mprms.lib.NxLog;

public class NxAWarning extends Activity
{
	/**
	 * Starts false, so the first allowed tap on the warning text makes the detail view visible.
	 */
	boolean mShow = false;
	TextView mTVdesc = null;
	
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.a_warning );

        // The caller must put a Bundle under NxAList.TAG that holds the device under that same
        // key; the device is final so the click listeners below can capture it.
        final NxDevice iNowDev = (NxDevice) getIntent().getBundleExtra(NxAList.TAG).getSerializable(NxAList.TAG);
        
        mTVdesc = (TextView)findViewById(R.id.tv_desc);
        // For vendors 1 and 9, a password that fails validDvrPassword only raises an informational
        // dialog; its OK listener is empty and setup carries on as usual.
        if ( (Main.mCfg.vendor == 1 || Main.mCfg.vendor == 9)
        		&& !NxDlgPassword.validDvrPassword(iNowDev.pw) ) {
			new AlertDialog.Builder(NxAWarning.this)
			.setTitle(getString(R.string.infomation))
			.setMessage(getString(R.string.invalid_dvr_password_old))
			.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}
        
        // These vendors skip the warning and hand the device back at once
        if (Main.mCfg.vendor == 12 || Main.mCfg.vendor == 14) {
        	// This returns the same result as pressing OK, but finish() does not return from
        	// onCreate, so the setup below still runs.
        	Intent intent = getIntent();
      		Bundle b = new Bundle();
			b.putSerializable(NxAList.TAG, iNowDev);
			intent.putExtra(NxAList.TAG, b);

			setResult(7, intent);
			finish();
        }
        
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] ani = conMan.getAllNetworkInfo();
        conMan.getActiveNetworkInfo();
        
        String desc = "";
        String info = "";
        if ( iNowDev.ddnsuse == 1 ) {
        	info = String.format( "[%s]\n%s:%d\n\n", iNowDev.name, iNowDev.ddnsip, iNowDev.ddnsport );
        } else {
        	info = String.format( "[%s]\n%s:%d\n\n", iNowDev.name, iNowDev.ip, iNowDev.port );
        }
        info += getString(R.string.warning_connect) + "\n";
        info += "\n";
        info += getString(R.string.msg_mobile_fee);
        info += "\n";
        
        
        // A RuntimeException from any entry ends the loop, and desc keeps only what was appended
        // before it.
        try {
        	int type;
	        for( NetworkInfo n : ani ) {
	        	type = n.getType();
	        	if ( type == ConnectivityManager.TYPE_MOBILE ) {
	        		desc += String.format( "- %s[%s]\nInfo : %s\nState : %s/%s\nRoaming : %b\n", 
	        				n.getTypeName(), n.getSubtypeName(), n.getExtraInfo(), n.getState().toString(), n.getDetailedState().toString(), n.isRoaming() );
	        	} else if ( type == ConnectivityManager.TYPE_WIFI ) {
	        		// The Wi-Fi text comes from WifiManager's current connection, not from the
	        		// NetworkInfo entry itself.
	        		WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
	        		WifiInfo winfo = wm.getConnectionInfo();
	        		desc += String.format( "\n- WIFI\nState : %s\n%s\n", n.getState().toString(), winfo.toString() );
	        		int ipAddress = winfo.getIpAddress();
	                String ip = intToIp(ipAddress);
	                desc += "IP : " + ip;
	                
	        	}
	        }
        } catch (RuntimeException e) {
        	NxLog.d("Runtime ex!");
        }
        
        
        TextView tv;
        tv = (TextView) findViewById(R.id.tv_warning);
        tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // A null config or vendor 1 leaves the detail view as the layout set it;
				 // otherwise each tap flips mShow, so taps alternate between VISIBLE and GONE.
				 if (Main.mCfg != null && Main.mCfg.vendor != 1)
					 mShow = !mShow;
				 else
					 return;

				mTVdesc.setVisibility(mShow?View.VISIBLE:View.GONE);
				
			}
		});
        tv.setText(info);
        
        mTVdesc.setText(desc);
        
        
        View btn;
        btn = findViewById(R.id.btn_ok);
        btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick( View v )
			{
				Intent intent = getIntent();
				Bundle b = new Bundle();
				b.putSerializable(NxAList.TAG, iNowDev);
				intent.putExtra(NxAList.TAG, b);
				
				setResult(7, intent);
				finish();
			}
        });
        btn = findViewById(R.id.btn_cancel);
        btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick( View v )
			{
				// Code 0 equals Activity.RESULT_CANCELED, and no intent is sent back.
				setResult(0, null);
				finish();
        	}
        });
        
    }
    
    
    public String intToIp(int i) {
    	return ( i & 0xFF) + "." + ((i >> 8 ) & 0xFF) + "." + ((i >> 16 ) & 0xFF) + "." + ( i >> 24 & 0xFF ) ;
    }
    	    
    
}
