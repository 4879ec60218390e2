// Stand-in for Aliyun's short-video SDK (not served by any registry): the camera recorder.
package com.aliyun.svideosdk.recorder;

import android.view.SurfaceView;

import com.aliyun.svideosdk.common.callback.recorder.OnTextureIdCallBack;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.effect.EffectFilter;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo;

/**
 * Declares the camera recorder's calls only; getRecorderInstance returns an AliyunRecorder made
 * from the given Context, the same class the duet creator returns.
 */
public interface AliyunIRecorder {

    void setDisplayView(SurfaceView displayView);

    void setMediaInfo(MediaInfo mediaInfo);

    void setOutputPath(String outputPath);

    void setVideoQuality(VideoQuality videoQuality);

    void setVideoBitrate(int bitrate);

    void setGop(int gop);

    void setRecordCallBack(RecordCallback callback);

    void setOnTextureIdCallback(OnTextureIdCallBack callback);

    void startPreview();

    void stopPreview();

    void setCamera(CameraType cameraType);

    int switchCamera();

    void setLight(FlashType flashType);

    void setZoom(float zoom);

    void setExposureCompensationRatio(float ratio);

    void setFocusMode(int focusMode);

    void setFocus(float x, float y);

    void setRate(float rate);

    void setRotation(int rotation);

    void setFaceDetectRotation(int rotation);

    void setRecordRotation(int rotation);

    void setMute(boolean mute);

    void setBeautyLevel(int level);

    void setBeautyStatus(boolean enable);

    void applyFilter(EffectFilter filter);

    void applyAnimationFilter(EffectFilter filter);

    void setMusic(String path, long startTime, long duration);

    void takePhoto(boolean needFullScreen);

    void takePicture(boolean needFullScreen);

    void startRecording();

    void stopRecording();

    void cancelRecording();

    void finishRecording();

    void finishRecordingForEdit();

    AliyunIClipManager getClipManager();

    void destroy();
}
