// Stand-in for Aliyun's short-video UI module (not served by any registry): the app identity its effect downloads are made for.
package com.aliyun.svideo.base.http;

public class EffectService {

    public static String appName;
    public static String packageName;
    public static String versionName;
    public static long versionCode;

    public static void setAppInfo(String name, String pkgName, String version, long code) {
        appName = name;
        packageName = pkgName;
        versionName = version;
        versionCode = code;
    }
}
