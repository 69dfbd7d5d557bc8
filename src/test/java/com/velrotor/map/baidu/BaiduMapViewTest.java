/*
 * Tests the Baidu map view through VelrotorMapComponent: switching map kinds, and markers,
 * polylines, circles and polygons kept by id. It also covers animated marker moves with a trail,
 * location fixes sent to the map callback, and settings and camera. Each test builds a component
 * on a fresh activity, with CheckUtil.enable forced true and the event recorder attached, then
 * selects Baidu with switchMapView(1). State the component does not report, the BaiduMap in mMap
 * and the overlay maps, is read from the view's private fields by name through TestHost.field.
 * Posted work and animations run by advancing the paused main looper, not by waiting.
 */
package com.velrotor.map.baidu;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.velrotor.map.TestHost;
import com.velrotor.map.base.BaseMapView;
import com.velrotor.map.gaode.GaodeMapView;
import com.velrotor.map.mapview.VelrotorMapComponent;
import com.velrotor.map.util.CheckUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static com.velrotor.map.TestHost.json;
import static com.velrotor.map.TestHost.point;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaiduMapViewTest {

    private VelrotorMapComponent component;
    private BaiduMapView map;
    private BaiduMap baiduMap;
    private final TestHost.Recorder reply = new TestHost.Recorder();
    private final TestHost.Recorder events = new TestHost.Recorder();

    @Before
    public void setUp() throws Exception {
        // CheckUtil.enable is static and, as the app proxy test shows, component calls are
        // silently dropped while it is false.
        CheckUtil.enable = true;
        component = TestHost.component(TestHost.activity());
        // The callback is attached before the switch, so the first test can check that it carries
        // over to the new view.
        component.setMapCallback(events);
        // Kind 1 is Baidu, which the cast below relies on; kind 0 gives GaodeMapView, as the first
        // test shows.
        component.switchMapView(1);
        map = (BaiduMapView) component.getHostView().getMapView();
        baiduMap = TestHost.field(map, "mMap");
    }

    /**
     * Looks up an overlay by id in the named private map of the view; the element type comes from
     * the caller's variable.
     */
    private <T> T overlay(String mapName, String id) throws Exception {
        return TestHost.<Map<String, T>>field(map, mapName).get(id);
    }

    /**
     * Reads the arguments as flat latitude, longitude pairs: points(5, 6, 7, 8) gives (5, 6) then
     * (7, 8).
     */
    private static JSONArray points(double... latLons) {
        JSONArray points = new JSONArray();
        for (int i = 0; i < latLons.length; i += 2) {
            points.add(point(latLons[i], latLons[i + 1]));
        }
        return points;
    }

    /**
     * Compares in the JSON form produced by BaiduMapConverter, the same form the component uses in
     * its replies.
     */
    private static void assertLatLng(double latitude, double longitude, LatLng latLng) {
        assertEquals(point(latitude, longitude), BaiduMapConverter.convertLatLng(latLng));
    }

    /**
     * Moves the main looper's clock forward and runs every task due within that time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void switchMapViewReplacesTheMapAndKeepsTheCallback() {
        assertEquals(1, component.getHostView().getChildCount());
        // Switching to the kind already shown keeps the same view instance.
        component.switchMapView(1);
        assertSame(map, component.getHostView().getMapView());

        // Calling the view's handler directly must reach the callback set in setUp, proving it
        // survived the switch.
        map.onMapDoubleClick(new LatLng(30, 120));
        assertEquals("onMapDoubleClick", events.events.get(0).getString("event"));

        // Kind 0 replaces the Baidu view with a Gaode view as the host's only child.
        component.switchMapView(0);
        BaseMapView gaode = component.getHostView().getMapView();
        assertTrue(gaode instanceof GaodeMapView);
        assertSame(gaode, component.getHostView().getChildAt(0));
        assertEquals(1, component.getHostView().getChildCount());
    }

    @Test
    public void overlays() throws Exception {
        component.addMarker(json("{\"markerId\":\"m1\",\"position\":{\"latitude\":39.9,\"longitude\":116.4}}"), reply);
        assertEquals("m1", reply.last());
        component.setMarkerPosition("m1", point(30.5, 114.3));
        component.getMarkerPosition("m1", reply);
        assertEquals(point(30.5, 114.3), reply.last());
        component.setMarkerText("m1", json("{\"text\":\"Hi\"}"));
        // This only checks that the marker still has an icon after its text is set.
        assertTrue(((Marker) overlay("mMarkerMap", "m1")).getIcon() != null);
        // The second marker has no markerId, yet two ids come back with "a" first. With the flag
        // true, the camera ends at (20, 30), the midpoint of (10, 20) and (30, 40).
        component.addMarkers(JSONArray.parseArray("[{\"markerId\":\"a\",\"position\":{\"latitude\":10,\"longitude\":20}},"
                + "{\"position\":{\"latitude\":30,\"longitude\":40}}]"), true, reply);
        assertEquals("a", ((List<?>) reply.last()).get(0));
        assertEquals(2, ((List<?>) reply.last()).size());
        assertLatLng(20, 30, baiduMap.getMapStatus().target);
        component.removeMarker("m1");
        component.hasMarker("m1", reply);
        assertEquals(false, reply.last());

        component.addPolyline(json("{\"polylineId\":\"p\",\"points\":[{\"latitude\":1,\"longitude\":2},{\"latitude\":3,\"longitude\":4}]}"), reply);
        component.setPolylinePoints("p", points(5, 6, 7, 8));
        component.setPolylineColor("p", "#0000FF");
        component.getPolylinePoints("p", reply);
        assertEquals(points(5, 6, 7, 8), reply.last());
        // A six-digit colour gets full alpha, so "#0000FF" becomes 0xFF0000FF.
        assertEquals(0xFF0000FF, ((Polyline) overlay("mPolylineMap", "p")).getColor());
        component.removeAllPolylines();
        component.hasPolyline("p", reply);
        assertEquals(false, reply.last());

        component.addCircle(json("{\"circleId\":\"c\",\"center\":{\"latitude\":1,\"longitude\":2},\"radius\":100}"), reply);
        component.setCircleCenter("c", point(3, 4));
        component.setCircleRadius("c", 250);
        component.setCircleStroke("c", 2, "#FF0000");
        component.getCircleCenter("c", reply);
        assertEquals(point(3, 4), reply.last());
        Circle circle = overlay("mCircleMap", "c");
        assertEquals(250, circle.getRadius());
        assertEquals(0xFFFF0000, circle.getStroke().color);
        // The rgb() form is also accepted and gives opaque blue.
        component.setCircleStroke("c", 2, "rgb(0, 0, 255)");
        assertEquals(0xFF0000FF, circle.getStroke().color);
        component.removeCircle("c");
        // Removing a circle takes the overlay off the map, not only the id from the view's map.
        assertTrue(circle.isRemoved());

        component.addPolygon(json("{\"polygonId\":\"g\",\"points\":[{\"latitude\":1,\"longitude\":1},{\"latitude\":2,\"longitude\":1},{\"latitude\":2,\"longitude\":2}]}"), reply);
        component.setPolygonPoints("g", points(0, 0, 0, 1, 1, 1));
        component.getPolygonPoints("g", reply);
        assertEquals(points(0, 0, 0, 1, 1, 1), reply.last());
        component.removeAllPolygons();
        // An id that is no longer known gives a null reply.
        component.getPolygonPoints("g", reply);
        assertEquals(null, reply.last());
        // Only the two markers from addMarkers remain; m1, the polyline, the circle and the
        // polygon were all removed above.
        assertTrue(baiduMap.getOverlays().size() == 2);
    }

    @Test
    public void moveMarkerEndsOnLastPointWithTrailAndStopsPartWay() throws Exception {
        component.addMarker(json("{\"markerId\":\"car\",\"position\":{\"latitude\":39.9,\"longitude\":116.4}}"), reply);
        component.addPolyline(json("{\"polylineId\":\"trail\",\"points\":[]}"), reply);
        // Ties the "trail" polyline to the car, so the points the car passes are added to it.
        component.addMovePolyline("car", "trail");
        Marker car = overlay("mMarkerMap", "car");

        JSONArray path = points(39.9, 116.4, 39.91, 116.41, 39.92, 116.40);
        component.setMoveMarkerPoints("car", path, 1);
        component.startMoveMarker("car");
        // With the last argument 1 to setMoveMarkerPoints, 1500 ms of looper time is enough for
        // the whole path.
        idle(1500);
        assertLatLng(39.92, 116.40, car.getPosition());
        // The trail must start where the car began, pass the middle point and end on the last one.
        JSONArray trail = BaiduMapConverter.convertLatLngs(((Polyline) overlay("mPolylineMap", "trail")).getPoints());
        assertEquals(point(39.9, 116.4), trail.get(0));
        assertTrue(trail.contains(point(39.91, 116.41)));
        assertEquals(point(39.92, 116.40), trail.get(trail.size() - 1));

        // A single new target, starting from where the last move ended at (39.92, 116.40).
        component.setMoveMarkerPoint("car", point(39.95, 116.45), 1);
        component.startMoveMarker("car");
        idle(300);
        component.stopMoveMarker("car");
        LatLng stopped = car.getPosition();
        idle(1500);
        assertEquals(stopped, car.getPosition());
        // The position is frozen after the stop, and a latitude strictly between start and target
        // shows the car stopped part way.
        assertTrue(stopped.latitude > 39.92 && stopped.latitude < 39.95);
    }

    @Test
    public void locationFixesReachTheCallbackUntilTheMapIsRemoved() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // Robolectric's LocationManager shadow hands the fix to registered GPS listeners through
        // the main looper, so idle(0) delivers it.
        shadowOf(locationManager).simulateLocation(fix);
        idle(0);
        JSONObject event = events.events.get(events.events.size() - 1);
        assertEquals("onMyLocationChange", event.getString("event"));
        // The fix reaches the callback with unchanged coordinates.
        assertEquals(point(31.23, 121.47), event.get("data"));

        // After removeMap, a new fix adds no event and the my-location layer is off.
        component.removeMap();
        int count = events.events.size();
        shadowOf(locationManager).simulateLocation(fix);
        idle(0);
        assertEquals(count, events.events.size());
        assertFalse(baiduMap.isMyLocationEnabled());
    }

    @Test
    public void settingsAndCamera() {
        component.setMapType(2);
        component.setTrafficEnabled(true);
        component.setTiltGesturesEnabled(true);
        assertEquals(2, baiduMap.getMapType());
        assertTrue(baiduMap.isTrafficEnabled());
        // Tilt gestures set through the component appear as Baidu's overlooking gestures.
        assertTrue(baiduMap.getUiSettings().isOverlookingGesturesEnabled());

        component.moveCamera(json("{\"latitude\":31.2,\"longitude\":121.5,\"zoom\":12}"));
        assertLatLng(31.2, 121.5, baiduMap.getMapStatus().target);
        assertEquals(12, baiduMap.getMapStatus().zoom, 0);
        // animateCamera with only a zoom keeps the target, and the new zoom is read back at once,
        // without idling the looper.
        component.animateCamera(json("{\"zoom\":15}"), 300);
        assertEquals(15, baiduMap.getMapStatus().zoom, 0);
        assertLatLng(31.2, 121.5, baiduMap.getMapStatus().target);
    }
}
