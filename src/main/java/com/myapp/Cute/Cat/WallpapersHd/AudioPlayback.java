package com.myapp.Cute.Cat.WallpapersHd;

/**
 * The states of audio playback.
 */
public final class AudioPlayback {
    /**
     * The receiver test sends Playing and Paused.
     */
    public enum Status {
        Playing, Paused, Stopped
    }
}
