// Stand-in for Aliyun's short-video SDK (not served by any registry): makes the duet recorder.
package com.aliyun.svideosdk.mixrecorder.impl;

import android.content.Context;

import com.aliyun.svideosdk.mixrecorder.AliyunIMixRecorder;
import com.aliyun.svideosdk.recorder.impl.AliyunRecorder;

public class AliyunMixRecorderCreator {

    public static AliyunIMixRecorder createAlivcMixRecorderInstance(Context context) {
        return new AliyunRecorder(context);
    }
}
