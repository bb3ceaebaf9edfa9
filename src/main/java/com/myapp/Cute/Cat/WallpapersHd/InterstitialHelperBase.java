/*
 * Holds audio state in static fields shared across the app, along with a receiver that updates it:
 * a broadcast reporting the Paused status while awaitingAudioItem is set stores the intent's item
 * as currentAudioItem and clears the flag.
 */
package com.myapp.Cute.Cat.WallpapersHd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
	static AudioItem currentAudioItem;
	static boolean awaitingAudioItem;
	static android.support.v4.content.LocalBroadcastManager broadcastManager;
	static AudioServiceReceiver audioServiceReceiver;

	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "".equals(intent.getAction())) {
				String statusString = intent.getStringExtra("");
				// The status extra must hold the exact name of a Status constant; Enum.valueOf
				// throws for an unknown name or a null string.
				AudioPlayback.Status status = AudioPlayback.Status.valueOf(statusString);
				switch (status) {
					case Paused:
						if (awaitingAudioItem) {
							currentAudioItem = intent.getParcelableExtra("");
							awaitingAudioItem = false;
						}
						break;

					default:
						break;
				}
			}
		}
	}
}
