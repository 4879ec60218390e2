// Stand-in for Aliyun's short-video SDK (not served by any registry): where a duet track sits in the output frame (ratios of its size).
package com.aliyun.svideosdk.mixrecorder;

public class AliyunMixTrackLayoutParam {

    public float mCenterX;
    public float mCenterY;
    public float mWidthRatio;
    public float mHeightRatio;

    public static class Builder {

        private final AliyunMixTrackLayoutParam mParam = new AliyunMixTrackLayoutParam();

        public Builder centerX(float centerX) {
            mParam.mCenterX = centerX;
            return this;
        }

        public Builder centerY(float centerY) {
            mParam.mCenterY = centerY;
            return this;
        }

        public Builder widthRatio(float widthRatio) {
            mParam.mWidthRatio = widthRatio;
            return this;
        }

        public Builder heightRatio(float heightRatio) {
            mParam.mHeightRatio = heightRatio;
            return this;
        }

        public AliyunMixTrackLayoutParam build() {
            return mParam;
        }
    }
}
