package com.velrotor.map.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the location permissions and reports the outcome once.
 */
public class PermissionUtil {

    private static final int REQUEST_CODE = 1001;

    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private static PermissionUtil instance;

    private OnPermissionListener mListener;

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

    public interface OnPermissionListener {
        /**
         * @param isAllGranted true when every permission is granted
         * @param permissions  the denied permissions, comma-joined; empty when all are granted
         */
        void onCompleted(boolean isAllGranted, String permissions);
    }

    /**
     * Reports at once when all are granted; else asks the activity for the denied ones and reports
     * from onRequestPermissionsResult, which the host relays.
     */
    public void requestPermissions(Activity activity, OnPermissionListener listener) {
        List<String> denied = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onCompleted(true, "");
        } else {
            mListener = listener;
            activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mListener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        OnPermissionListener listener = mListener;
        mListener = null;
        listener.onCompleted(denied.isEmpty(), String.join(",", denied));
    }
}
