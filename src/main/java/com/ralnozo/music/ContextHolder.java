package com.ralnozo.music;

import android.content.Context;

/**
 * Holds the application context that SDKEngine.init was given.
 */
public final class ContextHolder {
    private static volatile Context sContext;

    private ContextHolder() {
    }

    static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
