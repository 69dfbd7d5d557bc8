/*
 * Gives map views that a uni-app JavaScript layer drives a shared set of entry points for markers,
 * circles, polylines, polygons, camera moves, moving markers and map settings. Every construction
 * path ends in the three-argument constructor, which registers the view with the
 * VelrotorMapManager singleton so it receives Activity lifecycle callbacks. The map operations and
 * lifecycle handlers have empty bodies here, so calling them on this class alone does nothing. A
 * JS callback can be stored in mMapCallback, which is protected.
 */
package com.velrotor.map.base;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velrotor.map.VelrotorMapManager;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class BaseMapView extends FrameLayout implements VelrotorMapManager.OnActivityListener {

    /**
     * Callback into the JS layer; it stays null until setMapCallback is called.
     */
    protected UniJSCallback mMapCallback = null;

    public BaseMapView(Context context) {
        // Chains to the three-argument constructor so registration with the manager happens for
        // this form too.
        this(context, null);
    }

    public BaseMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Registration follows the FrameLayout setup, so the view is already built when it joins
        // the lifecycle listeners.
        super(context, attrs, defStyleAttr);

        //监听Activity生命周期
        VelrotorMapManager.getInstance().addActivityListener(this);
    }

    public Bundle getSavedInstanceState() {
        // State comes from the shared manager, not from this view, so every view sees the same
        // saved Bundle.
        return VelrotorMapManager.getInstance().getSavedInstanceState();
    }

    public void setMapCallback(UniJSCallback callback) {
        mMapCallback = callback;
    }

    public void addMarker(JSONObject options, UniJSCallback callback) {

    }

    public void addMarkers(JSONArray options, boolean moveToView, UniJSCallback callback) {

    }

    public void setMarkerIcon(String id, JSONObject options) {

    }

    public void setMarkerPosition(String id, JSONObject options) {

    }

    public void setMarkerText(String id, JSONObject options) {

    }

    public void getMarkerPosition(String id, UniJSCallback callback) {

    }

    public void removeMarker(String id) {

    }

    public void removeAllMarkers() {

    }

    public void hasMarker(String id, UniJSCallback callback) {

    }

    public void addCircle(JSONObject options, UniJSCallback callback) {

    }

    public void setCircleCenter(String id, JSONObject center) {

    }

    public void setCircleFillColor(String id, String color) {

    }

    public void setCircleStroke(String id, int width, String color) {

    }

    public void setCircleRadius(String id, int radius) {

    }

    public void getCircleCenter(String id, UniJSCallback callback) {

    }

    public void removeCircle(String id) {

    }

    public void removeAllCircles() {

    }

    public void addPolyline(JSONObject options, UniJSCallback callback) {

    }

    public void setPolylinePoints(String id, JSONArray points) {

    }

    public void setPolylineWidth(String id, int width) {

    }

    public void setPolylineColor(String id, String color) {

    }

    public void setPolylineTexture(String id, JSONObject options) {

    }

    public void hasPolyline(String id, UniJSCallback callback) {

    }

    public void getPolylinePoints(String id, UniJSCallback callback) {

    }

    public void removePolyline(String id) {

    }

    public void removeAllPolylines() {

    }

    public void addPolygon(JSONObject options, UniJSCallback callback) {

    }

    public void setPolygonPoints(String id, JSONArray points) {

    }

    public void setPolygonStroke(String id, int width, String color) {

    }

    public void setPolygonFillColor(String id, String color) {

    }

    public void getPolygonPoints(String id, UniJSCallback callback) {

    }

    public void removePolygon(String id) {

    }

    public void removeAllPolygons() {

    }

    public void setMapType(int type) {

    }

    public void setTrafficEnabled(boolean enabled) {

    }

    public void setRotateGesturesEnabled(boolean enabled) {

    }

    public void setTiltGesturesEnabled(boolean enabled) {

    }

    public void setZoomGesturesEnabled(boolean enabled) {

    }

    public void moveCamera(JSONObject options) {

    }

    public void animateCamera(JSONObject options, int duration) {

    }

    public void addMoveMarker(String id) {

    }

    public void setFollowPoint(String id, JSONObject point) {

    }

    public void setMoveMarkerPoint(String id, JSONObject point, int duration) {

    }

    /**
     * The points arrive as a JSON array and the duration in the caller's units; on this class the
     * call does nothing.
     */
    public void setMoveMarkerPoints(String id, JSONArray points, int duration) {

    }

    public void enableMoveMarkerRotate(String id, boolean enabled) {

    }

    public void startMoveMarker(String id) {

    }

    public void stopMoveMarker(String id) {

    }

    public void removeMoveMarker(String id) {

    }

    public void removeAllMoveMarkers() {

    }

    public void removeMap() {

    }

    public void addFollowPolyline(String moveMarkerId, String id) {

    }

    public void addMovePolyline(String moveMarkerId, String id) {

    }

    @Override
    public void onActivityStarted() {
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityStoped() {
    }

    @Override
    public void onActivityDestroyed() {
        //取消Activity的生命周期监听
        VelrotorMapManager.getInstance().addActivityListener(null);
    }

    @Override
    public void onActivitySaveInstanceState(Bundle outState) {

    }
}
