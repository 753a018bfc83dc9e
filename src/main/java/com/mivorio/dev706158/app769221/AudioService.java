/*
 * A broadcast names one of these states by its text, such as "Paused".
 */
package com.mivorio.dev706158.app769221;

public class AudioService {
    /**
     * The playback states that the audio-state broadcast names.
     */
    public enum PlaybackState {
        Playing,
        Paused
    }
}
