/*
 * Shows and cancels one ongoing notification under id 0 that says "超级截图王" and sets the caller's
 * text as its body. Tapping it broadcasts a "screenshot" intent with "delay" set to true.
 * VibrateService registers that same action with its UpdateChecker and treats "delay" as a request
 * to wait before capturing.
 */
package net.dx.widget.screenshot;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.WeakHashMap;

import com.ycxws.system.R;

/**
 * 通知工具类,封装了Android中的通知方法
 */
public final class NotificationHelper {
	
	private WeakHashMap<String,Notification> cache;
	
	private Context context;
	
	private NotificationManager notificationManager;
	
	public NotificationHelper(Context context){
		this.context = context;
		this.notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.cache = new WeakHashMap<String,Notification>();
	}
	
	public final void cancelNotification(){
		// Id 0 matches the id used in showNotification, so this removes exactly the notification
		// that method posts.
		this.notificationManager.cancel(0);
	}

	public final void showNotification(String contentText) {
		Notification n = cache.get(0);
		if (n == null) {
			n = new Notification();
			n.icon = R.drawable.ico;
			n.tickerText = "超级截图王";
			// FLAG_NO_CLEAR keeps the notification through "clear all", so only cancelNotification
			// removes it.
			n.flags = Notification.FLAG_NO_CLEAR;
			Intent intent = new Intent("screenshot");
			intent.putExtra("delay", true);
			// Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent
			// and refreshes its extras.
			n.contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		n.when = System.currentTimeMillis();
		n = Notification.Builder.recoverBuilder(context, n).setContentTitle(n.tickerText)
				.setContentText(contentText).build();
		// Posting again with the same id 0 replaces the shown notification in place instead of
		// adding a second one.
		this.notificationManager.notify(0, n);
	}
}
