/*
 * Receives push messages through the GCM base service and turns their string extras into a
 * one-line event summary. onMessage parses the extras and, when USING_NOTIFY_POPUP is set, fills
 * an NxNotifiPendingInfo and hands both to updateNotify. updateNotify posts the notification.
 * makePendingIntent makes the notification's tap broadcast NOTIFICATION_CREATED, carrying those
 * details, to NxNotificationtReceiver. Registration stores the GCM id in the shared Main.mCfg.
 */
package com.jalbeza.mprms;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalbeza.mprms.lib.NxDef;
import com.jalbeza.mprms.lib.NxLog;
import com.jalbeza.mprms.push.NxNotificationtReceiver;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
	
	/**
	 * Static flag read in onMessage: when false, messages are only formatted and logged, and no
	 * notification is posted.
	 */
	public static boolean USING_NOTIFY_POPUP = true;
	public static boolean USING_ONE_POPUP    = false;
	
	public GCMIntentService() {
		super();
	}

	@Override
	protected void onError(Context context, String errorId) {
		NxLog.e("GCMIntentService onError :" + errorId);	
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String strMessage;
		
		if ((intent != null) && (intent.getExtras() != null)) {
			Bundle bundle = intent.getExtras();

			if (bundle != null)
			{
				// Every field arrives as a string extra; date, time, channel, event and vendor are
				// converted with NxDef.toInteger before use.
				int nYear  = NxDef.toInteger( intent.getStringExtra("yy") );
				int nMonth = NxDef.toInteger( intent.getStringExtra("mm") );
				int nDay   = NxDef.toInteger( intent.getStringExtra("dd") );
				
				int nHour  = NxDef.toInteger( intent.getStringExtra("hh") );
				int nMin   = NxDef.toInteger( intent.getStringExtra("mn") );
				int nSec   = NxDef.toInteger( intent.getStringExtra("ss") );
				
				int nChannel  = NxDef.toInteger( intent.getStringExtra("ch") );
				int nEvent = NxDef.toInteger( intent.getStringExtra("event") );	 // ALARM_TYPE_MOTION : 52
				int nVendor = NxDef.toInteger( intent.getStringExtra("vendor") );
				
				String strAddr = intent.getStringExtra("addr");
				if( strAddr == null )
					strAddr = "";
				String strCode = intent.getStringExtra("webcode");
				String strMsgEvent = "UNKNOWN Event";
				
				// Only codes 51 to 54 and 18 have labels; any other event value keeps the "UNKNOWN
				// Event" text.
				switch( nEvent )
				{
				case 51 :
					strMsgEvent = "SENSOR Event";
					break;
				case 52 :
					strMsgEvent = "MOTION Event";
					break;
				case 53 :
					strMsgEvent = "VIDEOLOSS Event";
					break;
				case 54 :
					strMsgEvent = "DISKFULL Event";
					break;
				case 18 :
					strMsgEvent = "REC FAIL Event";
					break;
				}
				
				// The year is padded to four digits and the time fields to two, while month and
				// day are unpadded; the newline puts the date and time on a second line of the
				// notification text.
				strMessage = String.format("[From %s-CH%d] %s\n%04d/%d/%d %02d:%02d:%02d", strAddr, nChannel, strMsgEvent, nYear, nMonth, nDay, nHour, nMin, nSec);
				NxLog.d( "PushMSG  - "+strMessage );
				
				if( this.USING_NOTIFY_POPUP )
				{
					NxNotificationtReceiver.NxNotifiPendingInfo notiInfo = new NxNotificationtReceiver.NxNotifiPendingInfo();
					notiInfo.ipaddr = "";
					notiInfo.webcode = "";
					notiInfo.port = "";
					
					int nPos = strAddr.indexOf(":");
					if( nPos <= 0 )
					{
						notiInfo.webcode = strAddr;
					}
					else
					{
						notiInfo.ipaddr = strAddr.substring(0, nPos);
						notiInfo.port = strAddr.substring(nPos+1);
					}

					notiInfo.channel = nChannel;
					notiInfo.vendor = nVendor;
					notiInfo.event = nEvent;
					notiInfo.searchtime = 0;
	
					// The id is always 1, so each new message replaces the previous notification
					// instead of stacking.
					updateNotify(context, 1, strMessage, notiInfo);
				}
			}
		}
	}

	@Override
	protected void onRegistered(Context context, String reg_id) {
		NxLog.d("GCMIntentService onRegistered : regId = " + reg_id);
		
		// The registration id is written into the shared config object, so Main.mCfg must already
		// exist when registration completes.
		Main.mCfg.device_id = reg_id;
	}

	@Override
	protected void onUnregistered(Context context, String reg_id) {
		NxLog.d(("GCMIntentService onUnregistered : regId = " + reg_id));	

	}
	
    public PendingIntent makePendingIntent(Context context, int notifyID, NxNotificationtReceiver.NxNotifiPendingInfo  notiInfo)
    {
        Intent in = new Intent(context, NxNotificationtReceiver.class);
        in.setAction("NOTIFICATION_CREATED");
        
        in.putExtra(NxNotificationtReceiver.NXNOTIFY_PEND, notiInfo);
        
		// Because the request code is the notify id and FLAG_UPDATE_CURRENT is used, an existing
		// PendingIntent for id 1 keeps its identity but gets the latest notiInfo extras.
		return PendingIntent.getBroadcast(context, notifyID, in, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    @TargetApi(16)
	public void updateNotify( Context context, int notifyID, String strText, NxNotificationtReceiver.NxNotifiPendingInfo  arg )
    {
        int nIconID = R.drawable.icon;
        long when = System.currentTimeMillis();
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Auto-cancel removes the notification once it is tapped, and DEFAULT_ALL applies the
		// system sound, vibration and lights.
		Notification.Builder nb = new Notification.Builder(context)
				.setSmallIcon(nIconID)
		        .setContentTitle( this.getString(R.string.app_name) )
		        .setContentText(strText)
		        .setAutoCancel(true)
		        .setDefaults(Notification.DEFAULT_ALL)
		        .setContentIntent(makePendingIntent(context, notifyID, arg))
		        .setDeleteIntent(null);

		// The collapsed view shows strText in a single line; the big-text style shows the full
		// two-line message when expanded.
		Notification.BigTextStyle bigText = new Notification.BigTextStyle(nb);	        
		bigText.setBigContentTitle( this.getString(R.string.app_name) );
		bigText.bigText(strText);	
		
		nb.setStyle(bigText);
		
		NxLog.d(String.format("GCM-msg : %s", strText) );
		notificationManager.notify(notifyID, nb.build());	
    }	
}
