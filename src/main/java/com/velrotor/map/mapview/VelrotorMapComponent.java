/*
 * Exposes the map to uni-app script: each bridge method reads the current BaseMapView from the
 * host VelrotorMapView and forwards its arguments unchanged to the same-named method on that map.
 * The host view is built once in initComponentHostView. setMapCallback and switchMapView go to the
 * host itself rather than to the inner map, because the host decides which map exists and which
 * callback it receives. When the host returns no map, every forwarded call does nothing, and any
 * UniJSCallback passed in is never invoked. Both teardown paths end in removeMap on whichever map
 * is current.
 */
package com.velrotor.map.mapview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velrotor.map.base.BaseMapView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.List;

/**
 * Bridges uni-app JS calls to the VelrotorMapView host. Nearly every method fetches the current
 * BaseMapView on each call instead of caching it, because switchMapView replaces that object; a
 * cached reference would send later calls to a map that has already been removed.
 */
public class VelrotorMapComponent extends UniComponent<VelrotorMapView> {
    /**
     * Passes the SDK instance, parent container and component data straight to UniComponent; no
     * map work happens here, since the map is created inside initComponentHostView.
     */
    public VelrotorMapComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public VelrotorMapView initComponentHostView(@NonNull Context context) {
        // A new host already holds a Gaode map, because the VelrotorMapView constructor adds one.
        VelrotorMapView mapView = new VelrotorMapView(context);
        // MATCH_PARENT on both axes makes the host fill the box the framework gives the component,
        // and the inner map fills the host the same way.
        mapView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        return mapView;
    }


    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Runs after the framework's own teardown; removeMap reaches only the map that is current
        // at this moment, and does nothing when getMapView returns null.
        removeMap();
    }

    @Override
    public void destroy() {
        super.destroy();
        // destroy and onActivityDestroy each call removeMap, so the same map can receive removeMap
        // twice if both fire; what a second call does is up to BaseMapView.removeMap.
        removeMap();
    }

    @UniJSMethod
    public void setMapCallback(UniJSCallback callback) {
        // The callback is stored on the host, not only on the current map, so a later
        // switchMapView hands it to the new map too; this path does not go through getMapView, so
        // it is not skipped when that returns null.
        getHostView().setMapCallback(callback);
    }

    @UniJSMethod
    public void switchMapView(int type) {
        // Passing the type already shown, or a value other than 0 or 1, leaves the current map
        // untouched; any real switch builds a fresh map, and nothing added to the old one is
        // copied across.
        getHostView().switchMapView(type);
    }

    @UniJSMethod
    public void removeMap() {
        // Also callable from script before teardown; later calls still reach the same BaseMapView
        // object, and how it behaves after removeMap is decided by that class.
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.removeMap();
        }
    }

    @UniJSMethod
    public void setMapType(int type) {
        // The type code goes through unchanged, and its meaning belongs to whichever map class is
        // current; nothing here reapplies it to a map created by a later switchMapView, and the
        // same holds for the traffic and gesture settings below.
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.setMapType(type);
        }
    }

    @UniJSMethod
    public void setTrafficEnabled(boolean enable) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.setTrafficEnabled(enable);
        }
    }

    @UniJSMethod
    public void moveCamera(JSONObject jOption) {
        // jOption is forwarded as parsed from JS with no checks here; its keys are read by the
        // current map class.
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.moveCamera(jOption);
        }
    }

    @UniJSMethod
    public void animateCamera(JSONObject jOption, int duration) {
        // duration goes through unchanged; its unit and limits are left to the map class.
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.animateCamera(jOption, duration);
        }
    }

    @UniJSMethod
    public void setRotateGesturesEnabled(boolean enable) {
        // The gesture switches apply only to the map current now, so script must send them again
        // after switching maps.
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.setRotateGesturesEnabled(enable);
        }
    }

    @UniJSMethod
    public void setZoomGesturesEnabled(boolean enable) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.setZoomGesturesEnabled(enable);
        }
    }

    @UniJSMethod
    public void setTiltGesturesEnabled(boolean enable) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.setTiltGesturesEnabled(enable);
        }
    }

    @UniJSMethod
    public void hasMarker(String markerId, UniJSCallback callback) {
        // The answer comes back only through callback; if getMapView returns null, the callback is
        // never called and the script gets no reply.
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.hasMarker(markerId, callback);
        }
    }

    @UniJSMethod
    public void addMarker(JSONObject jOption, UniJSCallback callback) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.addMarker(jOption, callback);
        }
    }

    @UniJSMethod
    public void addMarkers(JSONArray jOptions, final boolean moveToView, UniJSCallback callback) {
        // The whole array and moveToView go through in one call, so how the batch is applied is up
        // to the map class.
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.addMarkers(jOptions, moveToView, callback);
        }
    }

    @UniJSMethod
    public void removeMarker(String markerId) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.removeMarker(markerId);
        }
    }

    @UniJSMethod
    public void removeAllMarkers() {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.removeAllMarkers();
        }
    }

    @UniJSMethod
    public void setMarkerIcon(String markerId, JSONObject jOption) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.setMarkerIcon(markerId, jOption);
        }
    }

    @UniJSMethod
    public void setMarkerText(String markerId, JSONObject jOption) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.setMarkerText(markerId, jOption);
        }
    }

    @UniJSMethod
    public void getMarkerPosition(String markerId, UniJSCallback callback) {
        // The position is delivered only through callback, with the same silent case when no map
        // is available.
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.getMarkerPosition(markerId, callback);
        }
    }

    @UniJSMethod
    public void setMarkerPosition(String markerId, JSONObject jOption) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.setMarkerPosition(markerId, jOption);
        }
    }

    @UniJSMethod
    public void addMoveMarker(String markerId) {
        // Only an id crosses the bridge; this layer does not check that a marker with that id
        // exists.
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.addMoveMarker(markerId);
        }
    }

    @UniJSMethod
    public void addMovePolyline(String moveMarkerId, String polylineId) {
        // Links a moving marker id to a polyline id inside the map class; neither id is checked
        // here, and addFollowPolyline below works the same way.
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.addMovePolyline(moveMarkerId, polylineId);
        }
    }

    @UniJSMethod
    public void addFollowPolyline(String moveMarkerId, String polylineId) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.addFollowPolyline(moveMarkerId, polylineId);
        }
    }

    @UniJSMethod
    public void setFollowPoint(String moveMarkerId, JSONObject jOption) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.setFollowPoint(moveMarkerId, jOption);
        }
    }

    @UniJSMethod
    public void setFollowPoints(List<String> moveMarkerIds, JSONObject jOption) {
        // Fans one jOption out to many moving markers: a null or empty list does nothing, and ids
        // are applied in list order. Example: ids [a, b, a] make three setFollowPoint calls, the
        // last one for a again.
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null && moveMarkerIds != null && moveMarkerIds.size() > 0) {
            for (String moveMarkerId : moveMarkerIds) {
                // The same jOption object goes to each call, so any change the map class makes to
                // it is seen by the next id.
                velrotorMapView.setFollowPoint(moveMarkerId, jOption);
            }
        }
    }

    @UniJSMethod
    public void removeMoveMarker(String markerId) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.removeMoveMarker(markerId);
        }
    }

    @UniJSMethod
    public void removeAllMoveMarkers() {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.removeAllMoveMarkers();
        }
    }

    @UniJSMethod
    public void enableMoveMarkerRotate(String markerId, boolean enable) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.enableMoveMarkerRotate(markerId, enable);
        }
    }

    @UniJSMethod
    public void setMoveMarkerPoints(String markerId, JSONArray jOptions, int duration) {
        // jOptions and duration reach the map class unchanged; units and the handling of an empty
        // array are its own.
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.setMoveMarkerPoints(markerId, jOptions, duration);
        }
    }

    @UniJSMethod
    public void setMoveMarkerPoint(String markerId, JSONObject jOption, int duration) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.setMoveMarkerPoint(markerId, jOption, duration);
        }
    }

    @UniJSMethod
    public void startMoveMarker(String markerId) {
        // Start and stop are plain forwards; any order the map class needs between
        // setMoveMarkerPoints and startMoveMarker is not enforced at this layer.
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.startMoveMarker(markerId);
        }
    }

    @UniJSMethod
    public void stopMoveMarker(String markerId) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.stopMoveMarker(markerId);
        }
    }

    @UniJSMethod
    public void hasPolyline(String polylineId, UniJSCallback callback) {
        // The result is reported only through callback and never arrives when no map is available.
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.hasPolyline(polylineId, callback);
        }
    }

    @UniJSMethod
    public void addPolyline(JSONObject jOption, UniJSCallback callback) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.addPolyline(jOption,callback);
        }
    }

    @UniJSMethod
    public void removePolyline(String polylineId) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.removePolyline(polylineId);
        }
    }

    @UniJSMethod
    public void removeAllPolylines() {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.removeAllPolylines();
        }
    }

    @UniJSMethod
    public void setPolylinePoints(String polylineId, JSONArray jOptions) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.setPolylinePoints(polylineId, jOptions);
        }
    }

    @UniJSMethod
    public void getPolylinePoints(String polylineId, UniJSCallback callback) {
        // Points come back only through callback, so a null map leaves the script without a reply.
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.getPolylinePoints(polylineId, callback);
        }
    }

    @UniJSMethod
    public void setPolylineColor(String polylineId, String color) {
        // The color stays a string here; parsing it is left to the map class.
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.setPolylineColor(polylineId, color);
        }
    }

    @UniJSMethod
    public void setPolylineTexture(String polylineId, JSONObject jOption) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.setPolylineTexture(polylineId, jOption);
        }
    }

    @UniJSMethod
    public void setPolylineWidth(String polylineId, int width) {
        // The width is passed as a plain int with no range check at this layer.
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.setPolylineWidth(polylineId, width);
        }
    }

    @UniJSMethod
    public void addCircle(JSONObject jOption, UniJSCallback callback) {
        // The new circle is reported through callback by the map class; with no map, neither the
        // circle nor the reply is created.
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.addCircle(jOption,callback);
        }
    }

    @UniJSMethod
    public void removeCircle(String circleId) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.removeCircle(circleId);
        }
    }

    @UniJSMethod
    public void removeAllCircles() {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.removeAllCircles();
        }
    }

    @UniJSMethod
    public void getCircleCenter(String circleId, UniJSCallback callback) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.getCircleCenter(circleId, callback);
        }
    }

    @UniJSMethod
    public void setCircleCenter(String circleId, JSONObject jCenter) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.setCircleCenter(circleId, jCenter);
        }
    }

    @UniJSMethod
    public void setCircleFillColor(String circleId, String color) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.setCircleFillColor(circleId, color);
        }
    }

    @UniJSMethod
    public void setCircleRadius(String circleId, int radius) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.setCircleRadius(circleId, radius);
        }
    }

    @UniJSMethod
    public void setCircleStroke(String circleId, int width, String color) {
        // Width and color travel together in one call, so the stroke is set in a single step.
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.setCircleStroke(circleId, width, color);
        }
    }

    @UniJSMethod
    public void addPolygon(JSONObject jOption, UniJSCallback callback) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.addPolygon(jOption,callback);
        }
    }

    @UniJSMethod
    public void removePolygon(String polygonId) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.removePolygon(polygonId);
        }
    }

    @UniJSMethod
    public void removeAllPolygons() {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.removeAllPolygons();
        }
    }

    @UniJSMethod
    public void getPolygonPoints(String polygonId, UniJSCallback callback) {
        // As with polylines, the points are reported only through callback.
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.getPolygonPoints(polygonId, callback);
        }
    }

    @UniJSMethod
    public void setPolygonPoints(String polygonId, JSONArray jOptions) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.setPolygonPoints(polygonId, jOptions);
        }
    }

    @UniJSMethod
    public void setPolygonFillColor(String polygonId, String color) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            velrotorMapView.setPolygonFillColor(polygonId, color);
        }
    }

    @UniJSMethod
    public void setPolygonStroke(String polygonId, int width, String color) {
        BaseMapView velrotorMapView = getHostView().getMapView();
        if (velrotorMapView != null) {
            // Like every other forward here, a null map from getMapView makes this call a no-op.
            velrotorMapView.setPolygonStroke(polygonId, width, color);
        }
    }
}
