/*
 * Exposes to uni-app JavaScript a location permission request and conversion of GPS points into
 * the AMap coordinate system. Permission requests go through the PermissionUtil singleton. It
 * receives the system's answer through this module's onRequestPermissionsResult and then reports
 * to the JS callback. The conversion methods turn JSON points into LatLng with GaodeMapConverter,
 * run AMap's CoordinateConverter, and convert the result back to JSON.
 */
package com.velrotor.map;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.velrotor.map.gaode.GaodeMapConverter;
import com.velrotor.map.util.CallbackUtil;
import com.velrotor.map.util.PermissionUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class VelrotorMapModule extends UniModule {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result on lets the listener registered in checkLocationPermission receive
        // it.
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @UniJSMethod
    public void checkLocationPermission(UniJSCallback jsCallback) {
        // When the context is not an Activity, no request is made and jsCallback is never invoked.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            PermissionUtil.getInstance().requestPermissions(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onCompleted(boolean isAllGranted, String permissions) {
                    // The callback gets code 0 when every permission was granted and -1 otherwise,
                    // together with the permissions string PermissionUtil reports.
                    CallbackUtil.onCallback(isAllGranted ? 0 : -1,
                            permissions, jsCallback);
                }
            });
        }
    }

    /**
     * With uiThread set to false, the method runs on the calling JS thread and its return value
     * goes straight back to JavaScript.
     */
    @UniJSMethod(uiThread = false)
    public JSONObject convertPointFromGPS(JSONObject point) {
        CoordinateConverter converter = new CoordinateConverter(mUniSDKInstance.getContext());
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(GaodeMapConverter.convertToLatLng(point));
        LatLng desLatLng = converter.convert();
        return GaodeMapConverter.convertLatLng(desLatLng);
    }

    @UniJSMethod(uiThread = false)
    public JSONArray convertPointsFromGPS(JSONArray points) {
        JSONArray pointArray = new JSONArray();
        // A null or empty input yields an empty array, not null.
        if (points != null && points.size() > 0) {
            CoordinateConverter converter = new CoordinateConverter(mUniSDKInstance.getContext());
            for (int i = 0; i < points.size(); i++) {
                JSONObject pointItem = points.getJSONObject(i);
                // One converter is reused for every point, and its source type is set again before
                // each coord and convert call. Output element i corresponds to input element i.
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(GaodeMapConverter.convertToLatLng(pointItem));
                LatLng desLatLng = converter.convert();
                pointArray.add(GaodeMapConverter.convertLatLng(desLatLng));
            }
        }
        return pointArray;
    }
}
