/*
 * Fetches tab-separated rows from the gateway servlet and caches song lists in SQLite.
 * getPlainRecord returns all rows as the single element of a list, or null after broadcasting an
 * error action. saveSongs replaces one program's cached songs with those rows, and getListItems
 * chains the two.
 */
package com.zenlelia.timesmusic.ramadan_songs.reemparser;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenlelia.timesmusic.ramadan_songs.CommonMethods;
import com.zenlelia.timesmusic.ramadan_songs.Constants;
import com.zenlelia.timesmusic.ramadan_songs.util.Utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ReemParser {

	/**
	 * Each response line becomes one row split on tabs, so a line holding a title, a tab and a URL
	 * gives {title, url}. An empty body returns null without broadcasting anything.
	 */
	public ArrayList<String[][]> getPlainRecord(String strUrl, Context context) {
		if (!Utilities.isNetworkAvailable(context)) {
			context.sendBroadcast(new Intent(Constants.ERR_NETWORK));
			return null;
		}
		// Defaults to ERR_SERVER, so any IOException other than a timeout reports a server error.
		String strError = Constants.ERR_SERVER;
		try {
			URLConnection conn = new URL(strUrl).openConnection();
			// 15 seconds each for connecting and for every read; exceeding either throws
			// SocketTimeoutException, which maps to ERR_TIMEOUT.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			ArrayList<String[]> arrRows = new ArrayList<String[]>();
			String strLine;
			while ((strLine = reader.readLine()) != null)
				arrRows.add(strLine.split("\t"));
			reader.close();
			if (arrRows.isEmpty())
				return null;
			ArrayList<String[][]> arrRecord = new ArrayList<String[][]>();
			arrRecord.add(arrRows.toArray(new String[0][]));
			return arrRecord;
		} catch (SocketTimeoutException e) {
			strError = Constants.ERR_TIMEOUT;
		} catch (IOException e) {
			Log.e("ReemParser", e.toString());
		}
		context.sendBroadcast(new Intent(strError));
		return null;
	}

	/**
	 * A null record from a failed fetch leaves the cache untouched. The delete and inserts commit
	 * together in one transaction, replacing every song stored under strList.
	 */
	public String[][] saveSongs(ArrayList<String[][]> arrRecord, String strList, Context context) {
		if (arrRecord == null)
			return null;
		String[][] arrSongs = arrRecord.get(0);
		SQLiteDatabase db = CommonMethods.openDatabase(context);
		db.beginTransaction();
		db.delete("songs", "list=?", new String[] { strList });
		for (int i = 0; i < arrSongs.length; i++)
			db.execSQL("INSERT INTO songs VALUES (?, ?, ?)", new Object[] { strList, arrSongs[i][Constants.SONG_TITLE], arrSongs[i][Constants.SONG_URL] });
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		return arrSongs;
	}

	/**
	 * strProgramid serves as both the p2 query value and the list key stored with each song.
	 */
	public String[][] getListItems(String strType, String strProgramid, Context context) {
		return saveSongs(getPlainRecord(Constants.strBaseUrl + "Gateway/GatewayServlet?RS=BRTimes&RId=GETLISTITEMS&m::p1="
				+ strType + "&m::p2=" + strProgramid, context), strProgramid, context);
	}
}
