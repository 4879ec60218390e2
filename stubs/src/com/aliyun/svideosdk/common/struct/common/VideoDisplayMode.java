// Stand-in for Aliyun's short-video SDK (not served by any registry): how a video fills its display area.
package com.aliyun.svideosdk.common.struct.common;

public enum VideoDisplayMode {
    SCALE(0),
    FILL(1);

    private final int mValue;

    VideoDisplayMode(int value) {
        mValue = value;
    }

    /**
     * Unknown values give SCALE.
     */
    public static VideoDisplayMode valueOf(int value) {
        for (VideoDisplayMode mode : values()) {
            if (mode.mValue == value) {
                return mode;
            }
        }
        return SCALE;
    }
}
