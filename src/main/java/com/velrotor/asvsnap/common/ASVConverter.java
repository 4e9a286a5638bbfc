package com.velrotor.asvsnap.common;

import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;

import java.util.Locale;

/**
 * Turns the numbers and names a page passes into the SDK's constants.
 */
public class ASVConverter {
    /** 0 SSD, 1 HD, 2 SD, 3 LD, 4 PD, 5 EPD. */
    public static VideoQuality convertToVideoQuality(int quality) {
        return VideoQuality.values()[quality];
    }

    /** 0 BACK, 1 FRONT. */
    public static CameraType convertCameraType(int type) {
        return CameraType.values()[type];
    }

    /** The FlashType of that name, whatever its case; an empty name gives null, the builder's unset value. */
    public static FlashType convertFlashType(String type) {
        return type.isEmpty() ? null : FlashType.valueOf(type.toUpperCase(Locale.ROOT));
    }
}
