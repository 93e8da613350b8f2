/*
 * Posts and removes the song-info notification. Id 1 is always used, so each new song replaces the
 * previous one, and Constants.bIsSongNoti records whether it is shown.
 */
package com.zenlelia.timesmusic.ramadan_songs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zenlelia.timesmusic.ramadan_songs.util.AudioPlayerBroadcastReceiver;

public class NotificationHelper {

	private Context mContext;
	private NotificationManager mNotificationManager;

	public NotificationHelper(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void createNotification(String[] song) {
		// Tapping the notification broadcasts ACTION_PLAY_SONGINFONOTI with the song URL, and
		// swiping it away broadcasts CLOSENOTI; both go to AudioPlayerBroadcastReceiver.
		Intent tapIntent = new Intent(mContext, AudioPlayerBroadcastReceiver.class).setAction("com.zenlelia.timesmusic.ramadan_songs.ACTION_PLAY_SONGINFONOTI")
				.putExtra("from", "songInfoNotification").putExtra("song_url", song[Constants.SONG_URL]);
		Intent swipeIntent = new Intent(mContext, AudioPlayerBroadcastReceiver.class).setAction("com.zenlelia.timesmusic.ramadan_songs.CLOSENOTI");
		// Both PendingIntents use request code 0, but their actions differ, so they stay separate;
		// FLAG_UPDATE_CURRENT puts the newest song_url into the existing tap intent.
		mNotificationManager.notify(1, new Notification.Builder(mContext).setSmallIcon(android.R.drawable.ic_media_play)
				.setContentTitle(song[Constants.SONG_TITLE])
				.setContentIntent(PendingIntent.getBroadcast(mContext, 0, tapIntent, PendingIntent.FLAG_UPDATE_CURRENT))
				.setDeleteIntent(PendingIntent.getBroadcast(mContext, 0, swipeIntent, PendingIntent.FLAG_UPDATE_CURRENT)).build());
		Constants.bIsSongNoti = true;
	}

	public void clearNotification() {
		mNotificationManager.cancel(1);
		Constants.bIsSongNoti = false;
	}
}
