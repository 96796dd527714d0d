package com.jalbeza.mprms;

import android.app.Activity;
import android.os.Bundle;

/**
 * Loading screen that Main puts over its tabs at startup for some vendors. It closes itself after
 * about one second, which uncovers the tabs.
 */
public class NxALoading extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.m_loading );

		Thread loadingThread = new Thread() {
			int wait = 0;
			@Override
			public void run() {
				try {
					while(wait < 1000){
						sleep(100);
						wait += 100;
					}
				} catch (Exception e) {
					System.out.println("EXc="+e);
				} finally {
					finish();
				}
			}
		};
		loadingThread.start();
	}
}
