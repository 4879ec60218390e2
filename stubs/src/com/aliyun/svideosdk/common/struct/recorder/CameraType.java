// Stand-in for Aliyun's short-video SDK (not served by any registry): camera facing; the type is the camera index.
package com.aliyun.svideosdk.common.struct.recorder;

public enum CameraType {
    BACK(0),
    FRONT(1);

    private final int mType;

    CameraType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
