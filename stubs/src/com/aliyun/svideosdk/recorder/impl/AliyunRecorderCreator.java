// Stand-in for Aliyun's short-video SDK (not served by any registry): makes the camera recorder.
package com.aliyun.svideosdk.recorder.impl;

import android.content.Context;

import com.aliyun.svideosdk.recorder.AliyunIRecorder;

public class AliyunRecorderCreator {

    public static AliyunIRecorder getRecorderInstance(Context context) {
        return new AliyunRecorder(context);
    }
}
