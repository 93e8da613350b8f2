/*
 * Runs when a download broadcast arrives. It queries DownloadManager for the row whose ID the
 * intent carries and reads that row's status column.
 */
package com.zenlelia.timesmusic.ramadan_songs.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

public class DownloadReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		//check status of the download
		long receivedID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		DownloadManager mgr=(DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(receivedID);
		Cursor cur = mgr.query(query);
		int index = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
		if (cur.moveToFirst()) {
			if (DownloadManager.STATUS_SUCCESSFUL == cur.getInt(index)) {
			}

		}
		// The cursor is closed whether or not a matching row was found.
		cur.close();
	}
}
