// Stand-in for the short-video SDK (not served): how a cropped video fills its frame.
package com.aliyun.svideosdk.common.struct.common;

public enum VideoDisplayMode {
    SCALE, FILL;

    public static VideoDisplayMode valueOf(int value) {
        return values()[value];
    }
}
