/*
 * Process-wide mutable state and fixed keys shared by the activities, services and receiver: the
 * loaded program rows, the play queue, per-program song caches, the current song URL, flags, the
 * server base URL and the error and reload action strings.
 */
package com.zenlelia.timesmusic.ramadan_songs;

import java.util.ArrayList;

public class Constants {
	/**
	 * LIST_TITLE and SONG_TITLE both index column 0, of a program row and of a song row; SONG_URL
	 * is column 1 of a song row.
	 */
	public static final int LIST_TITLE = 0;
	public static final int SONG_TITLE = 0;
	public static final int SONG_URL = 1;
	public static String[][] astrListTitle = new String[0][];
	public static String strCurrentListSelectedItem;
	public static ArrayList<String[]> player_queue = new ArrayList<String[]>();
	public static ArrayList<String[][]> astrProgramListSong = new ArrayList<String[][]>();
	/**
	 * Holds "index,type,programid" entries added by SplashActivity; MainActivity.onResume
	 * broadcasts RELOAD while this list is non-empty.
	 */
	public static ArrayList<String> arrDirtyProgramList = new ArrayList<String>();
	public static String strCurrentSong_URL;
	public static boolean bIsSongNoti, ERR_MSG_SHOWN;
	public static String strBaseUrl = "http://203.0.113.10:8080/";
	public static String apkName = "RamadanSongs.apk";
	public static final String RELOAD = "com.zenlelia.timesmusic.ramadan_songs.RELOAD";
	public static final String ERR_TIMEOUT = "com.zenlelia.timesmusic.ramadan_songs.ERR_TIMEOUT";
	public static final String ERR_SERVER = "com.zenlelia.timesmusic.ramadan_songs.ERR_SERVER";
	public static final String ERR_NETWORK = "com.zenlelia.timesmusic.ramadan_songs.ERR_NETWORK";
}
