/*
 * Feeds playback status broadcasts straight into the receiver and checks the shared static fields
 * it updates.
 */
package com.myapp.Cute.Cat.WallpapersHd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

    /** A status broadcast under the receiver's own (hidden) action and extra names. */
    private static Intent status(AudioPlayback.Status status, AudioItem item) {
        // getStringExtra is overridden so that every string lookup answers with the status name,
        // whatever key the receiver uses. The item is attached as a parcelable extra.
        Intent intent = new Intent("") {
            @Override
            public String getStringExtra(String name) {
                return status.name();
            }
        };
        return intent.putExtra("", item);
    }

    @Test
    public void pausedStatusKeepsTheAwaitedItemOnce() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem first = new AudioItem();
        // These fields are static and shared across tests, so the test sets its own starting
        // state.
        InterstitialHelperBase.currentAudioItem = null;
        InterstitialHelperBase.awaitingAudioItem = true;

        // A Playing status leaves the awaited item unset. Only Paused stores it and clears the
        // waiting flag, and a later Paused with another item does not replace it.
        receiver.onReceive(RuntimeEnvironment.getApplication(), status(AudioPlayback.Status.Playing, first));
        assertNull(InterstitialHelperBase.currentAudioItem);
        receiver.onReceive(RuntimeEnvironment.getApplication(), status(AudioPlayback.Status.Paused, first));
        assertSame(first, InterstitialHelperBase.currentAudioItem);
        assertFalse(InterstitialHelperBase.awaitingAudioItem);
        receiver.onReceive(RuntimeEnvironment.getApplication(), status(AudioPlayback.Status.Paused, new AudioItem()));
        assertSame(first, InterstitialHelperBase.currentAudioItem);
    }
}
