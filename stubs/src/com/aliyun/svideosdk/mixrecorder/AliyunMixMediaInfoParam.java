// Stand-in for Aliyun's short-video SDK (not served by any registry): the duet's source video and the layout of both tracks.
package com.aliyun.svideosdk.mixrecorder;

/**
 * Public fields set through a Builder whose build() hands back the instance it mutates; unset
 * times stay 0, unset path and display params null.
 */
public class AliyunMixMediaInfoParam {

    public String mMixVideoFilePath;
    public long mStreamStartTimeMills;
    public long mStreamEndTimeMills;
    public AliyunMixRecorderDisplayParam mMixDisplayParam;
    public AliyunMixRecorderDisplayParam mRecordDisplayParam;

    public static class Builder {

        private final AliyunMixMediaInfoParam mParam = new AliyunMixMediaInfoParam();

        public Builder mixVideoFilePath(String mixVideoFilePath) {
            mParam.mMixVideoFilePath = mixVideoFilePath;
            return this;
        }

        public Builder streamStartTimeMills(long streamStartTimeMills) {
            mParam.mStreamStartTimeMills = streamStartTimeMills;
            return this;
        }

        public Builder streamEndTimeMills(long streamEndTimeMills) {
            mParam.mStreamEndTimeMills = streamEndTimeMills;
            return this;
        }

        public Builder mixDisplayParam(AliyunMixRecorderDisplayParam mixDisplayParam) {
            mParam.mMixDisplayParam = mixDisplayParam;
            return this;
        }

        public Builder recordDisplayParam(AliyunMixRecorderDisplayParam recordDisplayParam) {
            mParam.mRecordDisplayParam = recordDisplayParam;
            return this;
        }

        public AliyunMixMediaInfoParam build() {
            return mParam;
        }
    }
}
