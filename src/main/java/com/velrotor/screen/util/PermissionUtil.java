/*
 * Asks for audio, microphone, notification-policy and storage permissions, then reports the result
 * through one listener callback, from a single lazily created instance. Each request method first
 * checks what is already granted; if nothing is missing it calls the listener at once with
 * success. Otherwise it stores the listener and starts a system request tagged with request code
 * 32. The host activity must forward its onRequestPermissionsResult and onActivityResult calls
 * here, where that code is matched and the stored listener is called.
 */
package com.velrotor.screen.util;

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

//权限申请
public class PermissionUtil {
    /**
     * Both the runtime permission dialogs and the all-files settings screen use this code, so both
     * result methods filter on it.
     */
    private static final int PERMISSION_REQ_ID = 32;

    private static PermissionUtil instance = null;
    /**
     * Kept between a request and its result callback, and replaced only when a request actually
     * goes to the system; immediate successes call the passed listener directly.
     */
    private OnPermissionListener mPermissionListener;

    private PermissionUtil() {


    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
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

    /**
     * With a null activity no checks run and the listener is told everything is granted.
     */
    public void requestPermissions(Activity activity, OnPermissionListener mPermissionListener) {
        if (null != activity) {
            List<String> list = new ArrayList<>();
            //音频权限
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.MODIFY_AUDIO_SETTINGS)
                    != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);

            }
            //麦克风权限
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {

                list.add(Manifest.permission.RECORD_AUDIO);
            }
            ///通知权限 api23
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_NOTIFICATION_POLICY)
                    != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M
            ) {
                // Only requested on API 23 and above, although the grant check runs on every
                // version.
                list.add(Manifest.permission.ACCESS_NOTIFICATION_POLICY);
            }

            if (list.size() > 0) {
                // Saved before the system request so that onRequestPermissionsResult can reach it;
                // the return then skips the immediate success call below.
                this.mPermissionListener = mPermissionListener;
                ActivityCompat.requestPermissions(activity, list.toArray(new String[0]), PERMISSION_REQ_ID);
                return;
            }
        }
        if (mPermissionListener != null) {
            mPermissionListener.onCompleted(true, "");
        }
    }

    /**
     * On Android 11 and above, this opens this package's all-files access settings page instead of
     * a runtime dialog, and the answer arrives through onActivityResult. Older versions ask for
     * read and write storage at runtime.
     */
    public void requestFilePermission(Activity activity, OnPermissionListener mPermissionListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {  ///Android 11 及以上：所有文件访问权限
            if (!Environment.isExternalStorageManager()) {
                this.mPermissionListener = mPermissionListener;
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent,PERMISSION_REQ_ID);

            }else {
                if (mPermissionListener != null) {
                    mPermissionListener.onCompleted(true, "");
                }
                return;
            }
        } else {
            if (null != activity) {
                List<String> list = new ArrayList<>();
                //文件写权限
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                }
                //文件读权限
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (list.size() > 0) {
                    this.mPermissionListener = mPermissionListener;
                    ActivityCompat.requestPermissions(activity, list.toArray(new String[0]), PERMISSION_REQ_ID);
                    return;
                }

            }
            if (mPermissionListener != null) {
                mPermissionListener.onCompleted(true, "");
            }
        }
    }

    /**
     * resultCode and data are ignored; the outcome is read again from isExternalStorageManager,
     * and on versions before Android 11 a matching result gives no callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == PERMISSION_REQ_ID){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                if (Environment.isExternalStorageManager()) {
                    if (mPermissionListener != null) {
                        mPermissionListener.onCompleted(true, "");
                    }
                } else {
                    if(mPermissionListener!=null){
                        mPermissionListener.onCompleted(false, "存储权限获取失败");
                    }
                }
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, which Android delivers when the request is interrupted, ends here
        // without calling the listener.
        if (requestCode != PERMISSION_REQ_ID || grantResults == null || grantResults.length <= 0)
            return;

        // Only the first denial is reported: for RECORD_AUDIO and MODIFY_AUDIO_SETTINGS with
        // results GRANTED and DENIED, the listener gets false and an empty message, because
        // MODIFY_AUDIO_SETTINGS has no text.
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

    /**
     * 获取拒绝的权限的提示信息
     *
     * @param permission
     * @return
     */
    private String getPermissionMsg(String permission) {
        // Permissions without a case here, such as MODIFY_AUDIO_SETTINGS or
        // ACCESS_NOTIFICATION_POLICY, fall through to an empty message.
        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return "存储卡写权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.CAMERA)) {
            return "相机权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            return "麦克风权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return "存储卡读权限被禁止啦！";
        }
        return "";
    }

    public interface OnPermissionListener {
        /**
         * Success always comes with an empty message; failure carries the denied permission's
         * text, which may be empty, or the storage failure text.
         */
        public void onCompleted(boolean isAllGranted, String deniedPermissionMsg);
    }
}
