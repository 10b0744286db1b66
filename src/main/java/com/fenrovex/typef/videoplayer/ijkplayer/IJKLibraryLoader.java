/*
 * Wraps the static ijkplayer native calls: loading the libraries once, passing null as the loader,
 * and starting, then ending, native profiling.
 */
package com.fenrovex.typef.videoplayer.ijkplayer;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Loads ijkplayer's native libraries once for the whole application, and ends their profiling when
 * the application terminates.
 */
public final class IJKLibraryLoader {

    private IJKLibraryLoader() {
    }

    public static void loadNativeLib() {
        IjkMediaPlayer.loadLibrariesOnce(null);
        // Profiling starts only after the libraries have been loaded by the line above.
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    public static void releaseNativeLib() {
        IjkMediaPlayer.native_profileEnd();
    }
}
