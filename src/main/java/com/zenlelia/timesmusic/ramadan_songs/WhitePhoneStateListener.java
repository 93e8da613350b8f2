/*
 * When the phone starts ringing, pauses playback through a synthetic pause-button touch and
 * records the ring in iCallStateRinging.
 */
package com.zenlelia.timesmusic.ramadan_songs;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class WhitePhoneStateListener extends PhoneStateListener {

	/**
	 * Set to 1 on ringing and never reset in this class.
	 */
	public static int iCallStateRinging;

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if (state == TelephonyManager.CALL_STATE_RINGING) {
			iCallStateRinging = 1;
			if (GenericOnTouchListner.mediaPlayer != null && GenericOnTouchListner.mediaPlayer.isPlaying())
				MainActivity.firePauseButtonTouch();
		}
	}
}
