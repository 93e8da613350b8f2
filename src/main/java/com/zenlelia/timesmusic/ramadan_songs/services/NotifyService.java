/*
 * Fetches the featured song from the gateway and posts it as notification 1000000, whose tap
 * broadcasts ACTION_PLAY_NOTIFICATION with the song details. It also sets a one-shot alarm that
 * broadcasts CLEARNOTI a day later. If the fetch fails, nothing is posted or scheduled.
 */
package com.zenlelia.timesmusic.ramadan_songs.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.zenlelia.timesmusic.ramadan_songs.Constants;
import com.zenlelia.timesmusic.ramadan_songs.reemparser.ReemParser;
import com.zenlelia.timesmusic.ramadan_songs.util.AudioPlayerBroadcastReceiver;

import java.util.ArrayList;

public class NotifyService extends IntentService {

	public NotifyService() {
		super("NotifyService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ArrayList<String[][]> arrRecord = new ReemParser().getPlainRecord(Constants.strBaseUrl
				+ "Gateway/GatewayServlet?RS=BRTimes&RId=GETNOTIFICATION", this);
		if (arrRecord == null)
			return;
		// Only the first returned row is used, and it must have title and URL columns.
		String[] arrSongDetails = arrRecord.get(0)[0];
		Intent playIntent = new Intent(this, AudioPlayerBroadcastReceiver.class).setAction("com.zenlelia.timesmusic.ramadan_songs.ACTION_PLAY_NOTIFICATION")
				.putExtra("noti_songDetails", arrSongDetails).putExtra("noti_songTitle", arrSongDetails[Constants.SONG_TITLE]);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1000000, new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.ic_media_play).setContentTitle(arrSongDetails[Constants.SONG_TITLE])
				.setContentIntent(PendingIntent.getBroadcast(this, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT)).build());

		// The alarm fires 86400000 ms, that is 24 hours, after now; with RTC it does not wake a
		// sleeping device.
		Intent clearIntent = new Intent(this, AudioPlayerBroadcastReceiver.class).setAction("com.zenlelia.timesmusic.ramadan_songs.CLEARNOTI");
		((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 86400000,
				PendingIntent.getBroadcast(this, 0, clearIntent, PendingIntent.FLAG_CANCEL_CURRENT));
	}
}
