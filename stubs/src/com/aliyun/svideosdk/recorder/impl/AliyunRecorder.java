// Stand-in for Aliyun's short-video SDK (not served by any registry): one recorder for both AliyunIRecorder and AliyunIMixRecorder.
// No video is encoded and no frame drawn: it keeps what it is given (public fields, for tests),
// keeps the recorded parts and fires the callback events its actions imply, on the calling thread.
package com.aliyun.svideosdk.recorder.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.aliyun.svideosdk.common.callback.recorder.OnTextureIdCallBack;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.effect.EffectFilter;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo;
import com.aliyun.svideosdk.mixrecorder.AliyunIMixRecorder;
import com.aliyun.svideosdk.mixrecorder.AliyunMixMediaInfoParam;
import com.aliyun.svideosdk.recorder.AliyunIClipManager;
import com.aliyun.svideosdk.recorder.AliyunIRecorder;
import com.aliyun.svideosdk.recorder.RecordCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AliyunRecorder implements AliyunIRecorder, AliyunIMixRecorder {

    private static final int DEFAULT_WIDTH = 540;
    private static final int DEFAULT_HEIGHT = 960;

    public final Context mContext;
    public final ClipManager mClipManager = new ClipManager();
    public RecordCallback mRecordCallback;
    public OnTextureIdCallBack mOnTextureIdCallback;
    public SurfaceView mDisplayView;
    public SurfaceView mPlayerView;
    public MediaInfo mMediaInfo;
    public AliyunMixMediaInfoParam mMixMediaInfo;
    public String mOutputPath;
    public VideoQuality mVideoQuality;
    public int mVideoBitrate;
    public int mGop;
    public boolean mPreviewStarted;
    public CameraType mCameraType = CameraType.BACK;
    public FlashType mFlashType;
    public float mZoom;
    public float mExposureCompensationRatio;
    public int mFocusMode;
    public float mFocusX;
    public float mFocusY;
    public float mRate = 1f;
    public int mRotation;
    public int mFaceDetectRotation;
    public int mRecordRotation;
    public boolean mMute;
    public int mBeautyLevel;
    public boolean mBeautyStatus;
    public EffectFilter mFilter;
    public EffectFilter mAnimationFilter;
    public String mMusicPath;
    public long mMusicStartTime;
    public long mMusicDuration;
    public boolean mRecording;
    public long mPartStartTime;
    public boolean mFinishedForEdit;
    public boolean mFinishingCancelled;
    public boolean mDestroyed;
    public boolean mReleased;

    public AliyunRecorder(Context context) {
        mContext = context;
    }

    @Override
    public void setDisplayView(SurfaceView displayView) {
        mDisplayView = displayView;
    }

    @Override
    public void setDisplayView(SurfaceView recordView, SurfaceView playerView) {
        mDisplayView = recordView;
        mPlayerView = playerView;
    }

    @Override
    public void setMediaInfo(MediaInfo mediaInfo) {
        mMediaInfo = mediaInfo;
    }

    @Override
    public void setMixMediaInfo(AliyunMixMediaInfoParam mixMediaInfo, MediaInfo mediaInfo) {
        mMixMediaInfo = mixMediaInfo;
        mMediaInfo = mediaInfo;
    }

    @Override
    public void setOutputPath(String outputPath) {
        mOutputPath = outputPath;
    }

    @Override
    public void setVideoQuality(VideoQuality videoQuality) {
        mVideoQuality = videoQuality;
    }

    @Override
    public void setVideoBitrate(int bitrate) {
        mVideoBitrate = bitrate;
    }

    @Override
    public void setGop(int gop) {
        mGop = gop;
    }

    @Override
    public void setRecordCallBack(RecordCallback callback) {
        mRecordCallback = callback;
    }

    @Override
    public void setRecordCallback(RecordCallback callback) {
        mRecordCallback = callback;
    }

    @Override
    public void setOnTextureIdCallback(OnTextureIdCallBack callback) {
        mOnTextureIdCallback = callback;
    }

    @Override
    public void startPreview() {
        mPreviewStarted = true;
    }

    @Override
    public void stopPreview() {
        mPreviewStarted = false;
    }

    @Override
    public void setCamera(CameraType cameraType) {
        mCameraType = cameraType;
    }

    /**
     * Returns the index of the camera now in use.
     */
    @Override
    public int switchCamera() {
        mCameraType = mCameraType == CameraType.BACK ? CameraType.FRONT : CameraType.BACK;
        return mCameraType.getType();
    }

    @Override
    public void setLight(FlashType flashType) {
        mFlashType = flashType;
    }

    @Override
    public void setZoom(float zoom) {
        mZoom = zoom;
    }

    @Override
    public void setExposureCompensationRatio(float ratio) {
        mExposureCompensationRatio = ratio;
    }

    @Override
    public void setFocusMode(int focusMode) {
        mFocusMode = focusMode;
    }

    @Override
    public void setFocus(float x, float y) {
        mFocusX = x;
        mFocusY = y;
    }

    @Override
    public void setRate(float rate) {
        mRate = rate;
    }

    @Override
    public void setRotation(int rotation) {
        mRotation = rotation;
    }

    @Override
    public void setFaceDetectRotation(int rotation) {
        mFaceDetectRotation = rotation;
    }

    @Override
    public void setRecordRotation(int rotation) {
        mRecordRotation = rotation;
    }

    @Override
    public void setMute(boolean mute) {
        mMute = mute;
    }

    @Override
    public void setBeautyLevel(int level) {
        mBeautyLevel = level;
    }

    @Override
    public void setBeautyStatus(boolean enable) {
        mBeautyStatus = enable;
    }

    @Override
    public void applyFilter(EffectFilter filter) {
        mFilter = filter;
    }

    @Override
    public void applyAnimationFilter(EffectFilter filter) {
        mAnimationFilter = filter;
    }

    @Override
    public void setMusic(String path, long startTime, long duration) {
        mMusicPath = path;
        mMusicStartTime = startTime;
        mMusicDuration = duration;
    }

    /**
     * Both picture calls give a blank bitmap, sized from the media info or 540 by 960 when that is
     * unset, on the calling thread at once, whereas the SDK captures a frame from the camera.
     */
    @Override
    public void takePhoto(boolean needFullScreen) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        createPicture().compress(Bitmap.CompressFormat.JPEG, 100, out);
        if (mRecordCallback != null) {
            mRecordCallback.onPictureDataBack(out.toByteArray());
        }
    }

    @Override
    public void takePicture(boolean needFullScreen) {
        Bitmap bitmap = createPicture();
        if (mRecordCallback != null) {
            mRecordCallback.onPictureBack(bitmap);
        }
    }

    /**
     * This stub never fires onProgress or onMaxDuration, whereas the SDK reports progress while a
     * part records; here a part ends only when stopRecording is called.
     */
    @Override
    public void startRecording() {
        mRecording = true;
        mPartStartTime = SystemClock.uptimeMillis();
    }

    @Override
    public void stopRecording() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        // The part's duration is the uptime between start and stop, not the length of any encoded
        // video, so a test's own waits decide whether the part reaches the minimum duration.
        int duration = (int) (SystemClock.uptimeMillis() - mPartStartTime);
        // An empty file stands for the part, so that later copies of the output find a file.
        if (mOutputPath != null) {
            try {
                new File(mOutputPath).createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mClipManager.mPaths.add(mOutputPath);
        mClipManager.mDurations.add(duration);
        if (mRecordCallback != null) {
            mRecordCallback.onComplete(duration >= mClipManager.mMinDuration, duration);
        }
    }

    @Override
    public void cancelRecording() {
        mRecording = false;
    }

    /**
     * Reports onFinish with the output path at once, without joining the recorded parts into that
     * file as the SDK does.
     */
    @Override
    public void finishRecording() {
        if (mRecordCallback != null) {
            mRecordCallback.onFinish(mOutputPath);
        }
    }

    @Override
    public void finishRecordingForEdit() {
        mFinishedForEdit = true;
    }

    @Override
    public void cancelFinishing() {
        mFinishingCancelled = true;
    }

    @Override
    public AliyunIClipManager getClipManager() {
        return mClipManager;
    }

    @Override
    public void destroy() {
        mDestroyed = true;
    }

    @Override
    public void release() {
        mReleased = true;
    }

    private Bitmap createPicture() {
        int width = mMediaInfo != null && mMediaInfo.getVideoWidth() > 0 ? mMediaInfo.getVideoWidth() : DEFAULT_WIDTH;
        int height = mMediaInfo != null && mMediaInfo.getVideoHeight() > 0 ? mMediaInfo.getVideoHeight() : DEFAULT_HEIGHT;
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public static class ClipManager implements AliyunIClipManager {

        public final List<String> mPaths = new ArrayList<>();
        public final List<Integer> mDurations = new ArrayList<>();
        public int mMaxDuration;
        public int mMinDuration;

        @Override
        public void setMaxDuration(int maxDuration) {
            mMaxDuration = maxDuration;
        }

        @Override
        public int getMaxDuration() {
            return mMaxDuration;
        }

        @Override
        public void setMinDuration(int minDuration) {
            mMinDuration = minDuration;
        }

        @Override
        public int getDuration() {
            int total = 0;
            for (int duration : mDurations) {
                total += duration;
            }
            return total;
        }

        @Override
        public int getPartCount() {
            return mPaths.size();
        }

        @Override
        public void deletePart() {
            deletePart(mPaths.size() - 1);
        }

        @Override
        public void deletePart(int index) {
            if (index >= 0 && index < mPaths.size()) {
                mPaths.remove(index);
                mDurations.remove(index);
            }
        }

        @Override
        public void deleteAllPart() {
            mPaths.clear();
            mDurations.clear();
        }

        @Override
        public List<String> getVideoPathList() {
            return new ArrayList<>(mPaths);
        }
    }
}
