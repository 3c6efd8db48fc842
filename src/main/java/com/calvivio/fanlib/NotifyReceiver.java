/*
 * Turns a broadcast carrying Constants.ALARM_ACTION into a status-bar notification with the
 * default sound that opens MainActivity when tapped; any other action is ignored.
 */
package com.calvivio.fanlib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calvivio.fanlib.ui.activity.MainActivity;
import com.calvivio.fanlibang.R;

public class NotifyReceiver extends BroadcastReceiver {
	
	private String TAG = this.getClass().getName();
	private NotificationManager nmManager;
	private Notification notification;
	/**
	 * A fixed notification id, so each new alarm replaces the previous reminder instead of adding
	 * another one.
	 */
	private static final int ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "receive broadcase now");
		String action = intent.getAction();
		if (Constants.ALARM_ACTION.equals(action)) {
			
			//获取NotificationManager实例  
			nmManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
			//实例化Notification  
			String tickerStr = "开抢提醒，您关注的商品即将上线，立即查看！";
			notification = new Notification(R.drawable.icon, tickerStr, System.currentTimeMillis());  
			notification.defaults |= Notification.DEFAULT_SOUND;
			
			Intent mainIntent = new Intent(context, MainActivity.class);
			// Request code 0 and flags 0 mean every reminder reuses the same PendingIntent for
			// MainActivity.
			PendingIntent pi = PendingIntent.getActivity(context, 0, mainIntent, 0);
			
			notification.setLatestEventInfo(context, "开抢提醒", "开抢提醒，您关注的商品即将上线，立即查看！", pi);
			
			nmManager.notify(ID, notification);
		}
	}

	/**
	 * Holds the action string an alarm must carry for onReceive to act on it.
	 */
	public class Constants {
		public static final String ALARM_ACTION = "com.calvivio.fanlib.alarmAction";
	}

}
