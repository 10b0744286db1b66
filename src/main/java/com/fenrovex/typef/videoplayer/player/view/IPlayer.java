/*
 * Contract for a player that prepares a file path, optionally starting once ready, and controls
 * and releases playback.
 */
package com.fenrovex.typef.videoplayer.player.view;

import java.io.IOException;

/**
 * Playback controls shared by the player services.
 */
public interface IPlayer {
    boolean isPlaying();

    void prepareDataSource(String videoPath) throws IOException;

    void prepareDataSource(String videoPath, boolean autoStart);

    void pause();

    void play();

    void seekTo(long ms);

    void release();
}
