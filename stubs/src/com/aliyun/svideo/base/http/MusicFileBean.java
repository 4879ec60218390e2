// Stand-in for Aliyun's short-video UI module (not served by any registry): a chosen music file.
package com.aliyun.svideo.base.http;

public class MusicFileBean {

    private String mPath;
    /**
     * Milliseconds.
     */
    private int mDuration;

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }
}
