/*
 * Sets up the plugin when the host app starts: it registers the upload and crop modules and the
 * recorder view with the uni-app engine, then initialises the HTTP client and the short-video SDK
 * core. Last, it copies bundled assets on a background thread. When that copy finishes, the main
 * thread builds the static effectDirs table of filter folder paths. The crop module reads that
 * table, so effectDirs stays null until the copy has finished and the filter folder holds at least
 * one entry.
 */
package com.velrotor.asvsnap;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.aliyun.common.httpfinal.QupaiHttpFinal;
import com.aliyun.common.utils.StorageUtils;
import com.aliyun.svideo.base.http.EffectService;
import com.aliyun.sys.AlivcSdkCore;
import com.taobao.weex.common.WXException;
import com.velrotor.asvsnap.common.SnapCommon;
import com.velrotor.asvsnap.recorder.AliSVideoRecorderComponent;
import com.velrotor.asvsnap.recorder.AliSVideoRecorderModule;
import com.velrotor.asvsnap.upload.VODSVideoUploadModule;
import com.velrotor.asvsnap.upload.VODUploadModule;

import io.dcloud.feature.uniapp.UniSDKEngine;
import io.dcloud.weex.AppHookProxy;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * AlivcSdkCore初始化相关
 */

public class ASVSnapAppProxy implements AppHookProxy {
    /**
     * Filter directory paths shared with the crop module; null until initAssetPath finds a
     * non-empty filter folder, and slot 0 is always null.
     */
    public static String[] effectDirs;
    
    @Override
    public void onCreate(Application application) {
        // A registration failure is only printed, so the SDK setup below still runs even if a
        // module name could not be registered.
        try {
            UniSDKEngine.registerUniModule("VOD-Upload", VODUploadModule.class);
            UniSDKEngine.registerUniModule("VOD-SVideoUpload", VODSVideoUploadModule.class);

            UniSDKEngine.registerUniModule("ASV-Crop", ASVSnapModule.class);
            UniSDKEngine.registerUniModule("ASV-Recorder", AliSVideoRecorderModule.class);

            UniSDKEngine.registerUniComponent("asv_recorder_view", AliSVideoRecorderComponent.class);
        } catch (WXException e) {
            e.printStackTrace();
        }

        QupaiHttpFinal.getInstance().initOkHttpFinal();
        AlivcSdkCore.register(application);
        AlivcSdkCore.setLogLevel(AlivcSdkCore.AlivcLogLevel.AlivcLogWarn);
        EffectService.setAppInfo(
                application.getResources().getString(R.string.app_name),
                application.getPackageName(),
                "1.0",
                1L);
        // Runs asynchronously, so onCreate returns before the assets exist and effectDirs is still
        // unset at that point.
        copyAssets(application);
    }

    private static void copyAssets(Context context) {
        // The thread-pool executor lets the copy run in parallel with other AsyncTasks instead of
        // queuing behind them on the serial executor.
        new CopyAssetsTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 资产复制任务
     */
    private static class CopyAssetsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Held weakly so the pending task does not keep the context alive; if it has been
         * collected, both the copy and the path setup are skipped.
         */
        WeakReference<Context> weakReference;

        public CopyAssetsTask(Context context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (weakReference != null) {
                Context context = weakReference.get();
                if (context != null) SnapCommon.copyAll(context);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            //复制完资产后回调
            if (weakReference != null) {
                Context context = weakReference.get();
                // onPostExecute runs on the main thread after doInBackground, so the filter folder
                // is read only after the copy has returned.
                if (context != null) initAssetPath(context);

            }
        }
    }

    /**
     * 初始化资产资源path
     */
    private static void initAssetPath(Context context) {
        String sdDir = StorageUtils.getCacheDirectory(context).getAbsolutePath()
                + File.separator + "AliyunDemo" + File.separator;
        File file = new File(new File(sdDir), "filter");
        String[] list = file.list();
        // An unreadable or empty filter folder returns early and leaves effectDirs as it was, null
        // if it was never set.
        if (list == null || list.length == 0) {
            return;
        }
        String[] filterName = new String[]{
                "柔柔", "优雅", "红润", "阳光", "海蓝", "炽黄", "浓烈", "闪耀",
                "朝阳", "经典", "粉桃", "雪梨", "鲜果", "麦茶", "灰白",
                "波普", "光圈", "海盐", "黑白", "胶片", "焦黄", "蓝调", "迷糊",
                "思念", "素描", "鱼眼", "马赛克", "模糊"
        };
        // One extra slot so each name i goes to index i+1; the 28 names give an array of 29, with
        // index 0 left null.
        effectDirs = new String[filterName.length + 1];
        effectDirs[0] = null;
        for (int i = 0; i < filterName.length; i++) {
            effectDirs[i + 1] = file.getPath() + "/" + filterName[i];
        }
    }
}
