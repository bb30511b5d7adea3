/*
 * Builds and posts notifications whose channel and sound depend on a type code, the model checks
 * in DeviceModelUtil, and per-user preferences keyed by uid. showNotification is the entry point.
 * On Android O and above it registers the channels and calls buildNotification; below O it calls
 * buildCompatNotification. Both builders read PreferenceStore and return null unless the user's
 * login flag is true, and then nothing is posted. Notification ids come from a static counter
 * shared by all instances.
 */
package com.sylato.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.keeper.keeperplus.R;

/**
 * As a ContextWrapper it can call getSystemService, getPackageName and getResources on the wrapped
 * context directly.
 */
public class NotificationHelper extends ContextWrapper {
	private NotificationManager notificationManager;
	/**
	 * Static, so all instances share it; ids wrap modulo 100, so the 101st post reuses id 0 and
	 * replaces that notification if it is still shown.
	 */
	private static int notificationCounter=0;
	/**
	 * Never assigned after initialization, so setColor always receives 0, a fully transparent
	 * color value.
	 */
	private int iconColor=0;
	/**
	 * Appended to every preference key read here, so each user's settings are kept apart.
	 */
	public String uid;
	/**
	 * This is written by buildNotification.
	 */
	private int voiceMode;

	public NotificationHelper(Context base,String _uid) {
		super(base);
		uid = _uid;

	}
	/**
	 * "channel_1" with IMPORTANCE_HIGH is registered, and outside model 58 also the silent
	 * "channel_2" with IMPORTANCE_MIN, which buildNotification uses for the silent choices.
	 * Registering an existing id again does not change its importance or sound.
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	public void createChannel() {
		NotificationChannel channel1;
		if(DeviceModelUtil.isModel58()){
			channel1 = new NotificationChannel("channel_1", "Notification", NotificationManager.IMPORTANCE_HIGH);


		}
		else{
			//静音，无震动
			NotificationChannel channel2 = new NotificationChannel("channel_2", "Notification", NotificationManager.IMPORTANCE_MIN);
			getNotificationManager().createNotificationChannel(channel2);
			channel1 = new NotificationChannel("channel_1", "Notification", NotificationManager.IMPORTANCE_HIGH);
		}
		getNotificationManager().createNotificationChannel(channel1);
	}

	/**
	 * Fetches the system service on first use and caches it for this instance.
	 */
	private NotificationManager getNotificationManager() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	public Notification.Builder buildNotification(String msgTitle,String msgContent, PendingIntent pendingIntent,int notificationType) {
		Notification.Builder notificationBuilder =null;
		// When this user's login flag is not true, null is returned and showNotification posts
		// nothing.
		boolean isLoginSuccess =PreferenceStore.getInstance().getBoolean("IS_LOGIN_SUCCESS"+uid);
		if(!isLoginSuccess){
			return notificationBuilder;
		}

		// Types 44, 60, 51 and 52 use the PIR sound setting only on the listed model groups; on
		// other models they fall through to the general branch.
		if((notificationType==44||notificationType==60||notificationType==51||notificationType==52)&&(DeviceModelUtil.isCloudModel()||DeviceModelUtil.isModelGroupQ()||DeviceModelUtil.isModel58())){
			// 1 selects the voice0 resource, 3 means silent below, and any other value plays the
			// alarm resource.
			voiceMode =PreferenceStore.getInstance().getInt("PIR_VOICE"+uid);
			Uri soundUri = voiceMode==1
					? Uri.parse("android.resource://" + this.getPackageName() + "/"+ R.raw.voice0)
					: Uri.parse("android.resource://" + this.getPackageName() + "/"+ R.raw.alarm);

			notificationBuilder = new Notification.Builder(getApplicationContext(), "channel_1")
					.setContentTitle(msgTitle)
					.setContentText(msgContent)
					.setSmallIcon(R.drawable.icon_144)
					.setColor(iconColor)
					.setAutoCancel(true)
					.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.drawable.icon_144))
					.setVisibility(Notification.VISIBILITY_PUBLIC)
					.setContentIntent(pendingIntent)
					.setPriority(Notification.PRIORITY_HIGH);

			// Model 58 gets no notification sound; instead the default notification ringtone is
			// played right away, while the builder is still being assembled.
			if(DeviceModelUtil.isModel58()){//单独门铃，直接播放系统通知铃声
				notificationBuilder.setSound(null);
				Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				RingtoneManager.getRingtone(getApplicationContext(), defaultUri).play();
			}else if(voiceMode== 3){//静音
				// On O and above the channel's settings decide sound, so silence needs the
				// IMPORTANCE_MIN channel; clearing sound and vibration on the builder alone would
				// not quiet channel_1.
				notificationBuilder.setChannelId("channel_2");
				notificationBuilder.setVibrate(null);
				notificationBuilder.setSound(null);
			}else{
				notificationBuilder.setSound(soundUri);
			}
		}else if(notificationType==56&&(DeviceModelUtil.isCloudModel()||DeviceModelUtil.isModelGroupQ())){
			voiceMode =PreferenceStore.getInstance().getInt("PIR_VOICE"+uid);
			Uri soundUri = Uri.parse("android.resource://"
					+ this.getPackageName() + "/2131099668");

			notificationBuilder = new Notification.Builder(getApplicationContext(), "channel_1")
					.setContentTitle(msgTitle)
					.setContentText(msgContent)
					.setSmallIcon(R.drawable.icon_144)
					.setColor(iconColor)
					.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.drawable.icon_144))
					.setVisibility(Notification.VISIBILITY_PUBLIC)
					.setContentIntent(pendingIntent)
					.setPriority(Notification.PRIORITY_HIGH);

			if(voiceMode== 3){//静音
				notificationBuilder.setChannelId("channel_2");
				notificationBuilder.setVibrate(null);
				notificationBuilder.setSound(null);
			}else{
				notificationBuilder.setSound(soundUri);
			}
		}else{
			// The general branch reads a separate preference: 2 means silent, and any other value
			// gives either the defaults or, for type 44, the voice0 sound.
			int messageVoice =PreferenceStore.getInstance().getInt("MESSAGETYPE_VOICE"+uid);
			Uri soundUri = Uri.parse("android.resource://"
					+ this.getPackageName() + "/"+ R.raw.voice0);
			notificationBuilder = new Notification.Builder(getApplicationContext(), "channel_1")
					.setContentTitle(msgTitle)
					.setContentText(msgContent)
					.setSmallIcon(R.drawable.icon_144)
					.setAutoCancel(true)
					.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.drawable.icon_144))
					.setColor(iconColor)
					.setVisibility(Notification.VISIBILITY_PUBLIC)
					.setContentIntent(pendingIntent)
					.setPriority(Notification.PRIORITY_HIGH);

			if(messageVoice ==2){//静音
				notificationBuilder.setChannelId("channel_2");
				notificationBuilder.setVibrate(null);
				notificationBuilder.setSound(null);
			}else{
				// Type 44 reaches here only on models outside the groups tested above, and keeps
				// the voice0 sound instead of DEFAULT_ALL.
				if(notificationType!=44){
					notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
				}else{
					notificationBuilder.setSound(soundUri);
				}
			}
			// For model 58, this overrides the silent choice above: the sounding channel, defaults
			// and the notification ringtone are always set.
			if(DeviceModelUtil.isModel58()){//单独门铃
				notificationBuilder.setChannelId("channel_1");

				notificationBuilder.setDefaults(Notification.DEFAULT_ALL);

				notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));


			}
		}

		return notificationBuilder;
	}

	/**
	 * Pre-O counterpart of buildNotification with the same login, preference and model rules; with
	 * no channels, silence comes only from clearing vibration and sound, and type 56 has no branch
	 * of its own.
	 */
	public NotificationCompat.Builder buildCompatNotification(String msgTitle,String msgContent, PendingIntent pendingIntent,int notificationType) {
		NotificationCompat.Builder notificationBuilder =null;
		boolean isLoginSuccess =PreferenceStore.getInstance().getBoolean("IS_LOGIN_SUCCESS"+uid);
		if(!isLoginSuccess){
			return notificationBuilder;
		}
		if((notificationType==44||notificationType==60||notificationType==51||notificationType==52)&&(DeviceModelUtil.isCloudModel()||DeviceModelUtil.isModelGroupQ()||DeviceModelUtil.isModel58())){
			int pir_voice =PreferenceStore.getInstance().getInt("PIR_VOICE"+uid);
			Uri alarmUri = Uri.parse("android.resource://"
					+ this.getPackageName() + "/"+ R.raw.alarm);
			Uri soundUri = Uri.parse("android.resource://"
					+ this.getPackageName() + "/"+ R.raw.voice0);
			// pir_voice 1 picks voice0; any other value, including 3 which is silenced below,
			// picks the alarm resource.
			soundUri = pir_voice==1?soundUri:alarmUri;
			// Uses the channel-less constructor, matching the pre-O path this builder serves.
			notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
					.setContentTitle(msgTitle)
					.setContentText(msgContent)
					.setSmallIcon(R.drawable.icon_144)
					.setAutoCancel(true)
					.setColor(iconColor)
					.setVisibility(Notification.VISIBILITY_PUBLIC)
					.setContentIntent(pendingIntent)
					.setPriority(Notification.PRIORITY_HIGH);
			if(DeviceModelUtil.isModel58()){//单独门铃，直接播放系统通知铃声
				notificationBuilder.setSound(null);
				Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				RingtoneManager.getRingtone(getApplicationContext(), defaultUri).play();
			}else if(pir_voice== 3){//静音
				notificationBuilder.setVibrate(null);
				notificationBuilder.setSound(null);
			}else{
				notificationBuilder.setSound(soundUri);
			}
		}else{
			int messageVoice =PreferenceStore.getInstance().getInt("MESSAGETYPE_VOICE"+uid);
			Uri soundUri = Uri.parse("android.resource://"
					+ this.getPackageName() + "/"+ R.raw.voice0);
			notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
					.setContentTitle(msgTitle)
					.setContentText(msgContent)
					.setSmallIcon(R.drawable.icon_144)
					.setContentIntent(pendingIntent)
					.setColor(iconColor)
					.setAutoCancel(true)
					.setPriority(Notification.PRIORITY_HIGH);
			if(messageVoice ==2){//静音
				notificationBuilder.setVibrate(null);
				notificationBuilder.setSound(null);
			}else{
				if(notificationType!=44){
					notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
				}else{
					notificationBuilder.setSound(soundUri);
				}
			}
			// Model 58 again overrides the silent choice: defaults and the notification ringtone
			// are applied even when messageVoice is 2.
			if(DeviceModelUtil.isModel58()){//单独门铃

				notificationBuilder.setDefaults(Notification.DEFAULT_ALL);

				notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));


			}
		}


		return notificationBuilder;
	}

	public void showNotification(String msgTitle,String msgContent, PendingIntent pendingIntent,int notificationType) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			// Runs before every build, so channel_2 exists by the time a silent choice switches a
			// builder to it.
			createChannel();
			Notification.Builder nb = buildNotification(msgTitle,msgContent, pendingIntent,notificationType);
			Notification notification = null;
			if (nb != null) {
				notification = nb.build();
				// Post-increment: the first post uses id 0, then 1, and so on; after 99 comes 0
				// again.
				getNotificationManager().notify(notificationCounter++%100, notification);
			}
		} else {
			NotificationCompat.Builder nb = buildCompatNotification(msgTitle,msgContent, pendingIntent,notificationType);
			Notification notification = null;
			if (nb != null) {
				notification = nb.build();
				getNotificationManager().notify(notificationCounter++%100, notification);
			}

		}
	}
}
