package com.velrotor.map.util;

import android.content.Context;

import com.zalnetia.bdhl.BuildConfig;

/**
 * Licence check: the map only works inside the app it is licensed to.
 */
public class CheckUtil {

    /**
     * Read by VelrotorMapView.getMapView; false hides the map from every component call.
     */
    public static boolean enable = false;

    private static CheckUtil instance;

    private CheckUtil() {
    }

    public static CheckUtil getInstance() {
        if (instance == null) {
            synchronized (CheckUtil.class) {
                if (instance == null) {
                    instance = new CheckUtil();
                }
            }
        }
        return instance;
    }

    public interface OnResultListener {
        /**
         * @param flag true only inside the licensed app
         * @param data the package name that was checked
         */
        void onResult(boolean flag, String data);
    }

    public void check(Context context, OnResultListener listener) {
        String packageName = context.getPackageName();
        listener.onResult(BuildConfig.APPLICATION_ID.equals(packageName), packageName);
    }
}
