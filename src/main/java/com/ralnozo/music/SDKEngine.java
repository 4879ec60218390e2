package com.ralnozo.music;

import android.content.Context;

/**
 * Entry of the music SDK: keeps the context, the credentials and the server address that the
 * managers' requests use.
 */
public final class SDKEngine implements DontObfuscateInterface {
    private static volatile SDKEngine sInstance;

    private volatile String mAppKey;
    private volatile String mAppSecret;
    private volatile String mServer;

    private SDKEngine() {
    }

    public static SDKEngine getInstance() {
        if (sInstance == null) {
            synchronized (SDKEngine.class) {
                if (sInstance == null) {
                    sInstance = new SDKEngine();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context, String appKey, String appSecret, boolean isDebug, String env) {
        if (context != null) {
            ContextHolder.setContext(context.getApplicationContext());
        }
        mAppKey = appKey;
        mAppSecret = appSecret;
        ServerEnv serverEnv = ServerEnv.of(env);
        // An unknown env leaves no server, so every request then fails with onComplete(null).
        mServer = serverEnv != null ? serverEnv.getServer() : null;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getAppSecret() {
        return mAppSecret;
    }

    public String getServer() {
        return mServer;
    }
}
