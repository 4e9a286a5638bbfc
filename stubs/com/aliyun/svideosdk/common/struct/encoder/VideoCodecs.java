// Stand-in for the short-video SDK (not served): the encoder.
package com.aliyun.svideosdk.common.struct.encoder;

public enum VideoCodecs {
    H264_HARDWARE, H264_SOFTWARE;

    public static VideoCodecs getInstanceByValue(int value) {
        return values()[value];
    }
}
