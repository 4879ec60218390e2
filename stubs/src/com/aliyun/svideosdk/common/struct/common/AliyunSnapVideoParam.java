// Stand-in for Aliyun's short-video SDK (not served by any registry): the settings of the crop screen.
// Serializable, so it travels in an Intent.
package com.aliyun.svideosdk.common.struct.common;

import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;

import java.io.Serializable;

/**
 * Holds the crop screen's settings as public fields that the nested Builder fills one setter at a
 * time. Its build() returns the very instance the builder has been mutating, so setter calls made
 * after build() still change the returned object. Fields never set keep Java defaults (0, false or
 * null). Because the class is Serializable, every field type must serialize too; the String array
 * and the enums do.
 */
public class AliyunSnapVideoParam implements Serializable {

    public int mResolutionMode;
    public int mRatioMode;
    public boolean mNeedRecord;
    public VideoQuality mVideoQuality;
    public int mGop;
    public int mFrameRate;
    public int mVideoBitrate;
    public int mMinVideoDuration;
    public int mMaxVideoDuration;
    public int mMinCropDuration;
    public VideoDisplayMode mCropMode;
    public int mRecordMode;
    public String[] mFilterList;
    public int mBeautyLevel;
    public boolean mBeautyStatus;
    public CameraType mCameraType;
    public FlashType mFlashType;
    public boolean mNeedClip;
    public int mMinDuration;
    public int mMaxDuration;
    public int mSortMode;
    public boolean mCropUseGPU;
    public VideoCodecs mVideoCodec;

    public static class Builder {

        private final AliyunSnapVideoParam mParam = new AliyunSnapVideoParam();

        public Builder setResolutionMode(int resolutionMode) {
            mParam.mResolutionMode = resolutionMode;
            return this;
        }

        public Builder setRatioMode(int ratioMode) {
            mParam.mRatioMode = ratioMode;
            return this;
        }

        public Builder setNeedRecord(boolean needRecord) {
            mParam.mNeedRecord = needRecord;
            return this;
        }

        public Builder setVideoQuality(VideoQuality videoQuality) {
            mParam.mVideoQuality = videoQuality;
            return this;
        }

        public Builder setGop(int gop) {
            mParam.mGop = gop;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            mParam.mFrameRate = frameRate;
            return this;
        }

        public Builder setVideoBitrate(int videoBitrate) {
            mParam.mVideoBitrate = videoBitrate;
            return this;
        }

        public Builder setMinVideoDuration(int minVideoDuration) {
            mParam.mMinVideoDuration = minVideoDuration;
            return this;
        }

        public Builder setMaxVideoDuration(int maxVideoDuration) {
            mParam.mMaxVideoDuration = maxVideoDuration;
            return this;
        }

        public Builder setMinCropDuration(int minCropDuration) {
            mParam.mMinCropDuration = minCropDuration;
            return this;
        }

        public Builder setCropMode(VideoDisplayMode cropMode) {
            mParam.mCropMode = cropMode;
            return this;
        }

        public Builder setRecordMode(int recordMode) {
            mParam.mRecordMode = recordMode;
            return this;
        }

        public Builder setFilterList(String[] filterList) {
            mParam.mFilterList = filterList;
            return this;
        }

        public Builder setBeautyLevel(int beautyLevel) {
            mParam.mBeautyLevel = beautyLevel;
            return this;
        }

        public Builder setBeautyStatus(boolean beautyStatus) {
            mParam.mBeautyStatus = beautyStatus;
            return this;
        }

        public Builder setCameraType(CameraType cameraType) {
            mParam.mCameraType = cameraType;
            return this;
        }

        public Builder setFlashType(FlashType flashType) {
            mParam.mFlashType = flashType;
            return this;
        }

        public Builder setNeedClip(boolean needClip) {
            mParam.mNeedClip = needClip;
            return this;
        }

        public Builder setMinDuration(int minDuration) {
            mParam.mMinDuration = minDuration;
            return this;
        }

        public Builder setMaxDuration(int maxDuration) {
            mParam.mMaxDuration = maxDuration;
            return this;
        }

        public Builder setSortMode(int sortMode) {
            mParam.mSortMode = sortMode;
            return this;
        }

        public Builder setCropUseGPU(boolean cropUseGpu) {
            mParam.mCropUseGPU = cropUseGpu;
            return this;
        }

        public Builder setVideoCodec(VideoCodecs videoCodec) {
            mParam.mVideoCodec = videoCodec;
            return this;
        }

        public AliyunSnapVideoParam build() {
            return mParam;
        }
    }
}
