// Stand-in for Aliyun's short-video SDK (not served by any registry): how one duet track is shown.
package com.aliyun.svideosdk.mixrecorder;

import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;

/**
 * Builder setters write straight into the instance build() returns; unset fields stay null or 0.
 */
public class AliyunMixRecorderDisplayParam {

    public VideoDisplayMode mDisplayMode;
    public int mLayoutLevel;
    public AliyunMixTrackLayoutParam mLayoutParam;

    public static class Builder {

        private final AliyunMixRecorderDisplayParam mParam = new AliyunMixRecorderDisplayParam();

        public Builder displayMode(VideoDisplayMode displayMode) {
            mParam.mDisplayMode = displayMode;
            return this;
        }

        public Builder layoutLevel(int layoutLevel) {
            mParam.mLayoutLevel = layoutLevel;
            return this;
        }

        public Builder layoutParam(AliyunMixTrackLayoutParam layoutParam) {
            mParam.mLayoutParam = layoutParam;
            return this;
        }

        public AliyunMixRecorderDisplayParam build() {
            return mParam;
        }
    }
}
