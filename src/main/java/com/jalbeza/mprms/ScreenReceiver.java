/*
 * Keeps Main.mCfg.wasScreenOn in step with the screen. When the screen turns off, it also closes
 * NxAViewTab and finishes Main.mMain.
 */
package com.jalbeza.mprms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalbeza.mprms.lib.NxAViewTab;
import com.jalbeza.mprms.lib.NxLog;

class ScreenReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
		{
			if (Main.mCfg != null)
				Main.mCfg.wasScreenOn = false;
			
			NxLog.d("BroadcastReceiver : ACTION_SCREEN_OFF");

			// Both are closed on every screen-off, even when no config is loaded.
			NxAViewTab.go_finish();

			if ( Main.mMain != null )
        	{           		        		
        		Main.mMain.finish();
        	}
		}
		else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) 
		{
			if (Main.mCfg != null)
				Main.mCfg.wasScreenOn = true;
			
			NxLog.d("BroadcastReceiver : ACTION_SCREEN_ON");
		}
	}	
}
