// Stand-in for the short-video SDK (not served): the settings of the crop screen, filled by its Builder. Fields left unset keep Java's defaults.
package com.aliyun.svideosdk.common.struct.common;

import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;

import java.io.Serializable;

/**
 * Gathers the crop screen's settings through a Builder whose setters each write one field of a
 * single instance and return the Builder. build hands back that same instance, so setters called
 * on the Builder after build still change the param already returned.
 */
public class AliyunSnapVideoParam implements Serializable {
    public int resolutionMode, ratioMode, gop, frameRate, videoBitrate, minVideoDuration, maxVideoDuration,
            minCropDuration, recordMode, beautyLevel, minDuration, maxDuration, sortMode;
    public boolean needRecord, beautyStatus, needClip, cropUseGPU;
    public VideoQuality videoQuality;
    public VideoDisplayMode cropMode;
    public String[] filterList;
    public CameraType cameraType;
    public FlashType flashType;
    public VideoCodecs videoCodec;

    public static class Builder {
        private final AliyunSnapVideoParam param = new AliyunSnapVideoParam();

        public Builder setResolutionMode(int value) { param.resolutionMode = value; return this; }
        public Builder setRatioMode(int value) { param.ratioMode = value; return this; }
        public Builder setNeedRecord(boolean value) { param.needRecord = value; return this; }
        public Builder setVideoQuality(VideoQuality value) { param.videoQuality = value; return this; }
        public Builder setGop(int value) { param.gop = value; return this; }
        public Builder setFrameRate(int value) { param.frameRate = value; return this; }
        public Builder setVideoBitrate(int value) { param.videoBitrate = value; return this; }
        public Builder setMinVideoDuration(int value) { param.minVideoDuration = value; return this; }
        public Builder setMaxVideoDuration(int value) { param.maxVideoDuration = value; return this; }
        public Builder setMinCropDuration(int value) { param.minCropDuration = value; return this; }
        public Builder setCropMode(VideoDisplayMode value) { param.cropMode = value; return this; }
        public Builder setRecordMode(int value) { param.recordMode = value; return this; }
        public Builder setFilterList(String[] value) { param.filterList = value; return this; }
        public Builder setBeautyLevel(int value) { param.beautyLevel = value; return this; }
        public Builder setBeautyStatus(boolean value) { param.beautyStatus = value; return this; }
        public Builder setCameraType(CameraType value) { param.cameraType = value; return this; }
        public Builder setFlashType(FlashType value) { param.flashType = value; return this; }
        public Builder setNeedClip(boolean value) { param.needClip = value; return this; }
        public Builder setMinDuration(int value) { param.minDuration = value; return this; }
        public Builder setMaxDuration(int value) { param.maxDuration = value; return this; }
        public Builder setSortMode(int value) { param.sortMode = value; return this; }
        public Builder setCropUseGPU(boolean value) { param.cropUseGPU = value; return this; }
        public Builder setVideoCodec(VideoCodecs value) { param.videoCodec = value; return this; }

        public AliyunSnapVideoParam build() {
            return param;
        }
    }
}
