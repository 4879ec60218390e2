// Stand-in for Aliyun's short-video SDK (not served by any registry): SDK registration and log level.
package com.aliyun.sys;

import android.content.Context;

public class AlivcSdkCore {

    public static Context context;
    public static AlivcLogLevel logLevel;

    public static void register(Context appContext) {
        context = appContext;
    }

    public static void setLogLevel(AlivcLogLevel level) {
        logLevel = level;
    }

    public enum AlivcLogLevel {
        AlivcLogWarn
    }
}
