/*
 * Holds one full-size map view at a time inside a FrameLayout, starting with a Gaode map and
 * replacing it with a Gaode or Baidu map on switchMapView. mType and mMapView change together, and
 * mMapCallback is kept so that each new map receives it. getMapView hides the map whenever
 * CheckUtil.enable is false.
 */
package com.velrotor.map.mapview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrotor.map.baidu.BaiduMapView;
import com.velrotor.map.base.BaseMapView;
import com.velrotor.map.gaode.GaodeMapView;
import com.velrotor.map.util.CheckUtil;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * 组合地图
 */
public class VelrotorMapView extends FrameLayout {
    /**
     * These are the only values switchMapView acts on; mType starts at 0 to match the Gaode map
     * built in the constructor.
     */
    public static final int TYPE_GAODE_MAP = 0;
    public static final int TYPE_BAIDU_MAP = 1;
    private BaseMapView mMapView = null;
    private int mType = TYPE_GAODE_MAP;
    private UniJSCallback mMapCallback = null;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Keeps ancestors from intercepting while a gesture is in progress and releases that on
        // ACTION_UP; returning false lets every event reach the map child.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            requestDisallowInterceptTouchEvent(false);
        } else {
            requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes events the map child did not handle, so they are not passed up to the parent.
        return true;
    }

    public VelrotorMapView(@NonNull Context context) {
        this(context, null);
    }

    public VelrotorMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VelrotorMapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMapView = new GaodeMapView(context);
        mMapView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mMapView);
    }


    public BaseMapView getMapView() {
        // When the flag is off, callers get null even though a map exists, which turns every
        // component forward into a no-op.
        if (!CheckUtil.enable) {
            return null;
        }
        return mMapView;
    }

    public void setMapCallback(UniJSCallback callback) {
        mMapCallback = callback;
        if (mMapView != null) {
            mMapView.setMapCallback(mMapCallback);
        }
    }

    public void switchMapView(int type) {
        // Returns early so that a repeated type does not rebuild the map.
        if (mType == type) {
            return;
        }
        if (type == TYPE_GAODE_MAP) {
            if (mMapView != null) {
                // The old map is torn down and detached before the new one is added, so the host
                // keeps a single map child.
                mMapView.removeMap();
                removeView(mMapView);
            }
            mMapView = new GaodeMapView(getContext());
            mMapView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            addView(mMapView);
            // Reapplies the stored callback, which is null if script has not set one yet.
            mMapView.setMapCallback(mMapCallback);
            mType = TYPE_GAODE_MAP;
        } else if (type == TYPE_BAIDU_MAP) {
            if (mMapView != null) {
                mMapView.removeMap();
                removeView(mMapView);
            }
            mMapView = new BaiduMapView(getContext());
            mMapView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            addView(mMapView);
            mMapView.setMapCallback(mMapCallback);
            mType = TYPE_BAIDU_MAP;
        }
    }
}
