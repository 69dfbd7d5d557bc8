/*
 * Tests VelrotorMapModule's location-permission check and its conversion of GPS points to GCJ02 on
 * a Robolectric activity. A granted check replies with code 0 and empty data. A denied one replies
 * with code -1 and names the denied permission as data. That reply comes only when
 * onRequestPermissionsResult carries the module's own request code.
 */
package com.velrotor.map;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VelrotorMapModuleTest {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;

    private Activity activity;
    private VelrotorMapModule module;
    private final TestHost.Recorder reply = new TestHost.Recorder();

    @Before
    public void setUp() {
        activity = TestHost.activity();
        module = new VelrotorMapModule();
        // The module reaches the activity through this instance, which is why the permission
        // request shows up on the activity's shadow below.
        module.mUniSDKInstance = new UniSDKInstance(activity);
        module.mWXSDKInstance = module.mUniSDKInstance;
    }

    @Test
    public void permissionsAlreadyGrantedReportAtOnce() {
        // With both permissions already granted on the application, the module replies at once
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE, COARSE);
        module.checkLocationPermission(reply);
        assertEquals(0, ((JSONObject) reply.last()).getIntValue("code"));
        assertEquals("", ((JSONObject) reply.last()).getString("data"));
    }

    @Test
    public void missingPermissionsAreAskedForAndTheRelayedResultReported() {
        module.checkLocationPermission(reply);
        // Fine and coarse location are asked for together in one request, read back from the
        // activity's shadow.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);
        assertTrue(reply.replies.isEmpty());

        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        // A result carrying a different request code must be ignored, so no reply yet.
        module.onRequestPermissionsResult(request.requestCode + 1, request.requestedPermissions, results);
        assertTrue(reply.replies.isEmpty());

        // With the second permission denied, the one reply has code -1 and data naming that
        // permission, requestedPermissions[1].
        module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertEquals(1, reply.replies.size());
        assertEquals(-1, ((JSONObject) reply.last()).getIntValue("code"));
        assertEquals(request.requestedPermissions[1], ((JSONObject) reply.last()).getString("data"));
    }

    @Test
    public void convertsGpsPointsToGcj02() {
        // (39.9, 116.4) moves about 0.0014° north and 0.0062° east to roughly (39.9014, 116.4062),
        // checked within 0.0002°.
        JSONObject converted = module.convertPointFromGPS(TestHost.point(39.9, 116.4));
        assertEquals(39.9014, converted.getDoubleValue("latitude"), 0.0002);
        assertEquals(116.4062, converted.getDoubleValue("longitude"), 0.0002);

        JSONArray points = new JSONArray();
        points.add(TestHost.point(31.23, 121.47));
        points.add(TestHost.point(39.9, 116.4));
        JSONArray convertedPoints = module.convertPointsFromGPS(points);
        assertEquals(2, convertedPoints.size());
        // The loose 0.01 tolerance only checks that the first point stays near its input and keeps
        // its place in the array.
        assertEquals(31.23, convertedPoints.getJSONObject(0).getDoubleValue("latitude"), 0.01);
        // The array form must give exactly what the single-point form gave for the same input.
        assertEquals(converted, convertedPoints.getJSONObject(1));

        // Both null and an empty array give an empty array, not null.
        assertEquals(0, module.convertPointsFromGPS(null).size());
        assertEquals(0, module.convertPointsFromGPS(new JSONArray()).size());
    }
}
