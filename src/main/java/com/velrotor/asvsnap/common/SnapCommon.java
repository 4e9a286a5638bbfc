/*
 * Copies an assets folder tree into the SDK's cache directory by walking it recursively. It makes
 * a directory for each asset path that lists children and streams every other path into a file.
 */
package com.velrotor.asvsnap.common;

import android.content.Context;
import android.content.res.AssetManager;

import com.aliyun.common.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SnapCommon {
    private static final String ASSETS_DIR = "AliyunDemo";

    /**
     * Copies the assets folder AliyunDemo into the SDK's cache directory, where
     * ASVSnapAppProxy.initAssetPath looks for the filters.
     */
    public static void copyAll(Context context) {
        try {
            copy(context.getAssets(), ASSETS_DIR, new File(StorageUtils.getCacheDirectory(context), ASSETS_DIR));
        } catch (IOException e) {
            // Any IOException ends the whole copy where it happened; files copied before it stay.
            e.printStackTrace();
        }
    }

    private static void copy(AssetManager assets, String path, File target) throws IOException {
        String[] children = assets.list(path);
        // AssetManager.list returns an empty array for a plain file, so only a non-empty listing
        // is taken as a folder; an empty folder falls through to open and fails.
        if (children != null && children.length > 0) {
            target.mkdirs();
            for (String child : children) {
                copy(assets, path + "/" + child, new File(target, child));
            }
            return;
        }
        try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
