/*
 * Exposes video cropping and permission checks to uni-app JavaScript. The two permission methods
 * request storage access first; checkPermissions then asks for the remaining permissions before
 * answering with code 0 or -1. startCrop opens the crop activity in one of two ways: directly on a
 * given file through intent extras, or through an SDK parameter builder filled from the options.
 * It keeps the JS callback in a field. onActivityResult later uses that callback to report the
 * crop result or a cancel. The activity results and permission results are also passed on to the
 * shared PermissionUtil singleton.
 */
package com.velrotor.asvsnap;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.svideo.snap.crop.AliyunVideoCropActivity;
import com.aliyun.svideosdk.common.struct.common.AliyunSnapVideoParam;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;
import com.velrotor.asvsnap.common.ASVConverter;
import com.velrotor.asvsnap.util.CallbackUtil;
import com.velrotor.asvsnap.util.JsonUtil;
import com.velrotor.asvsnap.util.PermissionUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class ASVSnapModule extends UniModule {
    /**
     * Request code that ties the crop activity's result back to this module in onActivityResult.
     */
    private static final int REQUEST_CROP = 28;
    /**
     * Callback of the most recent startCrop call; a second call before a result arrives replaces
     * it, so only the latest caller is answered.
     */
    private UniJSCallback mCropCallback = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the listeners that PermissionUtil holds from the check methods below get
        // their answer.
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 权限检测
     */
    @UniJSMethod
    public void checkPermissions(final UniJSCallback jsCallback) {
        // If the host context is not an Activity, nothing is requested and jsCallback is never
        // invoked.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            final Activity activity = (Activity) mWXSDKInstance.getContext();
            PermissionUtil.getInstance().requestFilePermission(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onCompleted(boolean isGrant, String errorMsg) {
                    // The general permission request runs only after file permission is granted; a
                    // refusal of file access reports -1 without asking for the rest.
                    if (isGrant) {
                        PermissionUtil.getInstance().requestPermissions(activity, new PermissionUtil.OnPermissionListener() {
                            @Override
                            public void onCompleted(boolean isGrant, String errorMsg) {
                                CallbackUtil.onCallback(isGrant ? 0 : -1, errorMsg, jsCallback);
                            }
                        });
                    } else {
                        CallbackUtil.onCallback(-1, errorMsg, jsCallback);
                    }
                }
            });
        }
    }

    @UniJSMethod
    public void checkFilePermission(final UniJSCallback jsCallback) {
        // Same Activity requirement as checkPermissions; this variant stops after the file
        // permission step.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            final Activity activity = (Activity) mWXSDKInstance.getContext();
            PermissionUtil.getInstance().requestFilePermission(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onCompleted(boolean isGrant, String errorMsg) {
                    CallbackUtil.onCallback(isGrant ? 0 : -1, errorMsg, jsCallback);
                }
            });
        }
    }

    /**
     * 裁剪视频
     * @param options {
     *                "saveAlbum":false,          //是否保存到相册
     *                "filePath":"",              //传入时直接裁剪该视频
     *                "duration":10000,
     *                "ratio":2,
     *                "cropMode":1,
     *                "videoQuality":1,
     *                "gop":250,                  //I帧间隔
     *                "frameRate":30,             //帧率
     *                "resolutionMode":3,
     *                "cropAction":0,
     *                "videoCodec":0,             //编码方式
     *                "sortMode":0,
     *                "needRecord":false,
     *                "videoBitrate":"",          //视频码率
     *                "minVideoDuration":"",      //视频最小时长
     *                "maxVideoDuration":"",      //视频最大时长
     *                "minCropDuration":"",       //视频最小裁剪时长
     *                "ratioMode":"",             //视频宽高比
     *                "recordMode":"",            //视频拍摄方式
     *                "filterList":[],            //滤镜列表
     *                "beautyLevel":"",           //美颜程度
     *                "beautyStatus":"",          //美颜状态
     *                "cameraType":"",            //前置还是后置摄像头
     *                "flashType":"",             //闪光灯类型
     *                "needClip":false,           //是否裁剪
     *                "minDuration":"",           //视频最小时长
     *                "maxDuration":"",           //视频最大时长
     *                "cropUseGPU":"",            //使用GPU进行裁剪
     *                "videoCodecs":0,            //编码方式
     *                }
     * @param jsCallback 回调onCropSuccess或onCropCancel
     */
    @UniJSMethod
    public void startCrop(JSONObject options, UniJSCallback jsCallback) {
        // Null options or a non-Activity context make the call a no-op, and no callback is ever
        // fired.
        if (options != null && mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            mCropCallback = jsCallback;
            if (options.containsKey("saveAlbum")) {
                // Static flag on the crop activity, so it is reset to false when the key is absent
                // and no earlier call's value carries over.
                AliyunVideoCropActivity.sSaveAlbum = options.getBooleanValue("saveAlbum");
            } else {
                AliyunVideoCropActivity.sSaveAlbum = false;
            }

            // A given file goes straight to the crop screen through intent extras and returns
            // before the builder path; the builder-only options such as filterList are ignored
            // here.
            if (options.containsKey("filePath")) {
                Intent intent = new Intent(activity, AliyunVideoCropActivity.class);
                intent.putExtra("video_path", options.getString("filePath"));
                // No default is given, so a missing duration is read as 0 by fastjson's
                // getIntValue.
                intent.putExtra("video_duration", options.getIntValue("duration"));
                // JsonUtil supplies the default when the key is missing, e.g. no ratio gives 2 and
                // no gop gives 250, unlike the builder path, which leaves missing keys unset.
                intent.putExtra("video_ratio", JsonUtil.getIntValue(options, "ratio", 2));
                intent.putExtra("crop_mode", VideoDisplayMode.valueOf(JsonUtil.getIntValue(options, "cropMode", 1)));
                intent.putExtra("video_quality", ASVConverter.convertToVideoQuality(JsonUtil.getIntValue(options, "videoQuality", 1)));
                intent.putExtra("video_gop", JsonUtil.getIntValue(options, "gop", 250));
                intent.putExtra("video_framerate", JsonUtil.getIntValue(options, "frameRate", 30));
                intent.putExtra("video_resolution", JsonUtil.getIntValue(options, "resolutionMode", 3));
                intent.putExtra("action", JsonUtil.getIntValue(options, "cropAction", 0));
                intent.putExtra("video_codec", VideoCodecs.getInstanceByValue(JsonUtil.getIntValue(options, "videoCodec", 0)));
                activity.startActivityForResult(intent, REQUEST_CROP);
                return;
            }

            // Without filePath, only the keys that are present reach the builder; the others keep
            // the builder's own defaults, apart from needClip and sortMode, which are set
            // explicitly below.
            AliyunSnapVideoParam.Builder builder = new AliyunSnapVideoParam.Builder();
            if (options.containsKey("resolutionMode")) builder.setResolutionMode(options.getIntValue("resolutionMode"));
            if (options.containsKey("ratioMode")) builder.setRatioMode(options.getIntValue("ratioMode"));
            if (options.containsKey("needRecord")) builder.setNeedRecord(options.getBooleanValue("needRecord"));
            if (options.containsKey("videoQuality")) {
                builder.setVideoQuality(ASVConverter.convertToVideoQuality(options.getIntValue("videoQuality")));
            }
            if (options.containsKey("gop")) builder.setGop(options.getIntValue("gop"));
            if (options.containsKey("frameRate")) builder.setFrameRate(options.getIntValue("frameRate"));
            if (options.containsKey("videoBitrate")) builder.setVideoBitrate(options.getIntValue("videoBitrate"));
            if (options.containsKey("minVideoDuration")) builder.setMinVideoDuration(options.getIntValue("minVideoDuration"));
            if (options.containsKey("maxVideoDuration")) builder.setMaxVideoDuration(options.getIntValue("maxVideoDuration"));
            if (options.containsKey("minCropDuration")) builder.setMinCropDuration(options.getIntValue("minCropDuration"));
            if (options.containsKey("cropMode")) builder.setCropMode(VideoDisplayMode.valueOf(options.getIntValue("cropMode")));
            if (options.containsKey("recordMode")) builder.setRecordMode(options.getIntValue("recordMode"));
            // A present but empty or null filterList sets no filters at all, while a missing key
            // falls back to the shared effectDirs.
            if (options.containsKey("filterList")) {
                JSONArray arr = options.getJSONArray("filterList");
                if (arr != null && arr.size() > 0) {
                    builder.setFilterList(arr.toArray(new String[]{}));
                }
            } else {
                // Can pass null if the background asset copy has not finished yet or found no
                // filters.
                builder.setFilterList(ASVSnapAppProxy.effectDirs);
            }
            if (options.containsKey("beautyLevel")) builder.setBeautyLevel(options.getIntValue("beautyLevel"));
            if (options.containsKey("beautyStatus")) builder.setBeautyStatus(options.getBooleanValue("beautyStatus"));
            if (options.containsKey("cameraType")) builder.setCameraType(ASVConverter.convertCameraType(options.getIntValue("cameraType")));
            if (options.containsKey("flashType")) builder.setFlashType(ASVConverter.convertFlashType(options.getString("flashType")));
            // needClip is forced to false when absent rather than left to the builder default.
            if (options.containsKey("needClip"))  {
                builder.setNeedClip(options.getBooleanValue("needClip"));
            } else {
                builder.setNeedClip(false);
            }
            if (options.containsKey("minDuration")) builder.setMinDuration(options.getIntValue("minDuration"));
            if (options.containsKey("maxDuration")) builder.setMaxDuration(options.getIntValue("maxDuration"));
            // sortMode likewise defaults to 0 when the key is missing.
            if (options.containsKey("sortMode")) builder.setSortMode(options.getIntValue("sortMode"));
            else builder.setSortMode(0);
            if (options.containsKey("cropUseGPU")) builder.setCropUseGPU(options.getBooleanValue("cropUseGPU"));
            if (options.containsKey("videoCodecs")) builder.setVideoCodec(VideoCodecs.getInstanceByValue(options.getIntValue("videoCodecs")));
            // The result comes back to onActivityResult under REQUEST_CROP.
            AliyunVideoCropActivity.startCropForResult(activity, REQUEST_CROP, builder.build());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Permission flows that go through an activity result are forwarded before the crop check,
        // so they are handled for every request code.
        PermissionUtil.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CROP) {
            // A successful result with no data intent, or any result code other than OK and
            // CANCELED, fires no callback.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String cropPath = data.getStringExtra("crop_path");
                // Missing duration or start time extras default to 0.
                long duration = data.getLongExtra("duration", 0);
                long startTime = data.getLongExtra("start_time", 0);

                JSONObject result = new JSONObject();
                result.put("cropPath", cropPath);
                result.put("duration", duration);
                result.put("startTime", startTime);
                // Success reports the cropped file path with its duration and start time under the
                // onCropSuccess event.
                CallbackUtil.onCallback("onCropSuccess", result, mCropCallback);

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancel is reported as onCropCancel with an empty payload to the stored callback.
                CallbackUtil.onCallback("onCropCancel", "", mCropCallback);

            }
        }
    }
}
