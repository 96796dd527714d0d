/*
 * Handles the custom BR_MPRMS broadcast. Type 0 stores a DDNS id as the web code of list entry ID
 * when the sender's vendor matches the configured one, and type -1 finishes the main activity.
 */
package com.jalbeza.mprms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalbeza.mprms.lib.NxCfg;
import com.jalbeza.mprms.lib.NxLog;

public class NxReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {		
		String action = intent.getAction();
        boolean isBrMprms = action.equals("com.jalbeza.mprms.BR_MPRMS");        
        try
        {        	
        	if ( isBrMprms )        	
        	{
        		// getExtras() returns null when the intent carries no extras; the resulting
        		// exception, like any other here, is swallowed by the empty catch.
        		int vendor  = intent.getExtras().getInt("BR_MPRMS_VENDOR");
        		int type    = intent.getExtras().getInt("BR_MPRMS_TYPE");
        		
        		if ( type == 0 )//ddnsid
        		{
        			int     id      = intent.getExtras().getInt("ID");   
        			String  ddnsid  = intent.getExtras().getString("DDNSID");
        			
        			NxCfg   cfg     = Main.getCfg();
        			
        			// Dropped unless both the config and the list exist, so a broadcast arriving
        			// before setup is ignored.
        			if ( cfg != null && vendor == cfg.vendor && NxAList.mList != null )
        			{
        				NxLog.d("Save ddnsid... " + ddnsid + ", " + id + ", " + vendor + ", " + cfg);
        				
        				NxAList.mList.saveWebCode(id, ddnsid);
        			}
        		}
        		else if ( type == -1 )
        		{
        			if ( Main.mMain != null )
        			{
        				Main.mMain.finish();
        			}
        		}
        	}
        }
        catch ( Exception e )
        {
        	
        }
	}
}
