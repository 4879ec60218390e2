// Stand-in for Aliyun's short-video UI module (not served by any registry): the resource downloader.
package com.aliyun.svideo.downloader;

import android.content.Context;

public class DownloaderManager {

    private static volatile DownloaderManager sInstance;

    public Context mContext;

    public static DownloaderManager getInstance() {
        if (sInstance == null) {
            synchronized (DownloaderManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloaderManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }
}
