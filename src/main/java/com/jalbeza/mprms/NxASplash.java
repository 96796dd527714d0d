/*
 * Shows a placeholder layout for about one second, then opens Main and finishes itself. The other
 * lifecycle callbacks only log their names through NxLog.
 */
package com.jalbeza.mprms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalbeza.mprms.lib.NxLog;

public class NxASplash extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.dummy_activity );
		
		Thread welcomeThread = new Thread() {
			int wait = 0;
			@Override
			public void run() {
				try {
					super.run();
					// Ten sleeps of 100 ms give the one-second wait.
					while(wait < 1000){
						sleep(100);
						wait += 100;
					}
				} catch (Exception e) {
					System.out.println("EXc="+e);
				} finally {
					// This sits in finally, so Main is still started and the splash still closes
					// if the sleep throws.
					Intent i = new Intent(NxASplash.this, Main.class);
					startActivity(i);
					finish();
				}
			}
		};
		welcomeThread.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		NxLog.d(this, "onDestroy");
	}
	@Override
	protected void onResume() {
		super.onResume();
		NxLog.d(this, "onResume");
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		NxLog.d(this, "onRestart");
	}
	@Override
	protected void onStop() {
		super.onStop();
		NxLog.d(this, "onStop");
	}
	@Override
	protected void onStart() {
		super.onStart();
		NxLog.d(this, "onStart");
	}
	@Override
	protected void onPause() {
		super.onPause();
		NxLog.d(this, "onPause");
	}
}
