/*
 * Activity with no behaviour of its own beyond displaying the fn_main layout.
 */
package com.jalbeza.mprms;

import android.app.Activity;
import android.os.Bundle;

public class NxFnMain extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fn_main);
	}
	
}
