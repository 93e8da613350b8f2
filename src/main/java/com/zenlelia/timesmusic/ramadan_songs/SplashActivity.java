/*
 * Loads the program list once on a background thread and seeds the per-program caches and dirty
 * list. It then forwards its launch intent, extras included, to MainActivity and finishes.
 */
package com.zenlelia.timesmusic.ramadan_songs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenlelia.timesmusic.ramadan_songs.reemparser.ReemParser;

import java.util.ArrayList;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Thread(new Runnable() {

			public void run() {
				// Skipped when programs are already loaded in this process, so relaunching does
				// not fetch the list again.
				if (Constants.astrListTitle.length == 0) {
					ArrayList<String[][]> arrRecord = new ReemParser().getPlainRecord(Constants.strBaseUrl
							+ "Gateway/GatewayServlet?RS=BRTimes&RId=GETPROGRAMLIST", SplashActivity.this);
					if (arrRecord != null) {
						String[][] arrPrograms = arrRecord.get(0);
						for (int i = 0; i < arrPrograms.length; i++) {
							// One null placeholder per program keeps astrProgramListSong indexable
							// by program index; for row 0 of type album with id 101, the dirty
							// entry is "0,album,101".
							Constants.astrProgramListSong.add(null);
							Constants.arrDirtyProgramList.add(i + "," + arrPrograms[i][1] + "," + arrPrograms[i][2]);
						}
						Constants.astrListTitle = arrPrograms;
					}
				}
				// This runs even if loading failed, so MainActivity then opens with no programs
				// after getPlainRecord has broadcast the error.
				startActivity(new Intent(getIntent()).setClass(SplashActivity.this, MainActivity.class));
				finish();
			}
		}).start();
	}
}
