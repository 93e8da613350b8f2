/*
 * One touch handler shared by the play and pause buttons drives a single static MediaPlayer and
 * moves to the next queued song when a track ends. Playback reads Constants.strCurrentSong_URL,
 * which MainActivity.firePlayButtonTouch sets before sending a synthetic touch here.
 */
package com.zenlelia.timesmusic.ramadan_songs;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zenlelia.timesmusic.ramadan_songs.util.AudioFocusChange;

import java.io.IOException;

public class GenericOnTouchListner implements View.OnTouchListener, MediaPlayer.OnCompletionListener {

	/**
	 * Null means no song is loaded; MainActivity.PlaySong releases and nulls it so that the next
	 * play touch builds a player for the new URL.
	 */
	public static MediaPlayer mediaPlayer;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.btn_pause) {
			if (mediaPlayer != null && mediaPlayer.isPlaying())
				mediaPlayer.pause();
		} else if (mediaPlayer != null) {
			// An existing player is only resumed, so changing strCurrentSong_URL has no effect
			// until the player is cleared.
			mediaPlayer.start();
		} else if (Constants.strCurrentSong_URL != null) {
			((AudioManager) v.getContext().getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(new AudioFocusChange(), AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(this);
			try {
				mediaPlayer.setDataSource(Constants.strCurrentSong_URL);
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (IOException e) {
				Log.e("GenericOnTouchListner", e.toString());
				// A failed source is released and cleared, so a later touch can try again.
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The loop stops one short of the end, so finishing the last song, or a URL not in the
		// queue, starts nothing. With queue [A, B], finishing A plays B and finishing B plays
		// nothing.
		for (int i = 0; i < Constants.player_queue.size() - 1; i++)
			if (Constants.player_queue.get(i)[Constants.SONG_URL].equals(Constants.strCurrentSong_URL)) {
				MainActivity.PlaySong(Constants.player_queue.get(i + 1));
				return;
			}
	}
}
