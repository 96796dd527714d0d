/*
 * Handles notification broadcasts: a create action opens the Main activity carrying the
 * pending-event record, and a delete action is ignored. NxNotifiPendingInfo travels under the
 * NXNOTIFY_PEND extra from the broadcast intent to the activity intent. isRunningActivity
 * separately checks the top running task.
 */
package com.jalbeza.mprms.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalbeza.mprms.Main;
import com.jalbeza.mprms.lib.NxLog;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class NxNotificationtReceiver extends BroadcastReceiver {

	public static String NXNOTIFY_PEND = "PendingInfo";

	public static final String NOTIFICATION_DELETED_ACTION = "NOTIFICATION_DELETED";
	public static final String NOTIFICATION_CREATE_ACTION = "NOTIFICATION_CREATED";

	/**
	 * Serializable so getSerializableExtra can read it and putExtra can pass it on unchanged.
	 */
	public static class NxNotifiPendingInfo implements Serializable
	{
		public String ipaddr;
		public String port;
		public String webcode;
		public int vendor;
		public int channel;
		public int event;
		public long searchtime; 
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// equals is called on the action directly, so the broadcast must carry one.
		final String action = intent.getAction();

		if ( action.equals(NOTIFICATION_DELETED_ACTION) ) {
			// deleted notifications need no handling
		}
		else  if ( action.equals(NOTIFICATION_CREATE_ACTION) ) {
			NxLog.d("NxNotificationtReceiver " + " create-action");
			NxNotifiPendingInfo pendingInfo = (NxNotifiPendingInfo)intent.getSerializableExtra(NXNOTIFY_PEND);
			Intent i = new Intent(context, Main.class);
			// NEW_TASK is required when starting an activity from a receiver's context; SINGLE_TOP
			// lets an existing Main on top receive the intent instead of a new instance.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP );
			i.putExtra(NXNOTIFY_PEND, pendingInfo);
			context.startActivity(i);
		}
	}
	
	@SuppressWarnings("deprecation")
	public boolean isRunningActivity(Context context) {
		boolean ret = false;
		
	    ActivityManager activityManager = (ActivityManager)context.getSystemService( Context.ACTIVITY_SERVICE );

	    // Only the most recent task is checked; true needs "co_truen" at an index above 0 in its
	    // base activity's class name, and an empty list gives false.
	    List<ActivityManager.RunningTaskInfo> rapList = activityManager.getRunningTasks(1);
	    
	    Iterator<ActivityManager.RunningTaskInfo> iter = rapList.iterator();
	    if(iter.hasNext()) {	    	
    		ActivityManager.RunningTaskInfo rap = iter.next();
    		if( rap.baseActivity.getClassName().indexOf("co_truen") > 0 )
    			ret = true;
    		else
    			ret = false;
    	}

	    return ret;
	}	
}
