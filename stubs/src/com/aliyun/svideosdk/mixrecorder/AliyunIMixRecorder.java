// Stand-in for Aliyun's short-video SDK (not served by any registry): the duet recorder (camera beside or over a source video).
package com.aliyun.svideosdk.mixrecorder;

import android.view.SurfaceView;

import com.aliyun.svideosdk.common.callback.recorder.OnTextureIdCallBack;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.effect.EffectFilter;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo;
import com.aliyun.svideosdk.recorder.AliyunIClipManager;
import com.aliyun.svideosdk.recorder.RecordCallback;

/**
 * Declares the duet recorder's calls only; AliyunMixRecorderCreator returns an AliyunRecorder
 * built from the given Context to fill it.
 */
public interface AliyunIMixRecorder {

    void setDisplayView(SurfaceView recordView, SurfaceView playerView);

    void setMixMediaInfo(AliyunMixMediaInfoParam mixMediaInfo, MediaInfo mediaInfo);

    void setOutputPath(String outputPath);

    void setVideoQuality(VideoQuality videoQuality);

    void setVideoBitrate(int bitrate);

    void setGop(int gop);

    void setRecordCallback(RecordCallback callback);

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

    void setBeautyLevel(int level);

    void setBeautyStatus(boolean enable);

    void applyFilter(EffectFilter filter);

    void applyAnimationFilter(EffectFilter filter);

    void startRecording();

    void stopRecording();

    void finishRecording();

    void cancelFinishing();

    AliyunIClipManager getClipManager();

    void release();
}
