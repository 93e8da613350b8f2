/*
 * When the intent carries downloadNextSong equal to "downloadNext", queues a DownloadManager
 * download for the first song in the play queue whose file is not yet in the app's external Music
 * folder.
 */
package com.zenlelia.timesmusic.ramadan_songs.services;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.zenlelia.timesmusic.ramadan_songs.Constants;

import java.io.File;

public class DownloadServices8 extends IntentService {

	public DownloadServices8() {
		super("DownloadServices8");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (!"downloadNext".equals(intent.getStringExtra("downloadNextSong")))
			return;
		// Returns after one enqueue, so each call starts at most one download. Files are named
		// after the URL's last path segment, so a URL ending in /tala.mp3 is saved as tala.mp3.
		for (int i = 0; i < Constants.player_queue.size(); i++) {
			String[] arrSong = Constants.player_queue.get(i);
			Uri uri = Uri.parse(arrSong[Constants.SONG_URL]);
			if (!new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC), uri.getLastPathSegment()).exists()) {
				((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(new DownloadManager.Request(uri).setTitle(arrSong[Constants.SONG_TITLE])
						.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_MUSIC, uri.getLastPathSegment()));
				return;
			}
		}
	}
}
