/*
 * Asks the user for camera and microphone access or for file storage access, and reports the
 * outcome through a single OnPermissionListener callback. Each request method first checks which
 * permissions are already held. If none are missing, it calls the listener at once with true.
 * Otherwise it stores the listener in the shared singleton and starts a system request with one
 * request code. The host Activity must forward its onRequestPermissionsResult and onActivityResult
 * calls here so the stored listener gets the answer. On Android 11 and later, file access opens
 * the all-files-access settings screen, and its result is read back in onActivityResult.
 */
package com.velrotor.asvsnap.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * One request code is shared by the runtime permission dialogs and the all-files settings
     * screen. Both result handlers ignore any other code.
     */
    private static final int PERMISSION_REQ_ID = 32;

    private static PermissionUtil instance;

    /**
     * Holds the listener of the latest request that went to the system. A newer request overwrites
     * it, so only the most recent caller hears the result.
     */
    private OnPermissionListener mPermissionListener;

    private PermissionUtil() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static PermissionUtil getInstance() {
        if (instance == null) {
            synchronized (PermissionUtil.class) {
                if (instance == null) {
                    instance = new PermissionUtil();
                }
            }
        }
        return instance;
    }

    public void requestPermissions(Activity context, OnPermissionListener permissionListener) {
        if (context != null) {
            // Only missing permissions are collected. For example, if camera is held but
            // microphone is not, the dialog asks only for RECORD_AUDIO.
            List<String> permissionList = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.RECORD_AUDIO);
            }

            if (permissionList.size() > 0) {
                mPermissionListener = permissionListener;
                ActivityCompat.requestPermissions(context, permissionList.toArray(new String[0]), PERMISSION_REQ_ID);
                // The listener is not called here; the answer arrives later through
                // onRequestPermissionsResult.
                return;
            }
        }
        // Reached when nothing is missing or the context is null. The listener is called
        // immediately and is not stored.
        if (permissionListener != null) {
            permissionListener.onCompleted(true, "");
        }
    }

    public void requestFilePermission(Activity context, OnPermissionListener permissionListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //判断是否有管理所有文件的权限
            if (!Environment.isExternalStorageManager()) {
                mPermissionListener = permissionListener;
                // The package: URI opens the settings page for this app. The outcome comes back
                // through onActivityResult, not through the permission callback.
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivityForResult(intent, PERMISSION_REQ_ID);
                return;
            } else {
                if (permissionListener != null) {
                    permissionListener.onCompleted(true, "");
                }
            }
        } else {
            if (context != null) {
                List<String> permissionList = new ArrayList<>();
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }

                if (permissionList.size() > 0) {
                    mPermissionListener = permissionListener;
                    ActivityCompat.requestPermissions(context, permissionList.toArray(new String[0]), PERMISSION_REQ_ID);
                    return;
                }
            }
            if (permissionListener != null) {
                permissionListener.onCompleted(true, "");
            }
        }
    }

    /**
     * resultCode and data are ignored; the current all-files access state decides the answer.
     * Below Android 11 this method never calls the listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PERMISSION_REQ_ID) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    if (mPermissionListener != null) {
                        mPermissionListener.onCompleted(true, "");
                    }
                } else {
                    if (mPermissionListener != null) {
                        mPermissionListener.onCompleted(false, "存储权限获取失败");
                    }
                }
            }
        }
    }

    /**
     * The first denied entry in array order decides the failure message. For example, grants
     * [GRANTED, DENIED] for [CAMERA, RECORD_AUDIO] give false with the microphone message. A null
     * or empty grant array produces no callback at all.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQ_ID && grantResults != null && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (mPermissionListener != null) {
                        mPermissionListener.onCompleted(false, getPermissionMsg(permissions[i]));
                    }
                    return;
                }
            }
            if (mPermissionListener != null) {
                mPermissionListener.onCompleted(true, "");
            }
        }
    }

    /**
     * Maps the four permissions this class requests to user-facing messages. Any other name gives
     * an empty string.
     */
    private String getPermissionMsg(String per) {
        if (per.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return "存储卡写权限被禁止啦！";
        } else if (per.equals(Manifest.permission.CAMERA)) {
            return "相机权限被禁止啦！";
        } else if (per.equals(Manifest.permission.RECORD_AUDIO)) {
            return "麦克风权限被禁止啦！";
        } else if (per.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return "存储卡读权限被禁止啦！";
        }
        return "";
    }

    /**
     * One callback covers success and failure. err is an empty string whenever isGranted is true.
     */
    public interface OnPermissionListener {
        void onCompleted(boolean isGranted, String err);
    }
}
