// Stand-in for Aliyun's short-video UI module (not served by any registry): the video crop screen (no UI here).
package com.aliyun.svideo.snap.crop;

import android.app.Activity;
import android.content.Intent;

import com.aliyun.svideosdk.common.struct.common.AliyunSnapVideoParam;

public class AliyunVideoCropActivity extends Activity {

    public static final String VIDEO_PARAM = "video_param";

    public static void startCropForResult(Activity activity, int requestCode, AliyunSnapVideoParam param) {
        Intent intent = new Intent(activity, AliyunVideoCropActivity.class);
        intent.putExtra(VIDEO_PARAM, param);
        activity.startActivityForResult(intent, requestCode);
    }
}
