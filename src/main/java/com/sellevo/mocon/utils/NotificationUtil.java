/*
 * Builds and posts status-bar notifications for push messages. Each posting method wraps the tap
 * action in a broadcast Intent with the NotificationReceiver action. That broadcast carries msgId
 * and either a nested activity Intent or an intent_type marker, so a tap goes to a receiver rather
 * than straight to an activity. Every PendingIntent gets a request code from a random UUID hash,
 * so FLAG_UPDATE_CURRENT normally does not rewrite the extras of an earlier notification's
 * PendingIntent. All notifications post under NOTIFICATION_ID, so a new one replaces the one
 * showing, and cleanNotification removes it.
 */
package com.sellevo.mocon.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v7.app.NotificationCompat;

import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.HomePageActivity;
import com.sellevo.mocon.activity.TopicShowDetailActivity;
import com.sellevo.mocon.activity.TrendInfoActivity;
import com.sellevo.mocon.activity.UserHomePageActivity;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.model.PushData;

import java.util.UUID;

public class NotificationUtil {

    /**
     * The single id shared by every posted notification. cleanNotification cancels the literal 10,
     * which has the same value.
     */
    public static final int NOTIFICATION_ID = 10;

    /**
     * Default extra key under which the push sid is passed to the target activity.
     */
    public static final String KEY_SID = "sid";

	/**
	 * Uses the default notification sound and icon, uses the sender as ticker text, and passes no
	 * user id.
	 */
	public static void createDefaultNotification(Context context, Class<?> cls, String msgId, String from, String message) {
		Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		createNotification(context, cls, notificationSound, msgId, from, message, from, R.drawable.notification_icon);
	}
	/**
	 * Extra key for a user id, used both by the userId overload and by link type 3 in the
	 * administrator notification.
	 */
	public final static String KEY_USER_ID = "userId";
	/**创建默认的Notification*/
	public static void createDefaultNotification(Context context, Class<?> cls, String msgId, String from, String message, String userId) {
		Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		createNotification(context, cls, notificationSound, msgId, from, message, from, R.drawable.notification_icon, userId);
	}
	/**创建默认的Notification*/
	public static void createMinistratorNotification(Context context,String content, PushData pushData){
		Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		createNotification(context, notificationSound, content, R.drawable.notification_icon, pushData);
	}
	/**
	 * 创建一个通知来显示通知消息
	 *
	 * @param message 消息内容
	 */
	public static void createNotification(Context context, Class<?> cls, Uri notificationSound, String msgId, String from, String message, String tickText, int iconId) {
		// Delegates with a null userId, so no user id extra is added to the target Intent.
		createNotification(context, cls, notificationSound, msgId, from, message, tickText, iconId, null);
	}
	/**
	 * Enterapp的Notification
	 */
	public static void createNotificationForEnterapp(Context context, String msgId, String from, String message)
	{
		// Null sender or message become empty strings before they reach the builder.
		String title = from == null ? "" : from;
		String content = message == null ? "" : message;

		Intent notificationReceiver = new Intent();
		notificationReceiver.setAction("com.sellevo.mocon.push.NotificationReceiver");
		notificationReceiver.putExtra("msgId", msgId);

		// No nested activity Intent is attached here; only the intent_type value distinguishes
		// this kind of notification.
		notificationReceiver.putExtra("intent_type", "intent_type_enterapp");

		// A random request code keeps this PendingIntent distinct from those of earlier
		// notifications.
		PendingIntent pi = PendingIntent.getBroadcast(context, UUID.randomUUID().hashCode(), notificationReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
		final NotificationManager notiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		Notification n = builder
				.setContentIntent(pi)
				.setSmallIcon(R.drawable.notification_icon)
				.setAutoCancel(true)
				.setContentTitle(title)
				.setContentText(content)
				.setTicker("")
				.build();

		Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if (sound != null) {
			// Vibration is set only when a sound exists and the audio mode equals 16. The pattern
			// alternates wait and vibrate durations in milliseconds: wait 100, vibrate 200, pause
			// 300, vibrate 400.
			n.sound = sound;

			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager.getMode() == 16) {
				n.vibrate = new long[]{100, 200, 300, 400};
			}
		}

		// defaults is OR-ed, so the builder's defaults are kept. flags is assigned outright, which
		// drops any other builder flags but re-adds FLAG_AUTO_CANCEL next to the lights flag.
		n.defaults |= Notification.DEFAULT_LIGHTS;
		n.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

		notiMgr.notify(NOTIFICATION_ID, n);
	}
	/**
	 * 直播开始的Notification
	 */
	public static void createNotificationForLiveStart(Context context, String liveid, String msgId, String from, String message)
	{
		String title = from == null ? "" : from;
		String content = message == null ? "" : message;

		Intent notificationReceiver = new Intent();
		notificationReceiver.setAction("com.sellevo.mocon.push.NotificationReceiver");
		notificationReceiver.putExtra("msgId", msgId);

		notificationReceiver.putExtra("intent_type", "intent_type_liveroom");
		// The live room id travels beside intent_type so the receiver gets both from the same
		// broadcast.
		notificationReceiver.putExtra("intent_liveroom_id",liveid);

		PendingIntent pi = PendingIntent.getBroadcast(context, UUID.randomUUID().hashCode(), notificationReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
		final android.app.NotificationManager notiMgr = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		Notification n = builder
				.setContentIntent(pi)
				.setSmallIcon(R.drawable.notification_icon)
				.setAutoCancel(true)
				.setContentTitle(title)
				.setContentText(content)
				.setTicker("")
				.build();

		Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if (sound != null) {
			n.sound = sound;

			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager.getMode() == 16) {
				// 声音和震动
				n.vibrate = new long[]{100, 200, 300, 400};
			}
		}

		n.defaults |= Notification.DEFAULT_LIGHTS;
		n.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

		notiMgr.notify(NOTIFICATION_ID, n);
	}
	/**
	 * 创建一个通知来显示通知消息
	 *
	 * @param message 消息内容
	 */
	public static void createNotification(Context context, Class<?> cls, Uri notificationSound, String msgId, String from, String message, String tickText, int iconId, String userId) {

		String title = from == null ? "" : from;
		String content = message == null ? "" : message;
		String tick = tickText == null ? "" : tickText;

		// Explicit Intent for the caller's activity class. It is nested inside the broadcast below
		// rather than used directly as the content intent.
		Intent realIt = new Intent(context, cls);
		// A null or empty userId adds no extra.
		if(!StringUtil.isNullOrEmpty(userId)){
			realIt.putExtra(KEY_USER_ID, userId);
		}

		Intent notificationReceiver = new Intent();
		notificationReceiver.setAction("com.sellevo.mocon.push.NotificationReceiver");
		notificationReceiver.putExtra("intent", realIt);
		notificationReceiver.putExtra("msgId", msgId);

		PendingIntent pi = PendingIntent.getBroadcast(context, UUID.randomUUID().hashCode(), notificationReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
		final NotificationManager notiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		Notification n = builder
				.setContentIntent(pi)
				.setSmallIcon(iconId)
				.setAutoCancel(true)
				.setContentTitle(title)
				.setContentText(content)
				.setTicker(tick)
				.build();

		// A null sound leaves the notification silent and also skips vibration.
		if (notificationSound != null) {
			n.sound = notificationSound;

			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager.getMode() == 16) {
				// 声音和震动
				n.vibrate = new long[]{100, 200, 300, 400};
			}
		}

		n.defaults |= Notification.DEFAULT_LIGHTS;
		n.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

		notiMgr.notify(NOTIFICATION_ID, n);
	}

	/**
	 * 创建一个来自管理员的通知,接受文本跟类型.
	 * */
	public static void createNotification(Context context, Uri notificationSound,String content, int iconId,PushData pushData){
		// A null pushData posts nothing.
		if(pushData==null){
			return;
		}

		Class<?> cls = null;
		String title = content == null ? "" : content;
		String message = pushData.getText() == null ? "" : pushData.getText();
		String linkType = pushData.getLinktype();
		String sid = pushData.getSid();
		// Default target is the home page, with the sid passed under "sid". Link types 1 to 3
		// replace the class, and types 2 and 3 also replace the extra key.
		cls = HomePageActivity.class;;//跳转默认页
		String sidKey = KEY_SID;
		if(!StringUtil.isNullOrEmpty(linkType)){
			// A non-numeric link type throws NumberFormatException out of this method, while an
			// unknown number keeps the home page. Example: linktype "2" with sid "88" opens
			// TrendInfoActivity with extra trendId = "88".
			int linkTypeInt = Integer.valueOf(linkType);
			switch (linkTypeInt) {
				case 1:
					cls = TopicShowDetailActivity.class;
					break;
				case 2:
					cls = TrendInfoActivity.class;
					sidKey = "trendId";
					break;
				case 3:
					cls = UserHomePageActivity.class;
					sidKey = KEY_USER_ID;
					break;
			}
		}
		Intent realIt = new Intent(context, cls);
		if(!StringUtil.isNullOrEmpty(sid)){
			realIt.putExtra(sidKey, sid);
		}

		Intent notificationReceiver = new Intent();
		notificationReceiver.setAction("com.sellevo.mocon.push.NotificationReceiver");
		notificationReceiver.putExtra("intent", realIt);
		notificationReceiver.putExtra("msgId", pushData.getMsgid());

		PendingIntent pi = PendingIntent.getBroadcast(context,UUID.randomUUID().hashCode(), notificationReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
		final NotificationManager notiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		// Unlike the other builders, this one sets no ticker. The title comes from the content
		// argument and the body from the push text.
		Notification n = builder.setContentIntent(pi)
				.setSmallIcon(iconId)
				.setAutoCancel(true)
				.setContentTitle(title)
				.setContentText(message)
				.build();
		if (notificationSound != null) {
			n.sound = notificationSound;

			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager.getMode() == 16) {
				// 声音和震动
				n.vibrate = new long[]{100, 200, 300, 400};
			}
		}

		n.defaults |= Notification.DEFAULT_LIGHTS;
		n.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

		notiMgr.notify(NOTIFICATION_ID, n);
	}
	
	/**
	 * Removes whichever notification currently holds id 10.
	 */
	public static void cleanNotification(Context context) {
		final NotificationManager notiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notiMgr.cancel(10);
	}

}
