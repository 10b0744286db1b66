/*
 * Callback for video size changes and for the duration reported once the player is prepared.
 */
package com.fenrovex.typef.videoplayer.player;

public interface VideoStateListener {
    void onVideoSizeChanged(int width, int height);

    void onPrepared(long duration);

}
