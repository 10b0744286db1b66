/*
 * Factory for ijkplayer instances: both methods return a fresh IjkMediaPlayer with no options set,
 * and the caller is responsible for releasing it.
 */
package com.fenrovex.typef.videoplayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Builds the ijk players used by VideoPlayerService: one for the camera's live stream and one for
 * recorded files.
 */
public final class IjkMediaPlayerUtil {

    private IjkMediaPlayerUtil() {
    }

    public static IMediaPlayer createStreamingPlayer() {
        return new IjkMediaPlayer();
    }

    public static IMediaPlayer createIjkPlayer() {
        return new IjkMediaPlayer();
    }
}
