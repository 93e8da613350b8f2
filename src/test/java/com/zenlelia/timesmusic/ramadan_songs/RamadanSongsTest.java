/*
 * Robolectric tests that run the app end to end against a local HTTP server started by GatewayStub
 * from gateway.tsv. They cover splash loading, song list taps, playback controls, receiver
 * actions, error alerts, services and downloads. Static state in Constants, MainActivity and
 * GenericOnTouchListner is reset before each test. Background threads are awaited by polling with
 * step(), which sleeps and then drains the main looper.
 */
package com.zenlelia.timesmusic.ramadan_songs;

import static com.zenlelia.timesmusic.ramadan_songs.Constants.*;
import static com.zenlelia.timesmusic.ramadan_songs.GenericOnTouchListner.*;
import static com.zenlelia.timesmusic.ramadan_songs.MainActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Color;
import android.media.*;
import android.net.*;
import android.os.*;
import android.telephony.*;
import android.widget.*;

import com.sun.net.httpserver.HttpServer;
import com.zenlelia.timesmusic.ramadan_songs.reemparser.ReemParser;
import com.zenlelia.timesmusic.ramadan_songs.util.*;

import gateway.GatewayStub;

import java.io.*;
import java.lang.reflect.*;
import java.time.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RamadanSongsTest {

	static final String P = "com.zenlelia.timesmusic.ramadan_songs.";
	static final String[] TALA = { "Tala al Badru", "http://songs.test/tala.mp3" };
	static final String[] GANA = { "Ramadan Gana", "http://songs.test/gana.mp3" };
	HttpServer server;
	Application app = RuntimeEnvironment.getApplication();
	int iSteps;

	@Before
	public void setUp() throws Exception {
		astrListTitle = new String[0][];
		strCurrentSong_URL = null;
		player_queue.clear();
		arrDirtyProgramList.clear();
		ERR_MSG_SHOWN = false;
		cContext = null;
		mediaPlayer = null;
		WhitePhoneStateListener.iCallStateRinging = 0;
		// Each test URL plays as a 1000 ms track with no preparation delay; the 1100 ms idle in
		// the playback test relies on this to reach completion.
		for (String[] song : new String[][] { TALA, GANA })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song[SONG_URL]), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Port 0 picks a free port, and strBaseUrl points at it so that every gateway request from
		// the app reaches this server.
		server = GatewayStub.start(0, "stubs/gateway/gateway.tsv");
		strBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * iSteps starts fresh in each test instance; capping it at 500 steps, about 10 seconds of
	 * sleeps, makes a stuck background thread fail the test instead of looping forever.
	 */
	void step() throws Exception {
		assertTrue(++iSteps < 500);
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits first for the splash thread to start MainActivity, then until arrDirtyProgramList is
	 * empty.
	 */
	void launch(Intent intent) throws Exception {
		Robolectric.buildActivity(SplashActivity.class, intent).setup();
		while (shadowOf(app).peekNextStartedActivity() == null)
			step();
		Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		while (!arrDirtyProgramList.isEmpty())
			step();
	}

	/**
	 * Every intent carries from=songInfoNotification and TALA as noti_songDetails. The extras are
	 * name/value pairs that can override from, e.g. "from", "downloadNotification". The receiver
	 * is called directly, not through a broadcast.
	 */
	void receive(String strAction, String... extras) {
		Intent intent = new Intent(strAction).putExtra("from", "songInfoNotification").putExtra("noti_songDetails", TALA);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		new AudioPlayerBroadcastReceiver().onReceive(app, intent);
	}

	/**
	 * Polls until a service start is recorded, then builds that service and calls its protected
	 * onHandleIntent by reflection on the test thread.
	 */
	void runNextService() throws Exception {
		while (shadowOf(app).peekNextStartedService() == null)
			step();
		Intent intent = shadowOf(app).getNextStartedService();
		Method method = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		method.setAccessible(true);
		method.invoke(Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class)).create().get(), intent);
	}

	/**
	 * Checks both the play state and that the static player was given this song's URL.
	 */
	void assertPlaying(String[] song, boolean bPlaying) {
		assertEquals(bPlaying, mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(song[SONG_URL]), shadowOf(mediaPlayer).getDataSource());
	}

	Notification notification(int iId) {
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(iId);
	}

	/**
	 * Request 0 is the first download enqueued during the current test.
	 */
	ShadowDownloadManager.ShadowRequest firstDownload() {
		return shadowOf(shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0));
	}

	/**
	 * Clicks the program title at index iTitle, then clicks row iSong of the song list.
	 */
	TextView tapTitleAndSong(int iTitle, int iSong) {
		TextView title = (TextView) GHoriListViewAdapter.ll_txt_progList_container.getChildAt(iTitle);
		title.performClick();
		HomeFragment.lv_SongList.performItemClick(null, iSong, iSong);
		return title;
	}

	/**
	 * Expects three program titles in file order. Choosing a song should turn its title white and
	 * queue both songs of that list.
	 */
	@Test
	public void start() throws Exception {
		launch(new Intent());
		String strTitles = "";
		for (int i = 0; i < GHoriListViewAdapter.ll_txt_progList_container.getChildCount(); i++)
			strTitles += ((TextView) GHoriListViewAdapter.ll_txt_progList_container.getChildAt(i)).getText() + "|";
		System.out.println("Programs shown: " + strTitles);
		assertEquals("Top songs|Nasheeds|Eid songs|", strTitles);
		tapTitleAndSong(0, 0);
		assertEquals(Color.WHITE, tapTitleAndSong(0, 1).getCurrentTextColor());
		assertEquals(GANA[SONG_TITLE], HomeFragment.lv_SongList.getAdapter().getItem(1));
		assertEquals(2, player_queue.size());
		// recreate() passes saved state, so onCreate must not add a second HomeFragment.
		Robolectric.buildActivity(MainActivity.class).setup().recreate();
		assertEquals(1, ((FrameLayout) ((Activity) cContext).findViewById(R.id.container)).getChildCount());
	}

	@Test
	public void playPauseNextThenRingingAndFocusLoss() throws Exception {
		launch(new Intent());
		// No song has been chosen yet, so the URL is null and the play touch creates no player.
		firePlayButtonTouch(strCurrentSong_URL);
		assertNull(mediaPlayer);
		// A source registered to throw IOException must leave mediaPlayer null, which exercises
		// the release path in onTouch.
		ShadowMediaPlayer.addException(DataSource.toDataSource("x"), new IOException());
		firePlayButtonTouch("x");
		assertNull(mediaPlayer);
		tapTitleAndSong(0, 1);
		tapTitleAndSong(0, 0);
		assertEquals(TALA[SONG_TITLE], shadowOf(notification(1)).getContentTitle());
		firePauseButtonTouch();
		assertPlaying(TALA, false);
		firePlayButtonTouch(strCurrentSong_URL);
		// Idling past the 1000 ms track runs onCompletion, which moves from TALA to GANA in the
		// queue.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertPlaying(GANA, true);
		tapTitleAndSong(0, 0);
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertPlaying(TALA, false);
		firePlayButtonTouch(strCurrentSong_URL);
		// The test expects the first transient focus loss after a ring to keep playing and reset
		// iCallStateRinging to 0, and the next loss to pause.
		for (int i = 1; i >= 0; i--) {
			assertEquals(i, WhitePhoneStateListener.iCallStateRinging);
			shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
			assertPlaying(TALA, i == 1);
		}
	}

	/**
	 * Each receiver action, sent with no activity open, is expected to start an activity that the
	 * manifest resolves. The upgrade and featured-song intents are then launched through the
	 * splash screen.
	 */
	@Test
	public void notificationTapsWithTheAppClosed() throws Exception {
		String[] arrActions = { "ACTION_OPEN_ALBUM", "ACTION_PLAY_SONGINFONOTI", "ACTION_UPGRADE", "ACTION_PLAY_NOTIFICATION" };
		Intent[] arrSplash = new Intent[arrActions.length];
		for (int i = 0; i < arrActions.length; i++) {
			receive(P + arrActions[i]);
			arrSplash[i] = shadowOf(app).getNextStartedActivity();
			assertNotNull(app.getPackageManager().resolveActivity(arrSplash[i], 0));
		}
		launch(arrSplash[2]);
		assertEquals(strBaseUrl + apkName, firstDownload().getUri().toString());
		launch(arrSplash[3]);
		assertPlaying(TALA, true);
		assertTrue(mainPlayerDrawer.isOpened());
	}

	/**
	 * With MainActivity open, the receiver is expected to open the drawer and to pause and remove
	 * notification 1 on CLOSENOTI. It should also play a downloaded song, pause on an outgoing
	 * call and enqueue the upgrade APK.
	 */
	@Test
	public void receiverActionsWithTheAppOpen() throws Exception {
		launch(new Intent());
		receive(P + "ACTION_PLAY_NOTIFICATION");
		assertTrue(mainPlayerDrawer.isOpened());
		receive(P + "CLOSENOTI");
		assertPlaying(TALA, false);
		assertNull(notification(1));
		receive(P + "ACTION_PLAY", "from", "downloadNotification", "song_url", GANA[SONG_URL]);
		receive("android.intent.action.NEW_OUTGOING_CALL");
		assertPlaying(GANA, false);
		mainPlayerDrawer.close();
		receive(P + "ACTION_PLAY_SONGINFONOTI");
		assertTrue(mainPlayerDrawer.isOpened());
		receive(P + "ACTION_UPGRADE");
		assertEquals(strBaseUrl + apkName, firstDownload().getUri().toString());
	}

	@Test
	public void gatewayAndNetworkErrorsShowOneAlert() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Once the server is stopped, connections are refused, an IOException that is not a
		// timeout, so ERR_SERVER is broadcast; the second failure must not show a second dialog
		// while the first is open.
		server.stop(0);
		for (int i = 0; i < 2; i++) {
			new ReemParser().getListItems("album", "101", activity);
			step();
		}
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("Server error.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// After the dismissal, a null active network should lead to the network alert.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		new ReemParser().getListItems("album", "101", Robolectric.buildActivity(MainActivity.class).setup().get());
		step();
		assertEquals("No network connection.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void loungePlayByGrid() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// G2 is expected to play GANA and G1 to play TALA, while null and the unknown G9 leave
		// TALA from G1 still playing; no receive changes the URL before the background work
		// finishes.
		for (String strGrid : new String[] { "G2", "G1", null, "G9" }) {
			String strPlaying = strCurrentSong_URL;
			receive(P + "ACTION_LOUNGE_PLAY_SONG", "grid", strGrid);
			assertEquals(strPlaying, strCurrentSong_URL);
			for (int i = 0; i < 20; i++)
				step();
			assertPlaying("G2".equals(strGrid) ? GANA : TALA, true);
		}
		// The lounge fetches are expected to have cached TALA, so a lookup by its URL finds it in
		// SQLite.
		assertArrayEquals(TALA, CommonMethods.getSongDetails(TALA[SONG_URL], app));
	}

	@Test
	public void notifyServiceWithClearNotiAndDownloadService() throws Exception {
		receive("android.intent.action.BOOT_COMPLETED");
		receive(P + "START_NOTIFY_SERVICE");
		// Runs the next two recorded service starts in order, then expects the featured
		// notification and exactly one clear alarm.
		runNextService();
		runNextService();
		assertEquals("Ahlan Ya Ramadan", shadowOf(notification(1000000)).getContentTitle());
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		assertEquals(1, alarms.getScheduledAlarms().size());
		receive(P + "CLEARNOTI");
		assertNull(notification(1000000));
		assertEquals(0, alarms.getScheduledAlarms().size());
		player_queue.add(TALA);
		player_queue.add(GANA);
		// The download service should pick TALA, the first queued song whose file is missing.
		receive(P + "START_DOWNLOAD_SERVICE");
		runNextService();
		assertTrue(firstDownload().getDestination().getPath().endsWith("/Music/tala.mp3"));
		// A completion broadcast for download id 0 drives the app's download-complete handling; no
		// assertion follows, so the test only requires that it not throw.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		step();
	}
}
