// Stand-in for Aliyun's short-video SDK (not served by any registry): video encoders.
package com.aliyun.svideosdk.common.struct.encoder;

public enum VideoCodecs {
    H264_HARDWARE(0),
    H264_SOFTWARE(1);

    private final int mValue;

    VideoCodecs(int value) {
        mValue = value;
    }

    /**
     * Unknown values give H264_HARDWARE.
     */
    public static VideoCodecs getInstanceByValue(int value) {
        for (VideoCodecs codec : values()) {
            if (codec.mValue == value) {
                return codec;
            }
        }
        return H264_HARDWARE;
    }
}
