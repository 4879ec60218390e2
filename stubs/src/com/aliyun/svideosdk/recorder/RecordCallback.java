// Stand-in for Aliyun's short-video SDK (not served by any registry): recorder events.
package com.aliyun.svideosdk.recorder;

import android.graphics.Bitmap;

public interface RecordCallback {

    void onComplete(boolean validClip, long clipDuration);

    void onFinish(String outputPath);

    void onProgress(long duration);

    void onMaxDuration();

    void onError(int errorCode);

    void onInitReady();

    void onDrawReady();

    void onPictureBack(Bitmap bitmap);

    void onPictureDataBack(byte[] data);
}
