package com.zenlelia.timesmusic.ramadan_songs.util;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zenlelia.timesmusic.ramadan_songs.GenericOnTouchListner;
import com.zenlelia.timesmusic.ramadan_songs.MainActivity;
import com.zenlelia.timesmusic.ramadan_songs.WhitePhoneStateListener;

public class AudioFocusChange implements AudioManager.OnAudioFocusChangeListener {

	@Override
	public void onAudioFocusChange(int focusChange) {
		System.out.println("Focus "+focusChange);
		TelephonyManager telephony = (TelephonyManager) MainActivity.cContext.getSystemService(Context.TELEPHONY_SERVICE);



		if(WhitePhoneStateListener.iCallStateRinging==0){
			switch (focusChange) {
			
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				// Pause playback
				Log.e("InAudio", "InAudio loss transient");
				if(GenericOnTouchListner.mediaPlayer!=null && GenericOnTouchListner.mediaPlayer.isPlaying())
					MainActivity.firePauseButtonTouch();
				
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				if( GenericOnTouchListner.mediaPlayer!=null && GenericOnTouchListner.mediaPlayer.isPlaying()){
		          
			          Log.e("InAudio", "InAudio loss");
			          int resourceId=	MainActivity.cContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
			          AudioManager mAudioManager=(AudioManager)	MainActivity.cContext.getSystemService(MainActivity.cContext.AUDIO_SERVICE);
			          mAudioManager.abandonAudioFocus(this);
			          
					  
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
