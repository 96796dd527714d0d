/*
 * Builds a system notification from each push message that the GCM client library delivers, and
 * its tap broadcasts the event details to NxNotificationtReceiver. onMessage reads date, channel,
 * event, vendor and address strings from the intent extras. It makes a two-line text and an
 * NxNotifiPendingInfo holding the same values. updateNotify shows the text with the tap action
 * built by makePendingIntent. onRegistered writes the registration ID to the shared Main.mCfg.
 */
package com.jalbeza.mprms.co_ubitec;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.jalbeza.mprms.Main;
import com.jalbeza.mprms.R;
import com.jalbeza.mprms.lib.NxDef;
import com.jalbeza.mprms.lib.NxLog;
import com.jalbeza.mprms.push.NxNotificationtReceiver;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
	// Is use Popup
	public static boolean USING_NOTIFY_POPUP = true;
	public static boolean USING_ONE_POPUP = false;

	protected void onError(Context context, String errorId) {
		NxLog.e("GCMIntentService onError :" + errorId);

	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		if (intent == null || intent.getExtras() == null)
			return;

		Bundle myBundle = intent.getExtras();
		if (myBundle == null)
			return;

		int nYear = NxDef.toInteger(intent.getStringExtra("yy"));
		int nMonth = NxDef.toInteger(intent.getStringExtra("mm"));
		int nDays = NxDef.toInteger(intent.getStringExtra("dd"));
		int nHour = NxDef.toInteger(intent.getStringExtra("hh"));
		int nMin = NxDef.toInteger(intent.getStringExtra("mn"));
		int nSec = NxDef.toInteger(intent.getStringExtra("ss"));

		int nChannel = NxDef.toInteger(intent.getStringExtra("ch"));
		int nEvent = NxDef.toInteger(intent.getStringExtra("event"));
		int nVendor = NxDef.toInteger(intent.getStringExtra("vendor"));

		String strAddr = intent.getStringExtra("addr");
		String strWebcode = intent.getStringExtra("webcode");

		// A specific label exists only for codes 51 to 54 and 18; anything else becomes UNKNOWN
		// Event, with the raw number still stored in info.event.
		String strMsgEvent;
		switch (nEvent) {
		case 51:
			strMsgEvent = "SENSOR Event";
			break;
		case 52:
			strMsgEvent = "MOTION Event";
			break;
		case 53:
			strMsgEvent = "VIDEOLOSS Event";
			break;
		case 54:
			strMsgEvent = "DISKFULL Event";
			break;
		case 18:
			strMsgEvent = "REC FAIL Event";
			break;
		default:
			strMsgEvent = "UNKNOWN Event";
			break;
		}
		// Only the time fields get two-digit padding, not month or day. So addr host:80, channel
		// 2, event 52 and time 9:5:0 produce "[From host:80-CH2] MOTION Event", and a second line
		// ending 09:05:00.
		String strMessage = String.format(
				"[From %s-CH%d] %s\n%04d/%d/%d %02d:%02d:%02d", strAddr,
				nChannel, strMsgEvent, nYear, nMonth, nDays, nHour, nMin, nSec);

		// Using Notify
		if (USING_NOTIFY_POPUP == true) {
			NxNotificationtReceiver.NxNotifiPendingInfo info = new NxNotificationtReceiver.NxNotifiPendingInfo();
			info.ipaddr = "";
			info.webcode = "";
			info.port = "";

			// A colon past index 0 divides the address, so host:8000 yields ipaddr host and port
			// 8000. A string with no colon, or starting with one, goes whole into webcode, leaving
			// ipaddr and port empty.
			int nPos = strAddr.indexOf(":");
			if (nPos <= 0) {
				info.webcode = strAddr;
			} else {
				info.ipaddr = strAddr.substring(0, nPos);
				info.port = strAddr.substring(nPos + 1);
			}

			info.channel = nChannel; // Live channel
			info.vendor = nVendor;
			info.event = nEvent;
			long ntime = NxDef.mktime2(nYear, nMonth, nDays, nHour, nMin, nSec);
			info.searchtime = ntime; // Search date & time

			// With one constant ID, every message replaces the notification already shown. As the
			// PendingIntent request code, it keeps just the most recent info on the tap.
			int nNotifyID = 1;

			updateNotify(context, nNotifyID, strMessage, info);
		}
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		NxLog.d("GCMIntentService onRegistered : regId = " + regId);
		Main.mCfg.device_id = regId;
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		NxLog.d("GCMIntentService onUnregistered : regId = " + regId);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// Create Notification
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void updateNotify(Context context, int nid, String message,
			NxNotificationtReceiver.NxNotifiPendingInfo info) {
		String appname = getString(R.string.app_name_ubitec);
		int icon = R.drawable.icon;
		long when = System.currentTimeMillis();

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Auto-cancel clears the notification when tapped, and DEFAULT_ALL turns on the system
		// default sound, vibration and lights.
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(icon).setContentTitle(appname)
				.setContentText(message).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)
				.setContentIntent(makePendingIntent(context, nid, info))
				.setDeleteIntent(null);

		// Style
		Notification.BigTextStyle style = new Notification.BigTextStyle(builder);
		// The expanded style shows all of the two-line message, which the collapsed one-line text
		// may cut off.
		style.setBigContentTitle(appname);
		style.bigText(message);
		builder.setStyle(style);

		NxLog.d(String.format("GCM-msg : %s", message));
		notificationManager.notify(nid, builder.build());
	}

	public PendingIntent makePendingIntent(Context context, int nid,
			NxNotificationtReceiver.NxNotifiPendingInfo info) {
		Intent intent = new Intent(context, NxNotificationtReceiver.class);
		intent.setAction("NOTIFICATION_CREATED");
		intent.putExtra(NxNotificationtReceiver.NXNOTIFY_PEND, info);
		// FLAG_UPDATE_CURRENT puts this info into an already existing matching PendingIntent in
		// place of its earlier extras.
		return PendingIntent.getBroadcast(context, nid, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
	// end - Create Notification
	// ///////////////////////////////////////////////////////////////////////////////////////////
}
