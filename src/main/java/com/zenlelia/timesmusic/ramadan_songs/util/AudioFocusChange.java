/*
 * Pauses the shared player held in GenericOnTouchListner when audio focus is lost, either briefly
 * or for good. While WhitePhoneStateListener has flagged a ringing call, the focus change is not
 * acted on; the flag is only reset to 0, so the next change is handled normally.
 */
package com.zenlelia.timesmusic.ramadan_songs.util;

import android.media.AudioManager;
import android.util.Log;

import com.zenlelia.timesmusic.ramadan_songs.GenericOnTouchListner;
import com.zenlelia.timesmusic.ramadan_songs.MainActivity;
import com.zenlelia.timesmusic.ramadan_songs.WhitePhoneStateListener;

public class AudioFocusChange implements AudioManager.OnAudioFocusChangeListener {

	@Override
	public void onAudioFocusChange(int focusChange) {
		System.out.println("Focus "+focusChange);



		// A value of 0 means no ringing call is flagged; any other value skips all focus handling
		// for this one callback.
		if(WhitePhoneStateListener.iCallStateRinging==0){
			switch (focusChange) {
			
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				// Pause playback
				Log.e("InAudio", "InAudio loss transient");
				// A pause is requested only if a player exists and is playing; a null or stopped
				// player leaves everything as it is.
				if(GenericOnTouchListner.mediaPlayer!=null && GenericOnTouchListner.mediaPlayer.isPlaying())
					MainActivity.firePauseButtonTouch();
				
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				if( GenericOnTouchListner.mediaPlayer!=null && GenericOnTouchListner.mediaPlayer.isPlaying()){
		          
			          Log.e("InAudio", "InAudio loss");
			          AudioManager mAudioManager=(AudioManager)	MainActivity.cContext.getSystemService(MainActivity.cContext.AUDIO_SERVICE);
			          // Focus is given up before pausing, so this listener leaves the focus stack
			          // and gets no further changes until focus is requested again.
			          mAudioManager.abandonAudioFocus(this);
			          
					  
			          // The first permanent loss after isOnResume was set only clears the flag and
			          // does not pause; later losses pause.
			          if(MainActivity.isOnResume){
			        	  MainActivity.isOnResume=false;
					
			          }
			          else
				
			          MainActivity.firePauseButtonTouch();
				}
				// Stop playback
				
				
				break;
			}
		}
		else{
			WhitePhoneStateListener.iCallStateRinging=0;
			
		}
		
	}

}
