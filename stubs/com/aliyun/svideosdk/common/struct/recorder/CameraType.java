// Stand-in for the short-video SDK (not served): the camera to record with.
package com.aliyun.svideosdk.common.struct.recorder;

public enum CameraType { BACK, FRONT }
