// Stand-in for Aliyun's short-video UI module (not served by any registry): background work.
package com.aliyun.svideo.common.utils;

public class ThreadUtils {

    public static void runOnSubThread(Runnable runnable) {
        new Thread(runnable).start();
    }
}
