package com.ralnozo.music.util;

import android.util.Log;

/**
 * Logging of the music SDK.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
