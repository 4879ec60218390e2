package com.ralnozo.music;

/**
 * Server environments of the music SDK. The address of each is a setting (a system property),
 * defaulting to this machine's loopback.
 */
public enum ServerEnv implements DontObfuscateInterface {
    Env_Dev("dev");

    private final String mEnv;

    ServerEnv(String env) {
        mEnv = env;
    }

    public String getEnv() {
        return mEnv;
    }

    String getServer() {
        return System.getProperty("music.server", "http://127.0.0.1:8700/");
    }

    static ServerEnv of(String env) {
        for (ServerEnv serverEnv : values()) {
            if (serverEnv.mEnv.equals(env)) {
                return serverEnv;
            }
        }
        return null;
    }
}
