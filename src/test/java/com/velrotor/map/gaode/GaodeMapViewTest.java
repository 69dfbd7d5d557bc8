/*
 * Tests the Gaode (AMap) map view through VelrotorMapComponent, which shows it without any switch.
 * The tests cover markers with ids, icons and text; animated moves with trail and follow
 * polylines; polylines, circles and polygons; clicks sent to the callback; GPS fixes reported in
 * GCJ02; and map settings. setUp forces CheckUtil.enable true and attaches the event recorder.
 * Overlays and mMap are read from the view's private fields by name through TestHost.field. Two
 * tests depend on work done in real time, so they poll with Thread.sleep under a time limit rather
 * than only idling the looper.
 */
package com.velrotor.map.gaode;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.velrotor.map.TestHost;
import com.velrotor.map.mapview.VelrotorMapComponent;
import com.velrotor.map.util.CheckUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.velrotor.map.TestHost.json;
import static com.velrotor.map.TestHost.point;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GaodeMapViewTest {

    private VelrotorMapComponent component;
    private GaodeMapView map;
    private final TestHost.Recorder reply = new TestHost.Recorder();
    private final TestHost.Recorder events = new TestHost.Recorder();

    @Before
    public void setUp() {
        CheckUtil.enable = true;
        component = TestHost.component(TestHost.activity());
        component.setMapCallback(events);
        map = (GaodeMapView) component.getHostView().getMapView();
    }

    /**
     * Fetches the live Marker object for an id, so icons and removal can be checked directly.
     */
    private Marker marker(String id) throws Exception {
        return TestHost.<Map<String, Marker>>field(map, "mMarkerMap").get(id);
    }

    private Polyline polyline(String id) throws Exception {
        return TestHost.<Map<String, Polyline>>field(map, "mPolylineMap").get(id);
    }

    private static JSONArray points(double... latLons) {
        JSONArray points = new JSONArray();
        for (int i = 0; i < latLons.length; i += 2) {
            points.add(point(latLons[i], latLons[i + 1]));
        }
        return points;
    }

    /**
     * Tolerance 1e-5 degree, about a metre of latitude.
     */
    private static void assertPoint(double latitude, double longitude, Object point) {
        assertEquals(latitude, ((JSONObject) point).getDoubleValue("latitude"), 1e-5);
        assertEquals(longitude, ((JSONObject) point).getDoubleValue("longitude"), 1e-5);
    }

    @Test
    public void markers() throws Exception {
        component.addMarker(json("{\"markerId\":\"m1\",\"position\":{\"latitude\":39.9,\"longitude\":116.4}}"), reply);
        assertEquals("m1", reply.last());
        component.addMarker(json("{\"position\":{\"latitude\":39.8,\"longitude\":116.3}}"), reply);
        // With no markerId given, the view makes one of 32 lowercase hex digits and replies with
        // it.
        assertTrue(((String) reply.last()).matches("[0-9a-f]{32}"));

        component.hasMarker("m1", reply);
        assertEquals(true, reply.last());
        component.getMarkerPosition("m1", reply);
        assertPoint(39.9, 116.4, reply.last());
        component.setMarkerPosition("m1", point(30.5, 114.3));
        component.getMarkerPosition("m1", reply);
        assertPoint(30.5, 114.3, reply.last());

        // A real 10x10 PNG is written to a temp file, so setMarkerIcon has an image to load by
        // path.
        File image = File.createTempFile("icon", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Icon width and height are in dp and scaled by the display density and rounded; at
        // density 2, 20 x 30 gives 40 x 60 pixels.
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        component.setMarkerIcon("m1", json("{\"path\":\"" + image.getPath() + "\",\"width\":20,\"height\":30}"));
        assertEquals(Math.round(20 * density), marker("m1").getIcons().get(0).getWidth());
        assertEquals(Math.round(30 * density), marker("m1").getIcons().get(0).getHeight());
        component.setMarkerText("m1", json("{\"text\":\"Hello\",\"textColor\":\"#FF0000\"}"));
        // Setting text must still leave an icon of non-zero width.
        assertTrue(marker("m1").getIcons().get(0).getWidth() > 0);

        component.addMarkers(JSONArray.parseArray("[{\"markerId\":\"a\",\"position\":{\"latitude\":1,\"longitude\":2}},"
                + "{\"markerId\":\"b\",\"position\":{\"latitude\":3,\"longitude\":4}}]"), false, reply);
        // The ids come back in input order.
        assertEquals(Arrays.asList("a", "b"), reply.last());
        component.getMarkerPosition("b", reply);
        assertPoint(3, 4, reply.last());
        Marker replaced = marker("b");
        // Adding a marker under an existing id removes the earlier marker from the map.
        component.addMarker(json("{\"markerId\":\"b\",\"position\":{\"latitude\":5,\"longitude\":6}}"), reply);
        assertTrue(replaced.isRemoved());

        component.removeMarker("m1");
        component.hasMarker("m1", reply);
        assertEquals(false, reply.last());
        component.getMarkerPosition("m1", reply);
        // Asking for the position of an unknown id gives a null reply.
        assertEquals(null, reply.last());
        component.removeAllMarkers();
        component.hasMarker("a", reply);
        assertEquals(false, reply.last());
    }

    @Test
    public void moveMarkerEndsOnLastPointWithTrailAndFollowLine() throws Exception {
        component.addMarker(json("{\"markerId\":\"car\",\"position\":{\"latitude\":39.9,\"longitude\":116.4}}"), reply);
        component.addPolyline(json("{\"polylineId\":\"trail\",\"points\":[]}"), reply);
        component.addPolyline(json("{\"polylineId\":\"follow\",\"points\":[]}"), reply);
        component.addMovePolyline("car", "trail");
        component.addFollowPolyline("car", "follow");
        // The follow line runs from the given point to the marker's current position: (39.95,
        // 116.45), then (39.9, 116.4).
        component.setFollowPoint("car", point(39.95, 116.45));
        component.getPolylinePoints("follow", reply);
        assertEquals(points(39.95, 116.45, 39.9, 116.4), reply.last());

        component.setMoveMarkerPoints("car", points(39.9, 116.4, 39.91, 116.41, 39.92, 116.40), 1);
        // The move takes place in wall time, so the marker is polled every 20 ms, for up to 5 s,
        // until it is within 1e-5 degree of the last point.
        long start = System.currentTimeMillis();
        component.startMoveMarker("car");
        LatLng end = new LatLng(39.92, 116.40);
        while (Math.abs(marker("car").getPosition().latitude - end.latitude) > 1e-5
                || Math.abs(marker("car").getPosition().longitude - end.longitude) > 1e-5) {
            assertTrue("still moving after 5 s", System.currentTimeMillis() - start < 5000);
            Thread.sleep(20);
        }
        List<LatLng> trail = polyline("trail").getPoints();
        assertEquals(new LatLng(39.9, 116.4), trail.get(0));
        assertEquals(end, trail.get(trail.size() - 1));
        // The follow line's second point tracks the marker, so it now ends at the marker's final
        // position.
        assertEquals(Arrays.asList(new LatLng(39.95, 116.45), end), polyline("follow").getPoints());
    }

    @Test
    public void polylinesCirclesAndPolygons() throws Exception {
        // The reply is the given polylineId.
        component.addPolyline(json("{\"polylineId\":\"p\",\"points\":[{\"latitude\":1,\"longitude\":2},{\"latitude\":3,\"longitude\":4}],\"width\":4,\"color\":\"#00FF00\"}"), reply);
        assertEquals("p", reply.last());
        component.hasPolyline("p", reply);
        assertEquals(true, reply.last());
        component.setPolylinePoints("p", points(5, 6, 7, 8));
        component.getPolylinePoints("p", reply);
        assertEquals(points(5, 6, 7, 8), reply.last());
        component.setPolylineColor("p", "#0000FF");
        component.setPolylineWidth("p", 2);
        assertEquals(0xFF0000FF, polyline("p").getColor());
        // The three-digit form "#0F0" expands to opaque green, 0xFF00FF00.
        component.setPolylineColor("p", "#0F0");
        assertEquals(0xFF00FF00, polyline("p").getColor());
        // Width 2 dp is scaled by the display density and rounded, as for icons.
        assertEquals(Math.round(2 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density), polyline("p").getWidth(), 0);
        component.removePolyline("p");
        component.hasPolyline("p", reply);
        assertEquals(false, reply.last());

        component.addCircle(json("{\"center\":{\"latitude\":1,\"longitude\":2},\"radius\":100,\"fillColor\":\"#80FF0000\"}"), reply);
        // Without a circleId the reply carries the generated id, used for the remaining calls.
        String circleId = (String) reply.last();
        component.getCircleCenter(circleId, reply);
        assertPoint(1, 2, reply.last());
        component.setCircleCenter(circleId, point(3, 4));
        component.setCircleRadius(circleId, 250);
        component.getCircleCenter(circleId, reply);
        assertPoint(3, 4, reply.last());
        Circle circle = TestHost.<Map<String, Circle>>field(map, "mCircleMap").get(circleId);
        assertEquals(250, circle.getRadius(), 0);
        component.setCircleFillColor(circleId, "rgba(255, 0, 0, 0.5)");
        // The alpha 0.5 in rgba becomes 0x80, since 0.5 × 255 = 127.5 rounds to 128.
        assertEquals(0x80FF0000, circle.getFillColor());
        component.removeAllCircles();
        component.getCircleCenter(circleId, reply);
        // After removeAllCircles, the id is unknown and the center reply is null.
        assertEquals(null, reply.last());

        component.addPolygon(json("{\"polygonId\":\"g\",\"points\":[{\"latitude\":1,\"longitude\":1},{\"latitude\":2,\"longitude\":1},{\"latitude\":2,\"longitude\":2}]}"), reply);
        component.setPolygonPoints("g", points(0, 0, 0, 1, 1, 1));
        component.getPolygonPoints("g", reply);
        assertEquals(points(0, 0, 0, 1, 1, 1), reply.last());
        component.removePolygon("g");
        component.getPolygonPoints("g", reply);
        assertEquals(null, reply.last());
    }

    @Test
    public void eventsReachTheCallbackUntilTheMapIsRemoved() throws Exception {
        component.addMarker(json("{\"markerId\":\"m1\",\"position\":{\"latitude\":39.9,\"longitude\":116.4}}"), reply);
        // The view's handlers are called directly. Marker clicks report the marker's id and map
        // clicks report the point, in the order the calls were made.
        map.onMarkerClick(marker("m1"));
        map.onMapClick(new LatLng(30, 120));
        assertEquals("onMarkerClick", events.events.get(0).getString("event"));
        assertEquals("m1", events.events.get(0).get("data"));
        assertEquals("onMapClick", events.events.get(1).getString("event"));
        assertPoint(30, 120, events.events.get(1).get("data"));

        component.removeMap();
        // removeMap also forgets the markers, so m1 is no longer found.
        component.hasMarker("m1", reply);
        assertEquals(false, reply.last());
        map.onMapClick(new LatLng(31, 121));
        // A click after removeMap adds nothing to the two events recorded before.
        assertEquals(2, events.events.size());
    }

    @Test
    public void gpsFixesReachTheCallbackAsGcj02() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setAccuracy(5);
        // The SDK's own thread asks for the fixes and passes them on, some steps in real time: the
        // fix is given again until a located one (the SDK may first pass on a failed one) arrives.
        JSONObject data = null;
        long start = System.currentTimeMillis();
        // Each pass restamps the fix with the current time and sends it again. It then runs 100 ms
        // of looper work and sleeps 100 ms of wall time. Every recorded event must be
        // onMyLocationChange, and the data of the last one is kept. The loop ends once that data
        // has a non-zero latitude.
        while (null == data || data.getDoubleValue("latitude") == 0) {
            assertTrue("no location after 10 s", System.currentTimeMillis() - start < 10000);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locationManager).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            for (JSONObject event : events.events) {
                assertEquals("onMyLocationChange", event.getString("event"));
                data = event.getJSONObject("data");
            }
        }
        // GPS (39.9, 116.4) becomes (39.90140, 116.40625). This is the same offset the module test
        // checks, but to 1e-5.
        assertPoint(39.90140, 116.40625, data);
    }

    @Test
    public void settings() throws Exception {
        // The AMap is read back to check that each setting reached the SDK object.
        AMap aMap = TestHost.field(map, "mMap");
        component.setMapType(AMap.MAP_TYPE_SATELLITE);
        component.setTrafficEnabled(true);
        component.setZoomGesturesEnabled(false);
        component.setRotateGesturesEnabled(true);
        assertEquals(AMap.MAP_TYPE_SATELLITE, aMap.getMapType());
        assertFalse(aMap.getUiSettings().isZoomGesturesEnabled());
        assertTrue(aMap.getUiSettings().isRotateGesturesEnabled());
    }
}
