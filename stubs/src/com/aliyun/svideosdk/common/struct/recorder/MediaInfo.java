// Stand-in for Aliyun's short-video SDK (not served by any registry): output video settings (a bean, so fastjson can fill it).
package com.aliyun.svideosdk.common.struct.recorder;

import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;

/**
 * A plain getter and setter bean of output settings; the ints stay 0 and the codec H264_HARDWARE
 * until set.
 */
public class MediaInfo {

    private int mVideoWidth;
    private int mVideoHeight;
    private int mFps;
    private int mEncoderFps;
    private int mCrf;
    private VideoCodecs mVideoCodec = VideoCodecs.H264_HARDWARE;

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        mVideoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        mVideoHeight = videoHeight;
    }

    public int getFps() {
        return mFps;
    }

    public void setFps(int fps) {
        mFps = fps;
    }

    public int getEncoderFps() {
        return mEncoderFps;
    }

    public void setEncoderFps(int encoderFps) {
        mEncoderFps = encoderFps;
    }

    public int getCrf() {
        return mCrf;
    }

    public void setCrf(int crf) {
        mCrf = crf;
    }

    public VideoCodecs getVideoCodec() {
        return mVideoCodec;
    }

    public void setVideoCodec(VideoCodecs videoCodec) {
        mVideoCodec = videoCodec;
    }
}
