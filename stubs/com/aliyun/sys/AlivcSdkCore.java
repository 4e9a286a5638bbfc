// Stand-in for the short-video SDK (not served): the SDK core's registration and log level.
package com.aliyun.sys;

import android.content.Context;

public class AlivcSdkCore {
    public enum AlivcLogLevel { AlivcLogWarn }

    public static Context context;
    public static AlivcLogLevel logLevel;

    public static void register(Context context) {
        AlivcSdkCore.context = context.getApplicationContext();
    }

    public static void setLogLevel(AlivcLogLevel level) {
        logLevel = level;
    }
}
