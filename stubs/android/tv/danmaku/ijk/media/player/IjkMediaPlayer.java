/*
 * Stand-in for tv.danmaku.ijk.media.player.IjkMediaPlayer of ijkplayer, the FFmpeg-based native
 * player that no package registry serves. The real class plays through its native library; this
 * one hands every call on to android.media.MediaPlayer (through AndroidMediaPlayer), and its
 * native-library calls do nothing. Only the members the app calls.
 */
package tv.danmaku.ijk.media.player;

public final class IjkMediaPlayer extends AndroidMediaPlayer {

    /** The real one loads libijkffmpeg, libijksdl and libijkplayer; nothing to load here. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    /** The real one starts the native profiler of the named library. */
    public static void native_profileBegin(String libName) {
    }

    /**
     * Does nothing here; the real one ends the native profiling that native_profileBegin started.
     */
    public static void native_profileEnd() {
    }
}
