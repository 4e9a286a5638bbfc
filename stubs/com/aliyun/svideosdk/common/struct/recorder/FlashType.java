// Stand-in for the short-video SDK (not served): the flash mode while recording.
package com.aliyun.svideosdk.common.struct.recorder;

public enum FlashType { ON, OFF, AUTO, TORCH }
