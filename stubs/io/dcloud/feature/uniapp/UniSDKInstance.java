/*
 * Stand-in for the uni-app host engine (io.dcloud), which loads this plug-in and is not
 * available here. Only the members this plug-in and its host example use.
 */
package io.dcloud.feature.uniapp;

import android.content.Context;

/**
 * One page instance; holds the Context the page's components and modules run in.
 */
public class UniSDKInstance {

    private final Context mContext;

    public UniSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
