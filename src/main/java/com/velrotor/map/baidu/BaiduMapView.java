/*
 * Embeds a Baidu MapView in the base map container and turns JSON options, string ids and JS
 * callbacks from the uni-app bridge into Baidu SDK overlay calls. Markers, move-marker
 * controllers, polylines, circles and polygons are kept in id-keyed maps. Each id comes from the
 * options or from MD5Util.random, and callers use it to reach the overlay later. Map clicks,
 * marker and polyline taps, map load and location fixes are sent back to JS through CallbackUtil
 * with mMapCallback. Location fixes and orientation-sensor readings share the current lat, lon,
 * accuracy and direction fields, so each can rebuild a complete MyLocationData. The host must
 * forward Activity lifecycle calls, and removeMap releases sensors, location updates and overlays.
 */
package com.velrotor.map.baidu;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.velrotor.map.base.BaseMapView;
import com.velrotor.map.util.CallbackUtil;
import com.velrotor.map.util.ColorUtil;
import com.velrotor.map.util.MD5Util;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view registers itself in the constructor as the SDK's map, marker and polyline listener and
 * as the sensor listener, so all those events arrive on this object.
 */
public class BaiduMapView extends BaseMapView implements SensorEventListener, BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMapClickListener, BaiduMap.OnMapDoubleClickListener, BaiduMap.OnMapLongClickListener,
        BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    /**
     * Created in the constructor and never reassigned; the lifecycle forwarders dereference it
     * without a null check.
     */
    private MapView mMapView = null;
    /**
     * Can be null if getMap returned null, so every SDK call below is guarded by a null check or
     * goes through getUiSettings.
     */
    private BaiduMap mMap = null;
    /**
     * Holds the ids returned to JS by addMarker and addMarkers; getMarkerId searches it in reverse
     * to turn a tapped Marker back into its id.
     */
    private Map<String, Marker> mMarkerMap = new HashMap<>();
    /**
     * Keyed by the same ids as mMarkerMap; each controller wraps the Marker stored under that id
     * and is stopped before it is dropped.
     */
    private Map<String, BaiduMapMoveMarker> mMoveMarkerMap = new HashMap<>();
    /**
     * Also the source for addMovePolyline and addFollowPolyline, which look up polylines here by
     * id.
     */
    private Map<String, Polyline> mPolylineMap = new HashMap<>();
    private Map<String, Circle> mCircleMap = new HashMap<>();
    private Map<String, Polygon> mPolygonMap = new HashMap<>();

    private LocationClient mLocationClient = null;
    private SensorManager mSensorManager = null;
    /**
     * The latest fix's accuracy, direction and position are shared between the location listener
     * and onSensorChanged; both build MyLocationData from them. Before the first fix, latitude and
     * longitude are still 0.0.
     */
    private float mCurrentAccracy;
    private Double lastX = 0.0;
    private float mCurrentDirection = 0;
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;

    public BaiduMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Set before any converter call in this constructor, because BaiduMapConverter.dp2px and
        // the bitmap builders read these static metrics.
        BaiduMapConverter.sDisplayMetrics = context.getResources().getDisplayMetrics();
        mMapView = new MapView(context);
        // MATCH_PARENT in both directions, so the SDK view fills this container.
        mMapView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mMapView);

        // onCreate runs before getMap, and any state saved by the base class is handed to the SDK
        // here.
        mMapView.onCreate(context, getSavedInstanceState());
        mMap = mMapView.getMap();
        if (mMap != null) {
            // Goes through the overridden setters, not UiSettings directly, so the base class
            // records the same disabled state the SDK gets.
            setRotateGesturesEnabled(false);
            setTiltGesturesEnabled(false);
            mMap.setMyLocationEnabled(true);
            // NORMAL mode with direction shown (true) and the default location icon (null).
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
            mMap.setMyLocationConfiguration(config);
            // The first camera is at the SDK's maximum zoom level until moveCamera or
            // animateCamera changes it.
            mMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mMap.getMaxZoomLevel()));
            // Events from here on go to mMapCallback, which the base class owns and which
            // removeMap later clears.
            mMap.setOnMapLoadedCallback(this);
            mMap.setOnMapClickListener(this);
            mMap.setOnMapDoubleClickListener(this);
            mMap.setOnMapLongClickListener(this);
            mMap.setOnMarkerClickListener(this);
            mMap.setOnPolylineClickListener(this);
        }

        mLocationClient = new LocationClient(context);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // A scan span of 1000 ms asks for a location update about once per second.
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        // The listener is registered before start so the first fix is delivered to it.
        mLocationClient.registerLocationListener(mLocationListener);
        mLocationClient.start();

        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor at UI rate feeds onSensorChanged, which drives the heading arrow.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Goes through the two-argument constructor to the three-argument one with a null AttributeSet
     * and defStyle 0.
     */
    public BaiduMapView(Context context) {
        this(context, null);
    }

    public BaiduMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Returns null while there is no map; the gesture setters then change only the base-class
     * state.
     */
    private UiSettings getUiSettings() {
        return mMap != null ? mMap.getUiSettings() : null;
    }

    /**
     * Linear search over all tracked markers. It returns null for a Marker that was never stored,
     * so onMarkerClick then reports a null id.
     */
    private String getMarkerId(Marker marker) {
        for (String key : mMarkerMap.keySet()) {
            if (marker == mMarkerMap.get(key)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Creates and caches a move controller on first use, which is why move calls need no explicit
     * addMoveMarker first. It returns null when the id has no tracked marker, and callers then do
     * nothing.
     */
    private BaiduMapMoveMarker getMoveMarker(String markerId) {
        BaiduMapMoveMarker marker = mMoveMarkerMap.get(markerId);
        if (marker == null) {
            Marker baiduMarker = mMarkerMap.get(markerId);
            if (baiduMarker != null) {
                marker = new BaiduMapMoveMarker(mMap, baiduMarker);
                mMoveMarkerMap.put(markerId, marker);
            }
        }
        return marker;
    }

    /**
     * Linear reverse lookup like getMarkerId; it yields null for polylines not stored in
     * mPolylineMap.
     */
    private String getPolylineId(Polyline polyline) {
        for (String key : mPolylineMap.keySet()) {
            if (polyline == mPolylineMap.get(key)) {
                return key;
            }
        }
        return null;
    }

    /**
     * The sensor and location client are stopped first so no new heading or fix is pushed to the
     * map during teardown. mMapView itself is not destroyed here; onActivityDestroyed does that.
     */
    @Override
    public void removeMap() {
        super.removeMap();

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (mMap != null) {
            mMap.setMyLocationEnabled(false);
        }

        // The callback is cleared before the overlays are removed, so later map events are not
        // forwarded to it.
        mMapCallback = null;

        // removeAllMarkers also stops every move controller before removing the markers they
        // drive.
        removeAllMarkers();
        removeAllPolylines();
        removeAllCircles();
        removeAllPolygons();
    }

    @Override
    public void setMapType(int type) {
        super.setMapType(type);

        if (mMap != null) {
            // The int goes to BaiduMap.setMapType unchanged, so it must be one of the SDK's map
            // type values.
            mMap.setMapType(type);
        }
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        super.setTrafficEnabled(enabled);

        if (mMap != null) {
            mMap.setTrafficEnabled(enabled);
        }
    }

    @Override
    public void moveCamera(JSONObject update) {
        super.moveCamera(update);

        if (mMap != null) {
            // Applied at once with no animation; animateCamera converts the same JSON and animates
            // over duration milliseconds.
            mMap.setMapStatus(BaiduMapConverter.convertToMapStatusUpdate(update));
        }
    }

    @Override
    public void animateCamera(JSONObject update, int duration) {
        if (mMap != null) {
            // Only the SDK is updated here; the base-class moveCamera hook is not called for
            // animated moves.
            mMap.animateMapStatus(BaiduMapConverter.convertToMapStatusUpdate(update), duration);
        }
    }

    @Override
    public void setRotateGesturesEnabled(boolean value) {
        super.setRotateGesturesEnabled(value);

        UiSettings settings = getUiSettings();
        if (settings != null) {
            settings.setRotateGesturesEnabled(value);
        }
    }

    @Override
    public void setZoomGesturesEnabled(boolean value) {
        super.setZoomGesturesEnabled(value);

        UiSettings settings = getUiSettings();
        if (settings != null) {
            settings.setZoomGesturesEnabled(value);
        }
    }

    @Override
    public void setTiltGesturesEnabled(boolean value) {
        super.setTiltGesturesEnabled(value);

        UiSettings settings = getUiSettings();
        if (settings != null) {
            // Baidu names tilt "overlooking", so the tilt setting is mapped onto that gesture.
            settings.setOverlookingGesturesEnabled(value);
        }
    }

    @Override
    public void hasMarker(String markerId, UniJSCallback callback) {
        super.hasMarker(markerId, callback);

        // Answered from the local registry, so it tells only whether this view still tracks the
        // id, not what the SDK holds.
        if (callback != null) callback.invoke(mMarkerMap.containsKey(markerId));
    }

    @Override
    public void addMarker(JSONObject options, UniJSCallback callback) {
        super.addMarker(options, callback);

        String markerId = "";
        if (mMap != null) {
            // The overlay is added before the id is chosen; if the map is null or addOverlay
            // returns null, the callback gets "".
            Marker marker = (Marker) mMap.addOverlay(BaiduMapConverter.convertToMarkerOptions(options));
            if (marker != null) {
                if (options != null && options.containsKey("markerId")) {
                    markerId = options.getString("markerId");
                } else {
                    markerId = MD5Util.random();
                }

                // Calling removeMarker first means a reused id replaces the old marker: it is
                // removed from the map and its move controller is stopped. For example, adding
                // markerId "a" twice leaves only the second marker.
                removeMarker(markerId);
                mMarkerMap.put(markerId, marker);
            }
        }

        // Called even on failure, with the empty id.
        if (callback != null) callback.invoke(markerId);
    }

    @Override
    public void addMarkers(JSONArray markers, boolean moveToView, UniJSCallback callback) {
        super.addMarkers(markers, moveToView, callback);

        List<String> markerIds = new ArrayList<>();
        // With no map or an empty array, nothing is added and the callback gets an empty list.
        if (mMap != null && markers != null && markers.size() > 0) {
            List<OverlayOptions> options = new ArrayList<>();
            for (int i = 0; i < markers.size(); i++) {
                options.add(BaiduMapConverter.convertToMarkerOptions(markers.getJSONObject(i)));
            }

            // One batched call. Index i of the returned overlays is paired with index i of the
            // input array for id lookup, so the two lists must stay in the same order.
            List<Overlay> overlays = mMap.addOverlays(options);
            if (overlays != null) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int i = 0; i < overlays.size(); i++) {
                    Marker marker = (Marker) overlays.get(i);
                    if (moveToView) {
                        // The bounds collect only the markers added in this call, not ones that
                        // were already on the map.
                        builder.include(marker.getPosition());
                    }

                    JSONObject markerOptions = markers.getJSONObject(i);
                    String markerId = "";
                    if (markerOptions != null && markerOptions.containsKey("markerId")) {
                        markerId = markerOptions.getString("markerId");
                    } else {
                        markerId = MD5Util.random();
                    }
                    // As in addMarker, a repeated id removes the marker previously stored under it
                    // before the new one is stored.
                    removeMarker(markerId);
                    mMarkerMap.put(markerId, marker);
                    markerIds.add(markerId);
                }

                if (moveToView) {
                    // Adds 30 dp of padding, converted to pixels, on all four sides so edge
                    // markers are not drawn against the view border.
                    int padding = BaiduMapConverter.dp2px(30);
                    mMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), padding, padding, padding, padding));
                }
            }
        }

        if (callback != null) {
            callback.invoke(markerIds);
        }
    }

    @Override
    public void removeMarker(String markerId) {
        super.removeMarker(markerId);

        // The move controller is stopped first, so it stops driving a marker that is about to
        // disappear; an unknown id changes nothing.
        removeMoveMarker(markerId);

        Marker marker = mMarkerMap.get(markerId);
        if (marker != null) {
            marker.remove();
            mMarkerMap.remove(markerId);
        }
    }

    @Override
    public void removeAllMarkers() {
        super.removeAllMarkers();

        // Controllers are stopped and cleared before their markers are removed, mirroring
        // removeMarker.
        removeAllMoveMarkers();

        for (Marker marker : mMarkerMap.values()) {
            marker.remove();
        }
        mMarkerMap.clear();
    }

    @Override
    public void setMarkerIcon(String markerId, JSONObject icon) {
        super.setMarkerIcon(markerId, icon);

        Marker marker = mMarkerMap.get(markerId);
        if (marker != null) {
            // The icon is replaced in place; the marker keeps its id, position and any move
            // controller.
            marker.setIcon(BaiduMapConverter.convertToBitmapDescriptor(icon));
        }
    }

    @Override
    public void setMarkerText(String markerId, JSONObject options) {
        super.setMarkerText(markerId, options);

        Marker marker = mMarkerMap.get(markerId);
        if (marker != null) {
            // The text is drawn into a bitmap that becomes the icon, so it replaces any image icon
            // set earlier.
            marker.setIcon(BaiduMapConverter.convertTextToBitmapDescriptor(options));
        }
    }

    @Override
    public void getMarkerPosition(String markerId, UniJSCallback callback) {
        super.getMarkerPosition(markerId, callback);

        if (callback != null) {
            Marker marker = mMarkerMap.get(markerId);
            // For an unknown id, convertLatLng gets null, and the callback gets whatever the
            // converter returns for that.
            callback.invoke(BaiduMapConverter.convertLatLng(marker != null ? marker.getPosition() : null));
        }
    }

    @Override
    public void setMarkerPosition(String markerId, JSONObject latlng) {
        super.setMarkerPosition(markerId, latlng);

        Marker marker = mMarkerMap.get(markerId);
        if (marker != null) {
            marker.setPosition(BaiduMapConverter.convertToLatLng(latlng));
        }
    }

    @Override
    public void addMoveMarker(String markerId) {
        super.addMoveMarker(markerId);

        // An existing controller is kept, with its points and state, rather than replaced; nothing
        // happens when the id has no marker.
        if (!mMoveMarkerMap.containsKey(markerId)) {
            Marker marker = mMarkerMap.get(markerId);
            if (marker != null) {
                BaiduMapMoveMarker moveMarker = new BaiduMapMoveMarker(mMap, marker);
                mMoveMarkerMap.put(markerId, moveMarker);
            }
        }
    }

    @Override
    public void addMovePolyline(String markerId, String polylineId) {
        super.addMovePolyline(markerId, polylineId);

        BaiduMapMoveMarker marker = getMoveMarker(markerId);
        if (marker != null) {
            // An unknown polylineId passes null to setPolyline.
            marker.setPolyline(mPolylineMap.get(polylineId));
        }
    }

    @Override
    public void addFollowPolyline(String markerId, String polylineId) {
        super.addFollowPolyline(markerId, polylineId);

        BaiduMapMoveMarker marker = getMoveMarker(markerId);
        if (marker != null) {
            // Same lookup as addMovePolyline: an unknown polyline id passes null.
            marker.setFollowPolyline(mPolylineMap.get(polylineId));
        }
    }

    @Override
    public void setFollowPoint(String markerId, JSONObject point) {
        super.setFollowPoint(markerId, point);

        BaiduMapMoveMarker marker = getMoveMarker(markerId);
        if (marker != null) {
            marker.setFollowPoint(BaiduMapConverter.convertToLatLng(point));
        }
    }

    @Override
    public void removeMoveMarker(String markerId) {
        super.removeMoveMarker(markerId);

        // Only the controller is stopped and dropped; the marker stays on the map and in
        // mMarkerMap.
        BaiduMapMoveMarker marker = mMoveMarkerMap.get(markerId);
        if (marker != null) {
            marker.stopMove();
            mMoveMarkerMap.remove(markerId);
        }
    }

    @Override
    public void removeAllMoveMarkers() {
        // Stops each controller without removing its marker.
        for (BaiduMapMoveMarker marker : mMoveMarkerMap.values()) {
            marker.stopMove();
        }
        mMoveMarkerMap.clear();
    }

    @Override
    public void enableMoveMarkerRotate(String markerId, boolean enabled) {
        super.enableMoveMarkerRotate(markerId, enabled);

        BaiduMapMoveMarker marker = getMoveMarker(markerId);
        if (marker != null) {
            // Writes the controller's public flag directly; like the other move calls, it creates
            // the controller if none exists yet.
            marker.enableRotate = enabled;
        }
    }

    @Override
    public void setMoveMarkerPoints(String markerId, JSONArray points, int ms) {
        super.setMoveMarkerPoints(markerId, points, ms);

        BaiduMapMoveMarker marker = getMoveMarker(markerId);
        if (marker != null) {
            // The converted point list and the duration ms are both passed to the controller; the
            // movement itself starts only with startMoveMarker.
            marker.setPoints(BaiduMapConverter.convertToLatLngs(points), ms);
        }
    }

    @Override
    public void setMoveMarkerPoint(String markerId, JSONObject point, int ms) {
        super.setMoveMarkerPoint(markerId, point, ms);

        BaiduMapMoveMarker marker = getMoveMarker(markerId);
        if (marker != null) {
            // A single target point with its duration ms.
            marker.setPoint(BaiduMapConverter.convertToLatLng(point), ms);
        }
    }

    @Override
    public void startMoveMarker(String markerId) {
        super.startMoveMarker(markerId);

        BaiduMapMoveMarker marker = getMoveMarker(markerId);
        if (marker != null) {
            // Uses whatever points or target were set earlier on the same controller.
            marker.startSmoothMove();
        }
    }

    @Override
    public void stopMoveMarker(String markerId) {
        super.stopMoveMarker(markerId);

        // Because getMoveMarker creates controllers lazily, stopping a marker that never moved
        // creates a controller for it first.
        BaiduMapMoveMarker marker = getMoveMarker(markerId);
        if (marker != null) {
            marker.stopMove();
        }
    }

    @Override
    public void hasPolyline(String polylineId, UniJSCallback callback) {
        super.hasPolyline(polylineId, callback);

        if (callback != null) callback.invoke(mPolylineMap.containsKey(polylineId));
    }

    @Override
    public void addPolyline(JSONObject options, UniJSCallback callback) {
        super.addPolyline(options, callback);

        String polylineId = "";
        if (mMap != null) {
            // The id comes from polylineId or MD5Util.random, as for markers. The callback gets ""
            // when the map is null or the overlay is not created.
            Polyline polyline = (Polyline) mMap.addOverlay(BaiduMapConverter.convertToPolylineOptions(options));
            if (polyline != null) {
                if (options != null && options.containsKey("polylineId")) {
                    polylineId = options.getString("polylineId");
                } else {
                    polylineId = MD5Util.random();
                }

                // put replaces any entry already stored under this id in the registry.
                mPolylineMap.put(polylineId, polyline);
            }
        }

        if (callback != null) callback.invoke(polylineId);
    }

    @Override
    public void removePolyline(String polylineId) {
        super.removePolyline(polylineId);

        // An unknown id is ignored.
        Polyline polyline = mPolylineMap.get(polylineId);
        if (polyline != null) {
            polyline.remove();
            mPolylineMap.remove(polylineId);
        }
    }

    @Override
    public void removeAllPolylines() {
        super.removeAllPolylines();

        for (Polyline polyline : mPolylineMap.values()) {
            polyline.remove();
        }
        mPolylineMap.clear();
    }

    @Override
    public void setPolylinePoints(String polylineId, JSONArray points) {
        super.setPolylinePoints(polylineId, points);

        Polyline polyline = mPolylineMap.get(polylineId);
        if (polyline != null) {
            // The converter output replaces all the points of the existing polyline.
            polyline.setPoints(BaiduMapConverter.convertToLatLngs(points));
        }
    }

    @Override
    public void getPolylinePoints(String polylineId, UniJSCallback callback) {
        super.getPolylinePoints(polylineId, callback);

        if (callback != null) {
            Polyline polyline = mPolylineMap.get(polylineId);
            // A null polyline for an unknown id is passed to convertLatLngs, and the callback gets
            // whatever it returns for null.
            callback.invoke(BaiduMapConverter.convertLatLngs(polyline != null ? polyline.getPoints() : null));
        }
    }

    @Override
    public void setPolylineColor(String polylineId, String color) {
        super.setPolylineColor(polylineId, color);

        Polyline polyline = mPolylineMap.get(polylineId);
        if (polyline != null) {
            // ColorUtil.parseColor throws for strings it cannot parse, such as an empty string or a
            // malformed hex value.
            polyline.setColor(ColorUtil.parseColor(color));
        }
    }

    @Override
    public void setPolylineTexture(String polylineId, JSONObject texture) {
        super.setPolylineTexture(polylineId, texture);

        Polyline polyline = mPolylineMap.get(polylineId);
        if (polyline != null) {
            // The texture goes through the same bitmap conversion as marker icons.
            polyline.setTexture(BaiduMapConverter.convertToBitmapDescriptor(texture));
        }
    }

    @Override
    public void setPolylineWidth(String polylineId, int width) {
        super.setPolylineWidth(polylineId, width);

        Polyline polyline = mPolylineMap.get(polylineId);
        if (polyline != null) {
            // The width is given in dp and converted to pixels before it reaches the SDK.
            polyline.setWidth(BaiduMapConverter.dp2px(width));
        }
    }

    @Override
    public void addCircle(JSONObject options, UniJSCallback callback) {
        super.addCircle(options, callback);

        String circleId = "";
        if (mMap != null) {
            // The id comes from circleId in the options or MD5Util.random; the callback gets "" if
            // no circle is created.
            Circle circle = (Circle) mMap.addOverlay(BaiduMapConverter.convertToCircleOptions(options));
            if (circle != null) {
                if (options != null && options.containsKey("circleId")) {
                    circleId = options.getString("circleId");
                } else {
                    circleId = MD5Util.random();
                }

                mCircleMap.put(circleId, circle);
            }
        }

        if (callback != null) callback.invoke(circleId);
    }

    @Override
    public void removeCircle(String circleId) {
        super.removeCircle(circleId);

        // Unknown ids are ignored.
        Circle circle = mCircleMap.get(circleId);
        if (circle != null) {
            circle.remove();
            mCircleMap.remove(circleId);
        }
    }

    @Override
    public void removeAllCircles() {
        super.removeAllCircles();

        // Each circle is removed from the map before the registry is cleared.
        for (Circle circle : mCircleMap.values()) {
            circle.remove();
        }
        mCircleMap.clear();
    }

    @Override
    public void getCircleCenter(String circleId, UniJSCallback callback) {
        super.getCircleCenter(circleId, callback);

        if (callback != null) {
            Circle circle = mCircleMap.get(circleId);
            // A null center for an unknown id is passed to the converter.
            callback.invoke(BaiduMapConverter.convertLatLng(circle != null ? circle.getCenter() : null));
        }
    }

    @Override
    public void setCircleCenter(String circleId, JSONObject center) {
        super.setCircleCenter(circleId, center);

        Circle circle = mCircleMap.get(circleId);
        if (circle != null) {
            circle.setCenter(BaiduMapConverter.convertToLatLng(center));
        }
    }

    @Override
    public void setCircleFillColor(String circleId, String color) {
        super.setCircleFillColor(circleId, color);

        Circle circle = mCircleMap.get(circleId);
        if (circle != null) {
            // The color string goes through ColorUtil.parseColor, as for polylines.
            circle.setFillColor(ColorUtil.parseColor(color));
        }
    }

    @Override
    public void setCircleRadius(String circleId, int radius) {
        super.setCircleRadius(circleId, radius);

        Circle circle = mCircleMap.get(circleId);
        if (circle != null) {
            // The radius is passed unconverted (the SDK measures a circle's radius in metres),
            // while the stroke widths in this class go through dp2px.
            circle.setRadius(radius);
        }
    }

    @Override
    public void setCircleStroke(String circleId, int width, String color) {
        super.setCircleStroke(circleId, width, color);

        Circle circle = mCircleMap.get(circleId);
        if (circle != null) {
            // The stroke width is converted from dp, and the color string must be parseable by
            // ColorUtil.parseColor.
            circle.setStroke(new Stroke(BaiduMapConverter.dp2px(width), ColorUtil.parseColor(color)));
        }
    }

    @Override
    public void addPolygon(JSONObject options, UniJSCallback callback) {
        super.addPolygon(options, callback);

        String polygonId = "";
        if (mMap != null) {
            // The id comes from polygonId in the options or MD5Util.random; the callback gets ""
            // if no polygon is created.
            Polygon polygon = (Polygon) mMap.addOverlay(BaiduMapConverter.convertToPolygonOptions(options));
            if (polygon != null) {
                if (options != null && options.containsKey("polygonId")) {
                    polygonId = options.getString("polygonId");
                } else {
                    polygonId = MD5Util.random();
                }

                mPolygonMap.put(polygonId, polygon);
            }
        }

        if (callback != null) callback.invoke(polygonId);
    }

    @Override
    public void removePolygon(String polygonId) {
        super.removePolygon(polygonId);

        // An unknown id is ignored.
        Polygon polygon = mPolygonMap.get(polygonId);
        if (polygon != null) {
            polygon.remove();
            mPolygonMap.remove(polygonId);
        }
    }

    @Override
    public void removeAllPolygons() {
        super.removeAllPolygons();

        // Each polygon is removed from the map before the registry is cleared.
        for (Polygon polygon : mPolygonMap.values()) {
            polygon.remove();
        }
        mPolygonMap.clear();
    }

    @Override
    public void getPolygonPoints(String polygonId, UniJSCallback callback) {
        super.getPolygonPoints(polygonId, callback);

        if (callback != null) {
            Polygon polygon = mPolygonMap.get(polygonId);
            // A null list for an unknown id is passed to convertLatLngs.
            callback.invoke(BaiduMapConverter.convertLatLngs(polygon != null ? polygon.getPoints() : null));
        }
    }

    @Override
    public void setPolygonPoints(String polygonId, JSONArray points) {
        super.setPolygonPoints(polygonId, points);

        Polygon polygon = mPolygonMap.get(polygonId);
        if (polygon != null) {
            // The converter output replaces the whole vertex list.
            polygon.setPoints(BaiduMapConverter.convertToLatLngs(points));
        }
    }

    @Override
    public void setPolygonFillColor(String polygonId, String color) {
        super.setPolygonFillColor(polygonId, color);

        Polygon polygon = mPolygonMap.get(polygonId);
        if (polygon != null) {
            // The color must be parseable by ColorUtil.parseColor.
            polygon.setFillColor(ColorUtil.parseColor(color));
        }
    }

    @Override
    public void setPolygonStroke(String polygonId, int width, String color) {
        super.setPolygonStroke(polygonId, width, color);

        Polygon polygon = mPolygonMap.get(polygonId);
        if (polygon != null) {
            // As with circles, the width is converted from dp and the color is parsed by
            // ColorUtil.
            polygon.setStroke(new Stroke(BaiduMapConverter.dp2px(width), ColorUtil.parseColor(color)));
        }
    }

    @Override
    public void onActivityResumed() {
        // MapView depends on these forwarded lifecycle calls; the host must deliver resume, pause,
        // destroy and save-state events for the map to render and release correctly.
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
        // Writes the SDK's state into the Activity bundle; onCreate in the constructor reads saved
        // state back from the base class.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For the orientation sensor, DATA_X is the azimuth in degrees. For example, with lastX at
        // 10.0 a reading of 10.8 is ignored, while 11.5 updates the heading and sets lastX to
        // 11.5.
        double x = event.values[SensorManager.DATA_X];
        // lastX holds the last direction pushed to the map, so the 1-degree threshold is measured
        // from it and a slow turn still redraws the heading once it adds up to more than 1.0.
        if (Math.abs(x - lastX) > 1.0 && mMap != null) {
            lastX = x;
            mCurrentDirection = (float) x;
            // Reuses the last fix's position and accuracy, so only the heading changes on the map.
            // Before any fix arrives, the position sent is 0.0, 0.0.
            MyLocationData data = new MyLocationData.Builder().accuracy(mCurrentAccracy).direction(mCurrentDirection).latitude(mCurrentLat).longitude(mCurrentLon).build();
            mMap.setMyLocationData(data);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onMapLoaded() {
        // Sent under the name "onMapLoaded" with no payload.
        CallbackUtil.onKeepAliveCallback("onMapLoaded", null, mMapCallback);
    }

    @Override
    public void onMapClick(LatLng latlng) {
        CallbackUtil.onKeepAliveCallback("onMapClick", BaiduMapConverter.convertLatLng(latlng), mMapCallback);
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
        // A POI tap is reported under the same "onMapClick" name as a plain tap, using the POI's
        // position.
        CallbackUtil.onKeepAliveCallback("onMapClick", BaiduMapConverter.convertLatLng(mapPoi.getPosition()), mMapCallback);
    }

    @Override
    public void onMapDoubleClick(LatLng latlng) {
        CallbackUtil.onKeepAliveCallback("onMapDoubleClick", BaiduMapConverter.convertLatLng(latlng), mMapCallback);
    }

    @Override
    public void onMapLongClick(LatLng latlng) {
        CallbackUtil.onKeepAliveCallback("onMapLongClick", BaiduMapConverter.convertLatLng(latlng), mMapCallback);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        CallbackUtil.onKeepAliveCallback("onMarkerClick", getMarkerId(marker), mMapCallback);
        // Returns false so the marker click is not consumed and the SDK's default handling still
        // runs.
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        CallbackUtil.onKeepAliveCallback("onPolylineClick", getPolylineId(polyline), mMapCallback);
        // As with markers, returns false to leave the polyline click unconsumed.
        return false;
    }

    /**
     * Receives fixes from mLocationClient, about once per second given the scan span. A fix is
     * ignored entirely, shared fields included, when the location is null or the map is null.
     */
    private BDAbstractLocationListener mLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && mMap != null) {
                mCurrentLat = location.getLatitude();
                mCurrentLon = location.getLongitude();
                // The fix's radius serves as the accuracy and is kept so onSensorChanged can reuse
                // it.
                mCurrentAccracy = location.getRadius();
                // Uses the latest sensor direction, so a new position keeps the current heading
                // arrow.
                MyLocationData data = new MyLocationData.Builder().accuracy(location.getRadius()).direction(mCurrentDirection).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                mMap.setMyLocationData(data);

                JSONObject info = new JSONObject();
                info.put("latitude", location.getLatitude());
                info.put("longitude", location.getLongitude());
                // JS receives only latitude and longitude under "onMyLocationChange"; accuracy and
                // direction are not included.
                CallbackUtil.onKeepAliveCallback("onMyLocationChange", info, mMapCallback);
            }
        }
    };
}
