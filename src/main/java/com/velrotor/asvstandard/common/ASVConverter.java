/*
 * Translates caller-supplied integer codes, flash strings and fastjson objects into Aliyun
 * short-video SDK settings objects. The mix converters nest, so a media-info object's two
 * display-param entries each pass through the display converter, which hands its layout entry to
 * the track-layout converter. Every JSON field is applied only when its key is present, so a
 * missing key or a null object leaves whatever the constructor or an untouched builder supplies.
 */
package com.velrotor.asvstandard.common;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo;
import com.aliyun.svideosdk.mixrecorder.AliyunMixMediaInfoParam;
import com.aliyun.svideosdk.mixrecorder.AliyunMixRecorderDisplayParam;
import com.aliyun.svideosdk.mixrecorder.AliyunMixTrackLayoutParam;

public class ASVConverter {

    /**
     * Codes 0 to 5 pick the quality levels in order; any other code, for example -1 or 6, falls
     * back to SD, the same result as code 2.
     */
    public static VideoQuality convertToVideoQuality(int videoQuality) {
        if (videoQuality == 0) {
            return VideoQuality.SSD;
        } else if (videoQuality == 1) {
            return VideoQuality.HD;
        } else if (videoQuality == 2) {
            return VideoQuality.SD;
        } else if (videoQuality == 3) {
            return VideoQuality.LD;
        } else if (videoQuality == 4) {
            return VideoQuality.PD;
        } else if (videoQuality == 5) {
            return VideoQuality.EPD;
        }
        return VideoQuality.SD;
    }

    /**
     * Only 1 selects the front camera; 0, 2 or any other value gives the back camera.
     */
    public static CameraType convertCameraType(int cameraType) {
        if (cameraType == 1) {
            return CameraType.FRONT;
        } else {
            return CameraType.BACK;
        }
    }

    /**
     * Matching ignores case, so "Torch" gives TORCH; null or an unknown word falls through to OFF
     * because equalsIgnoreCase on the literal never throws.
     */
    public static FlashType convertFlashType(String flashType) {
        if ("off".equalsIgnoreCase(flashType)) {
            return FlashType.OFF;
        } else if ("on".equalsIgnoreCase(flashType)) {
            return FlashType.ON;
        } else if ("auto".equalsIgnoreCase(flashType)) {
            return FlashType.AUTO;
        } else if ("torch".equalsIgnoreCase(flashType)) {
            return FlashType.TORCH;
        }
        return FlashType.OFF;
    }

    /**
     * Always returns a new MediaInfo; a key that is present but holds null still calls its setter,
     * with the zero that fastjson's primitive getters return.
     */
    public static MediaInfo convertToMediaInfo(JSONObject mediaInfo) {
        MediaInfo info = new MediaInfo();
        if (null != mediaInfo) {
            if (mediaInfo.containsKey("videoWidth")) {
                info.setVideoWidth(mediaInfo.getIntValue("videoWidth"));
            }
            if (mediaInfo.containsKey("videoHeight")) {
                info.setVideoHeight(mediaInfo.getIntValue("videoHeight"));
            }

            if (mediaInfo.containsKey("fps")) {
                info.setFps(mediaInfo.getIntValue("fps"));
            }

            if (mediaInfo.containsKey("videoCodec")) {
                // The stored integer is looked up through VideoCodecs rather than used directly,
                // so the JSON carries the codec's numeric value.
                info.setVideoCodec(VideoCodecs.getInstanceByValue(mediaInfo.getIntValue("videoCodec")));
            }

            if (mediaInfo.containsKey("crf")) {
                info.setCrf(mediaInfo.getIntValue("crf"));
            }

            if (mediaInfo.containsKey("encoderFps")) {
                info.setEncoderFps(mediaInfo.getIntValue("encoderFps"));
            }
        }
        return info;
    }

    /**
     * Both display params are converted recursively, so a nested null or missing layout still
     * yields a built object rather than leaving the builder call out.
     */
    public static AliyunMixMediaInfoParam convertToAliyunMixMediaInfoParam(JSONObject mixMediaInfoParam){
        AliyunMixMediaInfoParam.Builder builder = new AliyunMixMediaInfoParam.Builder();
        if (null != mixMediaInfoParam) {
            if (mixMediaInfoParam.containsKey("mixVideoFilePath")) {
                builder.mixVideoFilePath(mixMediaInfoParam.getString("mixVideoFilePath"));
            }
            if (mixMediaInfoParam.containsKey("streamStartTimeMills")) {
                // Start and end times are read as long millisecond values; nothing here checks
                // that the end time is after the start time.
                builder.streamStartTimeMills(mixMediaInfoParam.getLongValue("streamStartTimeMills"));
            }
            if (mixMediaInfoParam.containsKey("streamEndTimeMills")) {
                builder.streamEndTimeMills(mixMediaInfoParam.getLongValue("streamEndTimeMills"));
            }
            if (mixMediaInfoParam.containsKey("mixDisplayParam")) {
                builder.mixDisplayParam(convertToAliyunMixRecorderDisplayParam(mixMediaInfoParam.getJSONObject("mixDisplayParam")));
            }
            if (mixMediaInfoParam.containsKey("recordDisplayParam")) {
                builder.recordDisplayParam(convertToAliyunMixRecorderDisplayParam(mixMediaInfoParam.getJSONObject("recordDisplayParam")));
            }
        }
        return builder.build();
    }

    /**
     * The displayMode integer is mapped through VideoDisplayMode.valueOf, and layoutLevel is
     * passed through unchanged.
     */
    public static AliyunMixRecorderDisplayParam convertToAliyunMixRecorderDisplayParam(JSONObject mixRecorderDisplayParam) {
        AliyunMixRecorderDisplayParam.Builder builder = new AliyunMixRecorderDisplayParam.Builder();
        if (null != mixRecorderDisplayParam) {
            if (mixRecorderDisplayParam.containsKey("displayMode")) {
                builder.displayMode(VideoDisplayMode.valueOf(mixRecorderDisplayParam.getIntValue("displayMode")));
            }

            if (mixRecorderDisplayParam.containsKey("layoutLevel")) {
                builder.layoutLevel(mixRecorderDisplayParam.getIntValue("layoutLevel"));
            }

            if (mixRecorderDisplayParam.containsKey("layoutParam")) {
                builder.layoutParam(convertToAliyunMixTrackLayoutParam(mixRecorderDisplayParam.getJSONObject("layoutParam")));
            }
        }
        return builder.build();
    }

    /**
     * The four coordinates are read as floats and handed to the builder without any range check.
     */
    public static AliyunMixTrackLayoutParam convertToAliyunMixTrackLayoutParam(JSONObject mixTrackLayoutParam) {
        AliyunMixTrackLayoutParam.Builder builder = new AliyunMixTrackLayoutParam.Builder();
        if (null != mixTrackLayoutParam) {
            if (mixTrackLayoutParam.containsKey("centerX")) {
                builder.centerX(mixTrackLayoutParam.getFloatValue("centerX"));
            }
            if (mixTrackLayoutParam.containsKey("centerY")) {
                builder.centerY(mixTrackLayoutParam.getFloatValue("centerY"));
            }
            if (mixTrackLayoutParam.containsKey("widthRatio")) {
                builder.widthRatio(mixTrackLayoutParam.getFloatValue("widthRatio"));
            }
            if (mixTrackLayoutParam.containsKey("heightRatio")) {
                builder.heightRatio(mixTrackLayoutParam.getFloatValue("heightRatio"));
            }
        }
        return builder.build();
    }
}
