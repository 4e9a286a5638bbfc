// Stand-in for the short-video SDK (not served): the crop screen. It closes at once: given a video_path it answers RESULT_OK with the whole
// video (crop_path, duration, start_time); without one, the user has picked nothing and it
// answers RESULT_CANCELED.
package com.aliyun.svideo.snap.crop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aliyun.svideosdk.common.struct.common.AliyunSnapVideoParam;

public class AliyunVideoCropActivity extends Activity {
    public static boolean sSaveAlbum;

    public static void startCropForResult(Activity activity, int requestCode, AliyunSnapVideoParam param) {
        Intent intent = new Intent(activity, AliyunVideoCropActivity.class);
        intent.putExtra("video_param", param);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("video_path");
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent()
                    .putExtra("crop_path", path)
                    .putExtra("duration", (long) getIntent().getIntExtra("video_duration", 0))
                    .putExtra("start_time", 0L));
        }
        finish();
    }
}
