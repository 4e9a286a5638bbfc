// Stand-in for the short-video SDK (not served): keeps the app's details that the effect downloads send.
package com.aliyun.svideo.base.http;

public class EffectService {
    public static String appName;
    public static String packageName;
    public static String versionName;
    public static long versionCode;

    public static void setAppInfo(String appName, String packageName, String versionName, long versionCode) {
        EffectService.appName = appName;
        EffectService.packageName = packageName;
        EffectService.versionName = versionName;
        EffectService.versionCode = versionCode;
    }
}
