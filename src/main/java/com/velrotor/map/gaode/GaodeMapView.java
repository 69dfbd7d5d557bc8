/*
 * Hosts an AMap MapView inside a BaseMapView, so that map commands from the base class reach the
 * Gaode SDK, and sends SDK events back through CallbackUtil to mMapCallback. Markers, polylines,
 * circles and polygons are kept in string-keyed maps, so callers refer to them by id and click
 * events can be turned back into ids. Move-marker wrappers are keyed by the same ids as their
 * markers and are torn down whenever the marker goes. The host must forward the activity lifecycle
 * calls at the end of the class to the embedded MapView. After removeMap clears mMap, add calls
 * report empty ids.
 */
package com.velrotor.map.gaode;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.velrotor.map.base.BaseMapView;
import com.velrotor.map.util.CallbackUtil;
import com.velrotor.map.util.ColorUtil;
import com.velrotor.map.util.MD5Util;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 高德地图视图
 */
public class GaodeMapView extends BaseMapView implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnPolylineClickListener, AMap.OnMapClickListener, AMap.OnMapLongClickListener, AMap.OnMyLocationChangeListener {

    /**
     * Owns the native map widget. It is never reset, so the lifecycle forwarding methods still
     * reach it after removeMap has run.
     */
    private MapView mMapView = null;
    /**
     * Controller taken from mMapView. Code that needs it checks for null first, because getMap may
     * return null and removeMap sets this to null.
     */
    private AMap mMap = null;

    /**
     * Maps caller-visible ids to SDK markers. It is read by id for commands and scanned by
     * identity in getMarkerId for click events.
     */
    private Map<String, com.amap.api.maps.model.Marker> mMarkerMap = new HashMap<String, com.amap.api.maps.model.Marker>();
    /**
     * Holds animation wrappers for markers, keyed by their marker's id. Entries are created lazily
     * by getMoveMarker or addMoveMarker and are destroyed whenever that marker is removed.
     */
    private Map<String, GaodeMapMoveMarker> mMoveMarkerMap = new HashMap<String, GaodeMapMoveMarker>();
    /**
     * Polylines by id. Like markers, they are also scanned by identity, in getPolylineId, so
     * clicks can be reported.
     */
    private Map<String, com.amap.api.maps.model.Polyline> mPolylineMap = new HashMap<String, com.amap.api.maps.model.Polyline>();
    /**
     * Circles by id. No click listener is registered for them, so lookups only go from id to
     * circle.
     */
    private Map<String, com.amap.api.maps.model.Circle> mCircleMap = new HashMap<String, com.amap.api.maps.model.Circle>();
    /**
     * Polygons by id. Lookups only go from id to polygon.
     */
    private Map<String, com.amap.api.maps.model.Polygon> mPolygonMap = new HashMap<String, com.amap.api.maps.model.Polygon>();

    /**
     * Chains to the three-argument constructor with no attributes and style 0.
     */
    public GaodeMapView(Context context) {
        this(context, null);
    }
    public GaodeMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public GaodeMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Gives the converter this context's display metrics before any marker, shape or width is
        // converted below.
        GaodeMapConverter.sDisplayMetrics = context.getResources().getDisplayMetrics();
        mMapView = new MapView(context);
        addView(mMapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // onCreate must run before getMap. It receives whatever saved state the base class holds.
        mMapView.onCreate(getSavedInstanceState());
        mMap = mMapView.getMap();
        if (null != mMap) {
            // Goes through the overriding setters rather than UiSettings directly, so the base
            // class also records the disabled rotate and tilt gestures.
            setRotateGesturesEnabled(false);
            setTiltGesturesEnabled(false);
            mMap.setMyLocationEnabled(true);
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            // Asks for a location update every 2000 ms. Each update reaches onMyLocationChange.
            myLocationStyle.interval(2000);
            // locate continuously, rotate the marker, don't recenter the map
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
            mMap.setMyLocationStyle(myLocationStyle);
            // Starts the camera at the SDK's maximum zoom level.
            mMap.moveCamera(CameraUpdateFactory.zoomTo(mMap.getMaxZoomLevel()));
            // Registers this view for all six event types. Each handler at the end of the class
            // forwards the event to mMapCallback.
            mMap.setOnMapLoadedListener(this);
            mMap.setOnMarkerClickListener(this);
            mMap.setOnPolylineClickListener(this);
            mMap.setOnMapClickListener(this);
            mMap.setOnMapLongClickListener(this);
            mMap.setOnMyLocationChangeListener(this);
        }
    }

    /**
     * Returns null when there is no map, and every caller skips the change in that case.
     */
    private UiSettings getUiSettings() {
        UiSettings uiSettings = null;
        if (null != mMap) {
            uiSettings = mMap.getUiSettings();
        }
        return uiSettings;
    }

    /**
     * Reverse lookup by reference equality over all entries, linear in the number of markers. It
     * returns null for a marker not in mMarkerMap, and onMarkerClick then reports a null id.
     */
    private String getMarkerId(com.amap.api.maps.model.Marker marker) {
        String markerId = null;
        for (String key : mMarkerMap.keySet()) {
            com.amap.api.maps.model.Marker m = mMarkerMap.get(key);
            if (marker == m) {
                markerId = key;
                break;
            }
        }
        return markerId;
    }

    /**
     * Lazily wraps an existing marker on first use. For example, setMoveMarkerPoints("a", ...)
     * works without an earlier addMoveMarker("a") as long as marker "a" exists. It returns null,
     * and callers do nothing, when no marker has that id.
     */
    private GaodeMapMoveMarker getMoveMarker(String markerId) {
        GaodeMapMoveMarker moveMarker = mMoveMarkerMap.get(markerId);
        if (null == moveMarker) {
            com.amap.api.maps.model.Marker marker = mMarkerMap.get(markerId);
            if (null != marker) {
                moveMarker = new GaodeMapMoveMarker(mMap, marker);
                mMoveMarkerMap.put(markerId, moveMarker);
            }
        }
        return moveMarker;
    }

    /**
     * Same identity scan as getMarkerId, used for polyline clicks. It returns null when the
     * polyline is not tracked.
     */
    private String getPolylineId(com.amap.api.maps.model.Polyline polyline) {
        String polylineId = null;
        for (String key : mPolylineMap.keySet()) {
            com.amap.api.maps.model.Polyline p = mPolylineMap.get(key);
            if (polyline == p) {
                polylineId = key;
                break;
            }
        }
        return polylineId;
    }

    @Override
    public void removeMap() {
        // The base class runs first. The map reference and callback are then dropped, so later add
        // calls yield empty ids and later events go to CallbackUtil with a null callback.
        super.removeMap();
        mMap = null;
        mMapCallback = null;
        // These removals work from the stored SDK objects rather than mMap, so they still clear
        // the map overlays after mMap is null.
        removeAllMarkers();
        removeAllPolylines();
        removeAllCircles();
        removeAllPolygons();
    }

    @Override
    public void setMapType(int mapType) {
        super.setMapType(mapType);
        if (null != mMap) {
            // The int is passed unchanged, so callers must supply AMap's own map type constants.
            mMap.setMapType(mapType);
        }
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        super.setTrafficEnabled(enabled);
        if (null != mMap) {
            mMap.setTrafficEnabled(enabled);
        }
    }

    @Override
    public void moveCamera(JSONObject options) {
        super.moveCamera(options);
        if (null != mMap) {
            // The converter turns the JSON options into a CameraUpdate. This is the same
            // conversion animateCamera uses, so both accept the same option shape.
            mMap.moveCamera(GaodeMapConverter.convertToCameraUpdate(options));
        }
    }

    @Override
    public void animateCamera(JSONObject options, int duration) {
        if (null != mMap) {
            // The duration goes straight to AMap. The null cancelable callback means neither
            // completion nor cancellation is reported.
            mMap.animateCamera(GaodeMapConverter.convertToCameraUpdate(options), duration, null);
        }
    }

    @Override
    public void setRotateGesturesEnabled(boolean enabled) {
        super.setRotateGesturesEnabled(enabled);
        UiSettings uiSettings = getUiSettings();
        if (null != uiSettings) {
            uiSettings.setRotateGesturesEnabled(enabled);
        }
    }

    @Override
    public void setZoomGesturesEnabled(boolean enabled) {
        super.setZoomGesturesEnabled(enabled);
        UiSettings uiSettings = getUiSettings();
        if (null != uiSettings) {
            uiSettings.setZoomGesturesEnabled(enabled);
        }
    }

    @Override
    public void setTiltGesturesEnabled(boolean enabled) {
        super.setTiltGesturesEnabled(enabled);
        UiSettings uiSettings = getUiSettings();
        if (null != uiSettings) {
            uiSettings.setTiltGesturesEnabled(enabled);
        }
    }

    @Override
    public void hasMarker(String markerId, UniJSCallback successCallback) {
        super.hasMarker(markerId, successCallback);
        // The callback always receives true or false, and false when the id was never added.
        if (null != successCallback) {
            successCallback.invoke(mMarkerMap.containsKey(markerId));
        }
    }

    @Override
    public void addMarker(JSONObject options, UniJSCallback successCallback) {
        super.addMarker(options, successCallback);
        // Empty string is what the callback receives when the map is missing or the SDK returns no
        // marker.
        String markerId = "";
        if (null != mMap) {
            // The marker is added to the map before its id is chosen, so a duplicate id is found
            // and cleared only after the new marker already exists.
            com.amap.api.maps.model.Marker marker = mMap.addMarker(GaodeMapConverter.convertToMarkerOptions(options));
            if (null != marker) {
                // A supplied markerId is used as is, so a repeated id replaces the marker stored
                // under that id, which is removed first. Without one, a random id is generated.
                if (null != options && options.containsKey("markerId")) {
                    markerId = options.getString("markerId");
                } else {
                    markerId = MD5Util.random();
                }
                // Must come before the put. Run after it, this would remove the new marker. It
                // also stops and destroys any move marker bound to the old marker under this id.
                removeMarker(markerId);
                mMarkerMap.put(markerId, marker);
            }
        }
        if (null != successCallback) {
            successCallback.invoke(markerId);
        }
    }

    @Override
    public void addMarkers(JSONArray options, boolean moveToCenter, UniJSCallback successCallback) {
        super.addMarkers(options, moveToCenter, successCallback);
        // Collects ids in the same order as the markers the SDK returned.
        List<String> markerIds = new ArrayList<String>();
        // If the map is missing or options is null or empty, the callback receives an empty list.
        if (null != mMap && null != options && options.size() > 0) {
            ArrayList<MarkerOptions> markerOptions = new ArrayList<MarkerOptions>();
            for (int i = 0; i < options.size(); i++) {
                // Every option is converted up front, so a null or malformed entry reaches the
                // converter before anything is added.
                markerOptions.add(GaodeMapConverter.convertToMarkerOptions(options.getJSONObject(i)));
            }
            // The returned markers are matched to options by index, which relies on the SDK
            // returning them in option order. Only markers that were actually returned get an id
            // in markerIds.
            ArrayList<com.amap.api.maps.model.Marker> markers = mMap.addMarkers(markerOptions, moveToCenter);
            if (null != markers) {
                // Loops over the returned markers, not the options, so a shorter result list
                // leaves the later options without ids.
                for (int i = 0; i < markers.size(); i++) {
                    String markerId;
                    JSONObject data = options.getJSONObject(i);
                    if (null != data && data.containsKey("markerId")) {
                        markerId = data.getString("markerId");
                    } else {
                        markerId = MD5Util.random();
                    }
                    // Duplicate ids within one batch collapse. For example, two options both with
                    // markerId "x" leave only the second marker on the map, and the callback gets
                    // ["x", "x"].
                    removeMarker(markerId);
                    mMarkerMap.put(markerId, markers.get(i));
                    markerIds.add(markerId);
                }
            }
        }
        if (null != successCallback) {
            successCallback.invoke(markerIds);
        }
    }

    @Override
    public void removeMarker(String markerId) {
        // Unknown ids are ignored silently, both by removeMoveMarker and by the null check below.
        super.removeMarker(markerId);
        // Stops and destroys the wrapper first, so no move marker keeps referring to a marker that
        // has been removed.
        removeMoveMarker(markerId);
        com.amap.api.maps.model.Marker marker = mMarkerMap.get(markerId);
        if (null != marker) {
            marker.remove();
            mMarkerMap.remove(markerId);
        }
    }

    @Override
    public void removeAllMarkers() {
        super.removeAllMarkers();
        // Move markers are torn down first, for the same reason as in removeMarker.
        removeAllMoveMarkers();
        Collection<com.amap.api.maps.model.Marker> markerCollection = mMarkerMap.values();
        // Only the SDK objects are removed while iterating. The map itself is cleared after the
        // loop, so the values view is not modified during iteration.
        for (com.amap.api.maps.model.Marker marker : markerCollection) {
            marker.remove();
        }
        mMarkerMap.clear();
    }

    @Override
    public void setMarkerIcon(String markerId, JSONObject icon) {
        super.setMarkerIcon(markerId, icon);
        com.amap.api.maps.model.Marker marker = mMarkerMap.get(markerId);
        if (null != marker) {
            // The icon JSON goes through the converter. An unknown markerId is a silent no-op.
            marker.setIcon(GaodeMapConverter.convertToBitmapDescriptor(icon));
        }
    }

    @Override
    public void setMarkerText(String markerId, JSONObject markerText) {
        super.setMarkerText(markerId, markerText);
        com.amap.api.maps.model.Marker marker = mMarkerMap.get(markerId);
        if (null != marker) {
            // Text is rendered into a bitmap and set as the icon, so it replaces any icon from
            // setMarkerIcon. Whichever of the two is called last decides what the marker shows.
            marker.setIcon(GaodeMapConverter.convertTextToBitmapDescriptor(markerText));
        }
    }

    @Override
    public void getMarkerPosition(String markerId, UniJSCallback successCallback) {
        super.getMarkerPosition(markerId, successCallback);
        if (null != successCallback) {
            com.amap.api.maps.model.Marker marker = mMarkerMap.get(markerId);
            // An unknown id sends the converter's result for null rather than skipping the
            // callback, so the caller always gets a reply when a callback is given.
            successCallback.invoke(GaodeMapConverter.convertLatLng(null != marker ? marker.getPosition() : null));
        }
    }

    @Override
    public void setMarkerPosition(String markerId, JSONObject position) {
        super.setMarkerPosition(markerId, position);
        com.amap.api.maps.model.Marker marker = mMarkerMap.get(markerId);
        if (null != marker) {
            // The JSON position is converted with the same converter used for camera and follow
            // points.
            marker.setPosition(GaodeMapConverter.convertToLatLng(position));
        }
    }

    /**
     * Eager form of getMoveMarker. It does nothing when the marker does not exist or is already
     * wrapped, so repeated calls keep the first wrapper and its state.
     */
    @Override
    public void addMoveMarker(String markerId) {
        super.addMoveMarker(markerId);
        GaodeMapMoveMarker moveMarker = mMoveMarkerMap.get(markerId);
        if (null == moveMarker) {
            com.amap.api.maps.model.Marker marker = mMarkerMap.get(markerId);
            if (null != marker) {
                moveMarker = new GaodeMapMoveMarker(mMap, marker);
                mMoveMarkerMap.put(markerId, moveMarker);
            }
        }
    }

    @Override
    public void addMovePolyline(String markerId, String polylineId) {
        super.addMovePolyline(markerId, polylineId);
        GaodeMapMoveMarker moveMarker = getMoveMarker(markerId);
        if (null != moveMarker) {
            // An unknown polylineId gives null here, and the null is passed on to the move marker
            // as is.
            com.amap.api.maps.model.Polyline polyline = mPolylineMap.get(polylineId);
            moveMarker.setPolyline(polyline);
        }
    }

    @Override
    public void addFollowPolyline(String markerId, String polylineId) {
        super.addFollowPolyline(markerId, polylineId);
        GaodeMapMoveMarker moveMarker = getMoveMarker(markerId);
        if (null != moveMarker) {
            com.amap.api.maps.model.Polyline polyline = mPolylineMap.get(polylineId);
            // Same lookup as addMovePolyline, but the polyline is handed to setFollowPolyline
            // instead.
            moveMarker.setFollowPolyline(polyline);
        }
    }

    @Override
    public void setFollowPoint(String markerId, JSONObject point) {
        super.setFollowPoint(markerId, point);
        GaodeMapMoveMarker moveMarker = getMoveMarker(markerId);
        if (null != moveMarker) {
            // The follow point is converted from JSON before it is handed to the wrapper.
            moveMarker.setFollowPoint(GaodeMapConverter.convertToLatLng(point));
        }
    }

    @Override
    public void removeMoveMarker(String markerId) {
        super.removeMoveMarker(markerId);
        GaodeMapMoveMarker moveMarker = mMoveMarkerMap.get(markerId);
        if (null != moveMarker) {
            // Movement is stopped before destroy, and the entry is removed last, so a later
            // getMoveMarker for this id builds a fresh wrapper.
            moveMarker.stopMove();
            moveMarker.destroy();
            mMoveMarkerMap.remove(markerId);
        }
    }

    @Override
    public void removeAllMoveMarkers() {
        GaodeMapMoveMarker moveMarker = null;
        // Reached from removeAllMarkers and removeMap. Every wrapper is stopped and destroyed
        // before the map is cleared in one step.
        for (String markerId : mMoveMarkerMap.keySet()) {
            moveMarker = mMoveMarkerMap.get(markerId);
            moveMarker.stopMove();
            moveMarker.destroy();
        }
        mMoveMarkerMap.clear();
    }

    @Override
    public void enableMoveMarkerRotate(String markerId, boolean enable) {
        super.enableMoveMarkerRotate(markerId, enable);
        GaodeMapMoveMarker moveMarker = getMoveMarker(markerId);
        if (null != moveMarker) {
            // Written directly as a field, so it takes effect on the wrapper's next use of the
            // flag and not through a setter.
            moveMarker.enableRotate = enable;
        }
    }

    @Override
    public void setMoveMarkerPoints(String markerId, JSONArray points, int duration) {
        super.setMoveMarkerPoints(markerId, points, duration);
        GaodeMapMoveMarker moveMarker = getMoveMarker(markerId);
        if (null != moveMarker) {
            // Replaces the whole path. The duration is stored separately and applies to the path
            // as a whole.
            moveMarker.setPoints(GaodeMapConverter.convertToLatLngs(points));
            moveMarker.setTotalDuration(duration);
        }
    }

    @Override
    public void setMoveMarkerPoint(String markerId, JSONObject point, int duration) {
        super.setMoveMarkerPoint(markerId, point, duration);
        GaodeMapMoveMarker moveMarker = getMoveMarker(markerId);
        if (null != moveMarker) {
            // Builds a path from the marker's current position to the target. For example, a
            // marker at A with point B gives [A, B]. If either position is null, the path has one
            // point or none.
            List<LatLng> points = new ArrayList<LatLng>();
            LatLng startPoint = moveMarker.getPosition();
            if (null != startPoint) {
                points.add(startPoint);
            }
            LatLng endPoint = GaodeMapConverter.convertToLatLng(point);
            if (null != endPoint) {
                points.add(endPoint);
            }
            // The path and duration replace any earlier path set by setMoveMarkerPoints.
            moveMarker.setPoints(points);
            moveMarker.setTotalDuration(duration);
        }
    }

    @Override
    public void startMoveMarker(String markerId) {
        super.startMoveMarker(markerId);
        GaodeMapMoveMarker moveMarker = getMoveMarker(markerId);
        if (null != moveMarker) {
            // Uses the points and duration set earlier, so setMoveMarkerPoints or
            // setMoveMarkerPoint must be called first.
            moveMarker.startSmoothMove();
        }
    }

    @Override
    public void stopMoveMarker(String markerId) {
        super.stopMoveMarker(markerId);
        GaodeMapMoveMarker moveMarker = getMoveMarker(markerId);
        if (null != moveMarker) {
            // Only halts the movement. The wrapper stays in mMoveMarkerMap and can be started
            // again.
            moveMarker.stopMove();
        }
    }

    @Override
    public void hasPolyline(String polylineId, UniJSCallback successCallback) {
        super.hasPolyline(polylineId, successCallback);
        if (null != successCallback) {
            // Replies true only if the id is currently in mPolylineMap.
            successCallback.invoke(mPolylineMap.containsKey(polylineId));
        }
    }

    @Override
    public void addPolyline(JSONObject options, UniJSCallback successCallback) {
        super.addPolyline(options, successCallback);
        // Empty string is returned when the map is missing or the SDK adds no polyline.
        String polylineId = "";
        if (null != mMap) {
            com.amap.api.maps.model.Polyline polyline = mMap.addPolyline(GaodeMapConverter.convertToPolylineOptions(options));
            if (null != polyline) {
                // Takes the id from options.polylineId when present, otherwise from
                // MD5Util.random().
                if (null != options && options.containsKey("polylineId")) {
                    polylineId = options.getString("polylineId");
                } else {
                    polylineId = MD5Util.random();
                }
                // Stored under its id so that clicks and later setters can find this polyline.
                mPolylineMap.put(polylineId, polyline);
            }
        }
        if (null != successCallback) {
            successCallback.invoke(polylineId);
        }
    }

    @Override
    public void removePolyline(String polylineId) {
        super.removePolyline(polylineId);
        com.amap.api.maps.model.Polyline polyline = mPolylineMap.get(polylineId);
        if (null != polyline) {
            polyline.remove();
            // The entry leaves the map only after the SDK polyline has been removed.
            mPolylineMap.remove(polylineId);
        }
    }

    @Override
    public void removeAllPolylines() {
        super.removeAllPolylines();
        Collection<com.amap.api.maps.model.Polyline> polylineCollection = mPolylineMap.values();
        // The SDK objects are removed first and the map is cleared after the loop.
        for (com.amap.api.maps.model.Polyline polyline : polylineCollection) {
            polyline.remove();
        }
        mPolylineMap.clear();
    }

    @Override
    public void setPolylinePoints(String polylineId, JSONArray points) {
        super.setPolylinePoints(polylineId, points);
        com.amap.api.maps.model.Polyline polyline = mPolylineMap.get(polylineId);
        if (null != polyline) {
            // The whole point list is replaced with the converted JSON array.
            polyline.setPoints(GaodeMapConverter.convertToLatLngs(points));
        }
    }

    @Override
    public void getPolylinePoints(String polylineId, UniJSCallback successCallback) {
        super.getPolylinePoints(polylineId, successCallback);
        if (null != successCallback) {
            com.amap.api.maps.model.Polyline polyline = mPolylineMap.get(polylineId);
            // An unknown id sends the converter's result for a null list, so the callback still
            // fires.
            successCallback.invoke(GaodeMapConverter.convertLatLngs(null != polyline ? polyline.getPoints() : null));
        }
    }

    @Override
    public void setPolylineColor(String polylineId, String color) {
        super.setPolylineColor(polylineId, color);
        com.amap.api.maps.model.Polyline polyline = mPolylineMap.get(polylineId);
        if (null != polyline) {
            // ColorUtil.parseColor accepts #RGB, #RRGGBB, #AARRGGBB, rgb(), rgba() or a named
            // color, and throws for any other string.
            polyline.setColor(ColorUtil.parseColor(color));
        }
    }

    @Override
    public void setPolylineTexture(String polylineId, JSONObject texture) {
        super.setPolylineTexture(polylineId, texture);
        com.amap.api.maps.model.Polyline polyline = mPolylineMap.get(polylineId);
        if (null != polyline) {
            // The texture JSON goes through the same bitmap conversion as marker icons.
            polyline.setCustomTexture(GaodeMapConverter.convertToBitmapDescriptor(texture));
        }
    }

    @Override
    public void setPolylineWidth(String polylineId, int width) {
        super.setPolylineWidth(polylineId, width);
        com.amap.api.maps.model.Polyline polyline = mPolylineMap.get(polylineId);
        if (null != polyline) {
            // The width arrives in dp and is converted to pixels before the SDK sees it.
            polyline.setWidth(GaodeMapConverter.dp2px(width));
        }
    }

    @Override
    public void addCircle(JSONObject options, UniJSCallback successCallback) {
        super.addCircle(options, successCallback);
        String circleId = "";
        if (null != mMap) {
            com.amap.api.maps.model.Circle circle = mMap.addCircle(GaodeMapConverter.convertToCircleOptions(options));
            if (null != circle) {
                // Takes the id from options.circleId when present, otherwise a random one. An
                // empty string is reported when nothing was added.
                if (null != options && options.containsKey("circleId")) {
                    circleId = options.getString("circleId");
                } else {
                    circleId = MD5Util.random();
                }
                mCircleMap.put(circleId, circle);
            }
        }
        if (null != successCallback) {
            successCallback.invoke(circleId);
        }
    }

    @Override
    public void removeCircle(String circleId) {
        super.removeCircle(circleId);
        com.amap.api.maps.model.Circle circle = mCircleMap.get(circleId);
        if (null != circle) {
            circle.remove();
            mCircleMap.remove(circleId);
        }
    }

    @Override
    public void removeAllCircles() {
        super.removeAllCircles();
        Collection<com.amap.api.maps.model.Circle> circleCollection = mCircleMap.values();
        for (com.amap.api.maps.model.Circle circle : circleCollection) {
            circle.remove();
        }
        mCircleMap.clear();
    }

    @Override
    public void getCircleCenter(String circleId, UniJSCallback successCallback) {
        super.getCircleCenter(circleId, successCallback);
        if (null != successCallback) {
            com.amap.api.maps.model.Circle circle = mCircleMap.get(circleId);
            // An unknown id yields the converted null centre rather than no reply.
            successCallback.invoke(GaodeMapConverter.convertLatLng(null != circle ? circle.getCenter() : null));
        }
    }

    @Override
    public void setCircleCenter(String circleId, JSONObject center) {
        super.setCircleCenter(circleId, center);
        com.amap.api.maps.model.Circle circle = mCircleMap.get(circleId);
        if (null != circle) {
            // The centre is converted from JSON before it is applied.
            circle.setCenter(GaodeMapConverter.convertToLatLng(center));
        }
    }

    @Override
    public void setCircleFillColor(String circleId, String color) {
        super.setCircleFillColor(circleId, color);
        com.amap.api.maps.model.Circle circle = mCircleMap.get(circleId);
        if (null != circle) {
            // ColorUtil.parseColor throws for an unrecognized color string.
            circle.setFillColor(ColorUtil.parseColor(color));
        }
    }

    @Override
    public void setCircleRadius(String circleId, int radius) {
        super.setCircleRadius(circleId, radius);
        com.amap.api.maps.model.Circle circle = mCircleMap.get(circleId);
        if (null != circle) {
            // The int is passed to AMap unchanged, and AMap takes circle radii in metres.
            circle.setRadius(radius);
        }
    }

    @Override
    public void setCircleStroke(String circleId, int width, String color) {
        super.setCircleStroke(circleId, width, color);
        com.amap.api.maps.model.Circle circle = mCircleMap.get(circleId);
        if (null != circle) {
            circle.setStrokeWidth(GaodeMapConverter.dp2px(width));
            // The width is converted from dp to px, and the color string goes through
            // ColorUtil.parseColor, which throws on an unrecognized format.
            circle.setStrokeColor(ColorUtil.parseColor(color));
        }
    }

    @Override
    public void addPolygon(JSONObject options, UniJSCallback successCallback) {
        super.addPolygon(options, successCallback);
        String polygonId = "";
        if (null != mMap) {
            com.amap.api.maps.model.Polygon polygon = mMap.addPolygon(GaodeMapConverter.convertToPolygonOptions(options));
            if (null != polygon) {
                // Takes the id from options.polygonId when present, otherwise a random one. An
                // empty string is reported when nothing was added.
                if (null != options && options.containsKey("polygonId")) {
                    polygonId = options.getString("polygonId");
                } else {
                    polygonId = MD5Util.random();
                }
                mPolygonMap.put(polygonId, polygon);
            }
        }
        if (null != successCallback) {
            successCallback.invoke(polygonId);
        }
    }

    @Override
    public void removePolygon(String polygonId) {
        super.removePolygon(polygonId);
        com.amap.api.maps.model.Polygon polygon = mPolygonMap.get(polygonId);
        if (null != polygon) {
            polygon.remove();
            // The entry leaves the map only after the SDK polygon has been removed.
            mPolygonMap.remove(polygonId);
        }
    }

    @Override
    public void removeAllPolygons() {
        super.removeAllPolygons();
        Collection<com.amap.api.maps.model.Polygon> polygonCollection = mPolygonMap.values();
        for (com.amap.api.maps.model.Polygon polygon : polygonCollection) {
            polygon.remove();
        }
        mPolygonMap.clear();
    }

    @Override
    public void getPolygonPoints(String polygonId, UniJSCallback successCallback) {
        super.getPolygonPoints(polygonId, successCallback);
        if (null != successCallback) {
            com.amap.api.maps.model.Polygon polygon = mPolygonMap.get(polygonId);
            // An unknown id sends the converter's result for a null list.
            successCallback.invoke(GaodeMapConverter.convertLatLngs(null != polygon ? polygon.getPoints() : null));
        }
    }

    @Override
    public void setPolygonPoints(String polygonId, JSONArray points) {
        super.setPolygonPoints(polygonId, points);
        com.amap.api.maps.model.Polygon polygon = mPolygonMap.get(polygonId);
        if (null != polygon) {
            // The whole outline is replaced with the converted JSON array.
            polygon.setPoints(GaodeMapConverter.convertToLatLngs(points));
        }
    }

    @Override
    public void setPolygonFillColor(String polygonId, String color) {
        super.setPolygonFillColor(polygonId, color);
        com.amap.api.maps.model.Polygon polygon = mPolygonMap.get(polygonId);
        if (null != polygon) {
            // The fill colour string is parsed the same way as circle fill colours.
            polygon.setFillColor(ColorUtil.parseColor(color));
        }
    }

    @Override
    public void setPolygonStroke(String polygonId, int width, String color) {
        super.setPolygonStroke(polygonId, width, color);
        com.amap.api.maps.model.Polygon polygon = mPolygonMap.get(polygonId);
        if (null != polygon) {
            polygon.setStrokeWidth(GaodeMapConverter.dp2px(width));
            // The width is converted from dp to px, and the color string goes through
            // ColorUtil.parseColor, which throws on an unrecognized format.
            polygon.setStrokeColor(ColorUtil.parseColor(color));
        }
    }

    @Override
    public void onActivityResumed() {
        // The host must forward its activity's lifecycle. Without these calls the embedded MapView
        // does not pause, resume, release itself or save its state.
        mMapView.onResume();
    }

    @Override
    public void onActivityPaused() {
        mMapView.onPause();
    }

    @Override
    public void onActivityDestroyed() {
        mMapView.onDestroy();
    }

    @Override
    public void onActivitySaveInstanceState(Bundle outState) {
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onMapLoaded() {
        // Each handler sends the event name and its payload through
        // CallbackUtil.onKeepAliveCallback, so mMapCallback can receive many events over time.
        CallbackUtil.onKeepAliveCallback("onMapLoaded", null, mMapCallback);
    }

    @Override
    public boolean onMarkerClick(com.amap.api.maps.model.Marker marker) {
        // The payload is the caller's id for the marker, or null if the marker is untracked.
        // Returning true tells AMap the click was handled, so the SDK's default marker click
        // behaviour is skipped.
        CallbackUtil.onKeepAliveCallback("onMarkerClick", getMarkerId(marker), mMapCallback);
        return true;
    }

    @Override
    public void onPolylineClick(com.amap.api.maps.model.Polyline polyline) {
        // Reports the caller's id for the polyline, or null if the polyline is untracked.
        CallbackUtil.onKeepAliveCallback("onPolylineClick", getPolylineId(polyline), mMapCallback);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The tapped coordinate is converted to JSON the same way marker positions are.
        CallbackUtil.onKeepAliveCallback("onMapClick", GaodeMapConverter.convertLatLng(latLng), mMapCallback);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // Same payload as onMapClick, under a different event name.
        CallbackUtil.onKeepAliveCallback("onMapLongClick", GaodeMapConverter.convertLatLng(latLng), mMapCallback);
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Null locations are dropped, and only latitude and longitude are forwarded. Updates
        // arrive at the 2000 ms interval set in the constructor.
        if (null != location) {
            JSONObject position = new JSONObject();
            position.put("latitude", location.getLatitude());
            position.put("longitude", location.getLongitude());
            CallbackUtil.onKeepAliveCallback("onMyLocationChange", position, mMapCallback);
        }
    }

}
