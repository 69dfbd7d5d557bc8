/*
 * Stand-in for the uni-app host engine (io.dcloud), which loads this plug-in and is not
 * available here. Only the members this plug-in and its host example use.
 */
package io.dcloud.feature.uniapp;

import android.app.Application;

/**
 * Hook named by hooksClass in the plug-in's package.json; the host calls it at application start.
 */
public interface UniAppHookProxy {

    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
