/*
 * Hooks the uni-app host's application startup to register the map view component, initialise the
 * Baidu map SDK with GCJ-02 coordinates, and run a check whose reported flag becomes
 * CheckUtil.enable. It also watches activity lifecycles, but only those of the host's entry
 * activity. Each of that activity's events is forwarded to the VelrotorMapManager singleton, which
 * passes it on to its registered listeners. The creation bundle is stored in the manager so map
 * code can read it later.
 */
package com.velrotor.map;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.velrotor.map.mapview.VelrotorMapComponent;
import com.velrotor.map.util.CheckUtil;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKEngine;

public class VelrotorMapAppProxy implements UniAppHookProxy {

    @Override
    public void onCreate(Application application) {
        // If registration fails, the error is only printed, so the SDK setup below still runs.
        try {
            // 注册插件组件
            UniSDKEngine.registerUniComponent("velrotor_map_view", VelrotorMapComponent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The SDK is initialised with the application context before its coordinate type is set.
        SDKInitializer.initialize(application);
        // 使用国测局坐标系
        SDKInitializer.setCoordType(CoordType.GCJ02);

        // enable is set to true before the check starts, and the flag the check reports then
        // overwrites it. Until the listener fires, code reading enable sees true.
        CheckUtil.enable = true;
        CheckUtil.getInstance().check(application, new CheckUtil.OnResultListener() {
            @Override
            public void onResult(boolean flag, String data) {
                CheckUtil.enable = flag;
            }
        });

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // The match is on the exact class name, so other activities, including subclasses
                // of the entry activity, are ignored. A null activity is also skipped.
                if (activity != null && "io.dcloud.PandoraEntryActivity".equals(activity.getClass().getName())) {
                    // Android passes null here when the activity starts fresh and a bundle when it
                    // is recreated, and each call replaces the previously stored value.
                    VelrotorMapManager.getInstance().setSavedInstanceState(bundle);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity != null && "io.dcloud.PandoraEntryActivity".equals(activity.getClass().getName())) {
                    VelrotorMapManager.getInstance().onActivityStarted();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity != null && "io.dcloud.PandoraEntryActivity".equals(activity.getClass().getName())) {
                    VelrotorMapManager.getInstance().onActivityResumed();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity != null && "io.dcloud.PandoraEntryActivity".equals(activity.getClass().getName())) {
                    VelrotorMapManager.getInstance().onActivityPaused();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity != null && "io.dcloud.PandoraEntryActivity".equals(activity.getClass().getName())) {
                    VelrotorMapManager.getInstance().onActivityStoped();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                if (activity != null && "io.dcloud.PandoraEntryActivity".equals(activity.getClass().getName())) {
                    // The bundle Android is about to persist is handed to listeners, so anything
                    // they put into it is saved with the activity.
                    VelrotorMapManager.getInstance().onActivitySaveInstanceState(bundle);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity != null && "io.dcloud.PandoraEntryActivity".equals(activity.getClass().getName())) {
                    VelrotorMapManager.getInstance().onActivityDestroyed();
                }
            }
        });
    }

    @Override
    public void onSubProcessCreate(Application application) {

    }
}
