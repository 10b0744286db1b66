/*
 * Thin static front for android.util.Log. Verbose and debug messages are dropped while the DEBUG
 * constant is false, and warning, info and error messages always reach Log.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils;

import android.util.Log;

@SuppressWarnings("unused")
public final class Logger {
    private static final boolean DEBUG = false;

    public static void v(String tag, String message) {
        if (DEBUG) {
            Log.v(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    private Logger() {

    }
}
