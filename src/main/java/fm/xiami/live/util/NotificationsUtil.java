/*
 * Posts and cancels a status-bar notification that reopens XiamiLiveActivity when it is tapped.
 */
package fm.xiami.live.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import fm.xiami.live.R;
import fm.xiami.live.XiamiLiveActivity;

public class NotificationsUtil {

	public static void notifyNow(Context ctx, String contenttitle, CharSequence contenttext) {
		
		// The title also serves as the ticker text shown when the notification is posted.
		Notification notification = new Notification(R.drawable.icon,
				contenttitle, System.currentTimeMillis());
		
		Intent i = new Intent(ctx,XiamiLiveActivity.class);
		// If the activity is already on top of the stack, that instance is reused instead of
		// starting a new one.
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, i, 0);
		
		notification.setLatestEventInfo(ctx, contenttitle, contenttext, contentIntent);
		NotificationManager mNotifyManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every notification uses id 0, so each call replaces the previous one, and cancelNotify
		// with id 0 removes it.
		mNotifyManager.notify(0, notification);
	}
	
	public static void cancelNotify(Context ctx,int id){
		NotificationManager mNotifyManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Callers must pass 0 to remove what notifyNow posted.
		mNotifyManager.cancel(id);
		Log.d("notify", "notify cancel::"+id);
	}
}
