package com.velrotor.example;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velrotor.map.VelrotorMapModule;
import com.velrotor.map.mapview.VelrotorMapComponent;
import com.velrotor.map.util.CheckUtil;

import io.dcloud.PandoraEntryActivity;
import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKEngine;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the uni-app host's part, as an app page would use the plug-in: not a test, it asserts
 * nothing. Run with: mvn -Pexample test
 * It runs as its own app, not the licensed one, so the licence check refuses: CheckUtil.enable is
 * false and the map calls print nothing back. The module's calls are not gated and do print.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    private static UniJSCallback printer(String name) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println(name + " -> " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }

    @Test
    public void run() throws Exception {
        // 1. the plug-in descriptor names the hook; the host calls it at application start
        JSONObject android = JSON.parseObject(new String(Files.readAllBytes(Paths.get("package.json"))))
                .getJSONObject("_dp_nativeplugin").getJSONObject("android");
        Application application = RuntimeEnvironment.getApplication();
        ((UniAppHookProxy) Class.forName(android.getString("hooksClass")).getDeclaredConstructor().newInstance()).onCreate(application);

        // 2. the host's activity
        Activity activity = Robolectric.buildActivity(PandoraEntryActivity.class).setup().get();
        UniSDKInstance instance = new UniSDKInstance(activity);

        // 3. a page with <velrotor_map_view>
        VelrotorMapComponent map = (VelrotorMapComponent) UniSDKEngine.getComponent("velrotor_map_view")
                .getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                .newInstance(instance, new AbsVContainer(), new AbsComponentData());
        map.createView();
        map.setMapCallback(printer("mapCallback"));
        map.addMarker(JSON.parseObject("{\"markerId\":\"m1\",\"position\":{\"latitude\":39.9,\"longitude\":116.4}}"), printer("addMarker"));
        map.addPolyline(JSON.parseObject("{\"points\":[{\"latitude\":39.9,\"longitude\":116.4},{\"latitude\":39.91,\"longitude\":116.41}],\"color\":\"#FF0000\"}"), printer("addPolyline"));
        map.getMarkerPosition("m1", printer("getMarkerPosition"));
        System.out.println("map calls made: addMarker, addPolyline, getMarkerPosition"
                + (CheckUtil.enable ? "" : " (no reply: the licence check refused this app)"));

        // 4. the module named in the descriptor
        VelrotorMapModule module = (VelrotorMapModule) Class.forName(android.getJSONArray("plugins").getJSONObject(0).getString("class"))
                .getDeclaredConstructor().newInstance();
        module.mUniSDKInstance = instance;
        module.mWXSDKInstance = instance;
        module.checkLocationPermission(printer("checkLocationPermission"));
        // the user allows both; the host relays the activity's result to the module
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(application).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        JSONObject point = JSON.parseObject("{\"latitude\":39.9,\"longitude\":116.4}");
        System.out.println("convertPointFromGPS -> " + module.convertPointFromGPS(point));
        JSONArray points = JSON.parseArray("[{\"latitude\":31.23,\"longitude\":121.47},{\"latitude\":39.9,\"longitude\":116.4}]");
        System.out.println("convertPointsFromGPS -> " + module.convertPointsFromGPS(points));

        // 5. the licence check's outcome for this app
        System.out.println("CheckUtil.enable = " + CheckUtil.enable + " (" + application.getPackageName() + " is not the licensed app)");
    }
}
