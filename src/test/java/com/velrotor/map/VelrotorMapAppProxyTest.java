/*
 * Checks start-up and activity relaying by the app proxy. Running its onCreate on the test
 * Application must register VelrotorMapComponent under "velrotor_map_view" and set GCJ02 as the
 * Baidu coordinate type. After that, VelrotorMapManager listeners must hear lifecycle callbacks
 * from a PandoraEntryActivity but not from a plain Activity. A second test checks that onCreate
 * leaves CheckUtil.enable false here, and that a marker request then gets no reply.
 */
package com.velrotor.map;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.velrotor.map.mapview.VelrotorMapComponent;
import com.velrotor.map.util.CheckUtil;

import io.dcloud.PandoraEntryActivity;
import io.dcloud.feature.uniapp.UniSDKEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VelrotorMapAppProxyTest {

    /**
     * Records callback names in arrival order, so one list comparison checks both which callbacks
     * came and their sequence, and keeps the Bundle from the save callback for an identity check.
     */
    private static class Events implements VelrotorMapManager.OnActivityListener {
        final List<String> names = new ArrayList<>();
        Bundle saved;

        public void onActivityStarted() { names.add("start"); }
        public void onActivityResumed() { names.add("resume"); }
        public void onActivityPaused() { names.add("pause"); }
        public void onActivityStoped() { names.add("stop"); }
        public void onActivityDestroyed() { names.add("destroy"); }
        public void onActivitySaveInstanceState(Bundle outState) { names.add("save"); saved = outState; }
    }

    @Test
    public void startRegistersComponentAndRelaysOnlyTheHostActivity() {
        Application application = RuntimeEnvironment.getApplication();
        new VelrotorMapAppProxy().onCreate(application);
        assertSame(VelrotorMapComponent.class, UniSDKEngine.getComponent("velrotor_map_view"));
        assertSame(CoordType.GCJ02, SDKInitializer.getCoordType());

        Events events = new Events();
        VelrotorMapManager.getInstance().addActivityListener(events);
        try {
            // A plain Activity driven through its whole lifecycle must add nothing to the list, so
            // only the host activity class is relayed.
            Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
            assertTrue(events.names.isEmpty());

            Bundle savedState = new Bundle();
            savedState.putString("key", "value");
            Bundle outState = new Bundle();
            // create gets a Bundle with one entry, yet "create" is not in the expected list: the
            // manager keeps that Bundle instead of passing it to listeners.
            Robolectric.buildActivity(PandoraEntryActivity.class).create(savedState).start().resume()
                    .pause().saveInstanceState(outState).stop().destroy();
            assertEquals(Arrays.asList("start", "resume", "pause", "save", "stop", "destroy"), events.names);
            // assertSame means the listener must get the very Bundle the framework handed to
            // onSaveInstanceState.
            assertSame(outState, events.saved);
            assertEquals("value", VelrotorMapManager.getInstance().getSavedInstanceState().getString("key"));
        } finally {
            // The manager is a shared singleton, so the listener is removed even when an assertion
            // fails, keeping it out of later tests.
            VelrotorMapManager.getInstance().removeActivityListener(events);
        }
    }

    @Test
    public void licenceRefusedForThisAppHidesTheMap() {
        new VelrotorMapAppProxy().onCreate(RuntimeEnvironment.getApplication());
        assertFalse(CheckUtil.enable);

        // With enable false, addMarker never calls the reply, so an empty recorder is the visible
        // sign that the map is off.
        TestHost.Recorder reply = new TestHost.Recorder();
        TestHost.component(TestHost.activity()).addMarker(TestHost.json("{\"position\":{\"latitude\":39.9,\"longitude\":116.4}}"), reply);
        assertTrue(reply.replies.isEmpty());
    }
}
