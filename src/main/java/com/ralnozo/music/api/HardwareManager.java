package com.ralnozo.music.api;

import com.ralnozo.music.DontObfuscateInterface;

/**
 * Device activation of the SDK.
 */
public final class HardwareManager implements DontObfuscateInterface {
    private static volatile HardwareManager sInstance;

    private HardwareManager() {
    }

    public static HardwareManager getInstance() {
        if (sInstance == null) {
            synchronized (HardwareManager.class) {
                if (sInstance == null) {
                    sInstance = new HardwareManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The SDK has no activation step, so it never holds a code and play logs keep the caller's play type.
     */
    public String getActivationCode() {
        return null;
    }
}
