/*
 * Main player screen that publishes static handles (context, notification helper, player drawer)
 * used elsewhere to start songs and press buttons. onCreate wires both buttons to one
 * GenericOnTouchListner, listens for call state, sends two start broadcasts and registers for the
 * three error actions. It then acts on extras forwarded from a notification tap or an upgrade
 * request. Songs are played by dispatching a synthetic ACTION_DOWN to a button, so PlaySong only
 * resets the player, updates the title and notification, and fires play.
 */
package com.zenlelia.timesmusic.ramadan_songs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.zenlelia.timesmusic.ramadan_songs.util.AudioPlayerBroadcastReceiver;

public class MainActivity extends Activity {

	public static Context cContext;
	/**
	 * appExited is false from onCreate and true from onDestroy; isOnResume is set in onResume and
	 * never reset in this class.
	 */
	public static boolean appExited, isOnResume;
	public static NotificationHelper mNotificationHelper;
	public static SlidingDrawer mainPlayerDrawer;
	private AudioPlayerBroadcastReceiver audioPlayerBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		cContext = this;
		appExited = false;
		mNotificationHelper = new NotificationHelper(this);
		mainPlayerDrawer = (SlidingDrawer) findViewById(R.id.mainPlayerDrawer);
		GenericOnTouchListner genericOnTouchListner = new GenericOnTouchListner();
		findViewById(R.id.btn_play).setOnTouchListener(genericOnTouchListner);
		findViewById(R.id.btn_pause).setOnTouchListener(genericOnTouchListner);
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(new WhitePhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
		sendBroadcast(new Intent(this, AudioPlayerBroadcastReceiver.class).setAction("com.zenlelia.timesmusic.ramadan_songs.START_NOTIFY_SERVICE"));
		sendBroadcast(new Intent(this, AudioPlayerBroadcastReceiver.class).setAction("com.zenlelia.timesmusic.ramadan_songs.START_DOWNLOAD_SERVICE"));
		// Only the error actions are registered at runtime; the start broadcasts above are
		// explicit intents addressed to the receiver class.
		IntentFilter filter = new IntentFilter(Constants.ERR_TIMEOUT);
		filter.addAction(Constants.ERR_SERVER);
		filter.addAction(Constants.ERR_NETWORK);
		audioPlayerBroadcastReceiver = new AudioPlayerBroadcastReceiver();
		registerReceiver(audioPlayerBroadcastReceiver, filter);
		// On a restore the FragmentManager brings back the old HomeFragment, so adding only on a
		// fresh start keeps one fragment in the container.
		if (savedInstanceState == null)
			getFragmentManager().beginTransaction().add(R.id.container, new HomeFragment()).commit();

		// These extras come from the intent that SplashActivity forwards, so a notification tap
		// routed through the splash still plays here.
		String[] arrSongDetails = getIntent().getStringArrayExtra("noti_songDetails");
		if (arrSongDetails != null) {
			PlaySong(arrSongDetails);
			mainPlayerDrawer.open();
		}
		if (getIntent().getStringExtra("upgrade") != null)
			CommonMethods.UpdateApp(Constants.strBaseUrl + Constants.apkName, this);
		if ("songInfoNotification".equalsIgnoreCase(getIntent().getStringExtra("from1")))
			mainPlayerDrawer.open();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isOnResume = true;
		// RELOAD is sent on every resume until no program list entry is left pending.
		if (!Constants.arrDirtyProgramList.isEmpty())
			sendBroadcast(new Intent(this, AudioPlayerBroadcastReceiver.class).setAction(Constants.RELOAD));
	}

	@Override
	protected void onDestroy() {
		appExited = true;
		unregisterReceiver(audioPlayerBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * The event has downTime and eventTime 0 and sits at 0,0; GenericOnTouchListner reads only the
	 * button id, so those values do not matter.
	 */
	private static void fireButtonTouch(int iButtonId) {
		mainPlayerDrawer.findViewById(iButtonId).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	public static void firePauseButtonTouch() {
		fireButtonTouch(R.id.btn_pause);
	}

	public static void firePlayButtonTouch(String strUrl) {
		Constants.strCurrentSong_URL = strUrl;
		fireButtonTouch(R.id.btn_play);
	}

	/**
	 * The old player must be released and nulled before the touch, or onTouch would only resume
	 * the previous song.
	 */
	public static void PlaySong(String[] song) {
		if (GenericOnTouchListner.mediaPlayer != null) {
			GenericOnTouchListner.mediaPlayer.release();
			GenericOnTouchListner.mediaPlayer = null;
		}
		((TextView) mainPlayerDrawer.getHandle()).setText(song[Constants.SONG_TITLE]);
		mNotificationHelper.createNotification(song);
		firePlayButtonTouch(song[Constants.SONG_URL]);
	}
}
