// Stand-in for the short-video SDK (not served): the output quality, best first.
package com.aliyun.svideosdk.common.struct.common;

public enum VideoQuality { SSD, HD, SD, LD, PD, EPD }
