/*
 * Static helpers shared by the screens: a local SQLite cache of songs grouped by program list,
 * lookups into that cache, a check against the play queue, wiring of the home song list to
 * playback, an app-update download and modal error alerts. Song rows are two-element arrays
 * indexed by Constants.SONG_TITLE and Constants.SONG_URL. getSongs opens and closes its own
 * database handle on each call. The alert helpers keep Constants.ERR_MSG_SHOWN true while an alert
 * is on screen.
 */
package com.zenlelia.timesmusic.ramadan_songs;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

public class CommonMethods {

	/**
	 * The table is created on every open, so callers such as ReemParser.saveSongs can insert
	 * without a setup step; the caller owns the returned handle and must close it.
	 */
	public static SQLiteDatabase openDatabase(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase("ramadan_songs.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS songs(list TEXT, title TEXT, url TEXT)");
		return db;
	}

	/**
	 * strColumn is pasted into the SQL text, so only songs column names ("list" or "url" here)
	 * belong there; the value itself is bound through the ? placeholder. No match returns null,
	 * not an empty array.
	 */
	private static String[][] getSongs(String strColumn, String strValue, Context context) {
		SQLiteDatabase db = openDatabase(context);
		Cursor cur = db.rawQuery("SELECT title, url FROM songs WHERE " + strColumn + "=?", new String[] { strValue });
		String[][] arrSongs = new String[cur.getCount()][];
		for (int i = 0; cur.moveToNext(); i++)
			arrSongs[i] = new String[] { cur.getString(0), cur.getString(1) };
		cur.close();
		db.close();
		return arrSongs.length == 0 ? null : arrSongs;
	}

	/**
	 * Matches strTitle against column LIST_TITLE of the loaded program rows, then queries songs
	 * whose list equals that row's column 2, the key saveSongs stores. If titles repeat, only the
	 * first matching row is used; an unknown title or an uncached list gives null.
	 */
	public static String[][] getProgramSongListFromDatabase(String strTitle, Context context) {
		for (int i = 0; i < Constants.astrListTitle.length; i++)
			if (Constants.astrListTitle[i][Constants.LIST_TITLE].equals(strTitle))
				return getSongs("list", Constants.astrListTitle[i][2], context);
		return null;
	}

	public static String[] getSongDetails(String strUrl, Context context) {
		String[][] arrSongs = getSongs("url", strUrl, context);
		return arrSongs == null ? null : arrSongs[0];
	}

	/**
	 * Compares URLs only, so two entries with the same URL but different titles count as one song.
	 */
	public static boolean CheckSongExistsinPlayerQueue(String[] song) {
		for (int i = 0; i < Constants.player_queue.size(); i++)
			if (Constants.player_queue.get(i)[Constants.SONG_URL].equals(song[Constants.SONG_URL]))
				return true;
		return false;
	}

	/**
	 * A null data array gives an empty list. The click listener keeps this data array, so tapping
	 * position p plays data[p] until the next call replaces the adapter and listener.
	 */
	public static void CallSongListAdapter(Context context, final String[][] data) {
		String[] arrTitles = new String[data == null ? 0 : data.length];
		for (int i = 0; i < arrTitles.length; i++)
			arrTitles[i] = data[i][Constants.SONG_TITLE];
		HomeFragment.lv_SongList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, arrTitles));
		HomeFragment.lv_SongList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MainActivity.PlaySong(data[position]);
			}
		});
	}

	/**
	 * The request has no title or destination set.
	 */
	public static void UpdateApp(String strUrl, Context context) {
		((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(new DownloadManager.Request(Uri.parse(strUrl)));
	}

	public static void openConnectionTimeoutAlert(Context context) {
		openAlert(context, "Connection timed out.");
	}

	public static void openInternalServerAlert(Context context) {
		openAlert(context, "Server error.");
	}

	public static void openNetworkAlert(Context context) {
		openAlert(context, "No network connection.");
	}

	/**
	 * ERR_MSG_SHOWN is true from here until the dismiss listener runs; the OK button has a null
	 * listener, so tapping it just dismisses the dialog, which clears the flag.
	 */
	private static void openAlert(Context context, String strMessage) {
		Constants.ERR_MSG_SHOWN = true;
		AlertDialog alert = new AlertDialog.Builder(context).setMessage(strMessage).setPositiveButton("OK", null).create();
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				Constants.ERR_MSG_SHOWN = false;
			}
		});
		alert.show();
	}
}
