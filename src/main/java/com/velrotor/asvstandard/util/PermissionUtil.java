package com.velrotor.asvstandard.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for the permissions the recorder needs, the ones the plugin's manifest declares.
 */
public class PermissionUtil {

    private static final int REQUEST_PERMISSIONS = 30;

    private static volatile PermissionUtil instance;

    /**
     * The request waiting for onRequestPermissionsResult; a new request replaces it.
     */
    private OnPermissionListener mListener = null;
    private List<String> mRequested = new ArrayList<>();

    private PermissionUtil() {
    }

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

    public void requestPermissions(Activity activity, OnPermissionListener listener) {
        // Below Android 6 every permission is granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (listener != null) {
                listener.onCompleted(true, "");
            }
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : getPermissions()) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onCompleted(true, "");
            }
            return;
        }
        mListener = listener;
        mRequested = missing;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS || mListener == null) {
            return;
        }
        // A request the user cancelled comes back with empty arrays, so every asked permission
        // without a granted result counts as refused.
        List<String> results = Arrays.asList(permissions);
        List<String> refused = new ArrayList<>();
        for (String permission : mRequested) {
            int index = results.indexOf(permission);
            if (index < 0 || index >= grantResults.length || grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                refused.add(permission);
            }
        }
        OnPermissionListener listener = mListener;
        mListener = null;
        listener.onCompleted(refused.isEmpty(), TextUtils.join(",", refused));
    }

    private List<String> getPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.RECORD_AUDIO);
        // From Android 13 the storage permissions are never granted; the recorder saves through
        // the media store and its own folders there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return permissions;
    }

    public interface OnPermissionListener {
        void onCompleted(boolean granted, String msg);
    }
}
