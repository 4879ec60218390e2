// Stand-in for Aliyun's short-video UI module (not served by any registry): its HTTP setup.
package com.aliyun.common.httpfinal;

public class QupaiHttpFinal {

    private static volatile QupaiHttpFinal sInstance;

    public boolean mInitialized;

    public static QupaiHttpFinal getInstance() {
        if (sInstance == null) {
            synchronized (QupaiHttpFinal.class) {
                if (sInstance == null) {
                    sInstance = new QupaiHttpFinal();
                }
            }
        }
        return sInstance;
    }

    public void initOkHttpFinal() {
        mInitialized = true;
    }
}
