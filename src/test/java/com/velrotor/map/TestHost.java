/*
 * Supplies what a uni-app host would give tests: an activity, a component whose view is already
 * created, callbacks that record what they receive, JSON shortcuts, and reflective reads of
 * private fields. A test builds an activity first, passes it to component, and hands Recorder
 * instances to the component's calls. It then checks the recorded replies and events, or reads
 * overlay fields through field.
 */
package com.velrotor.map;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velrotor.map.mapview.VelrotorMapComponent;

import io.dcloud.PandoraEntryActivity;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part in tests: a page on PandoraEntryActivity with the component on it, callbacks
 * that record what they get, and a look into the overlays a map view keeps.
 */
public class TestHost {

    /**
     * Keeps one-shot replies and keep-alive events in separate lists, matching CallbackUtil's
     * invoke and invokeAndKeepAlive payloads.
     */
    public static class Recorder implements UniJSCallback {
        public final List<Object> replies = new ArrayList<>();
        public final List<JSONObject> events = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            replies.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            // The cast holds for CallbackUtil.onKeepAliveCallback, which passes a JSONObject; any
            // other payload throws ClassCastException here.
            events.add((JSONObject) data);
        }

        /**
         * Throws IndexOutOfBoundsException when no reply has arrived yet.
         */
        public Object last() {
            return replies.get(replies.size() - 1);
        }
    }

    public static Activity activity() {
        // setup() drives the activity through create, start and resume, so it is ready to host
        // views.
        return Robolectric.buildActivity(PandoraEntryActivity.class).setup().get();
    }

    public static VelrotorMapComponent component(Activity activity) {
        // Built directly rather than looked up through UniSDKEngine; createView runs before the
        // component is returned, as HostExample does before its map calls.
        VelrotorMapComponent component = new VelrotorMapComponent(new UniSDKInstance(activity), new AbsVContainer(), new AbsComponentData());
        component.createView();
        return component;
    }

    public static JSONObject json(String text) {
        return JSON.parseObject(text);
    }

    public static JSONObject point(double latitude, double longitude) {
        JSONObject point = new JSONObject();
        point.put("latitude", latitude);
        point.put("longitude", longitude);
        return point;
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the owner's own class, so a field declared in a
        // superclass throws NoSuchFieldException. The unchecked cast fails only where the caller
        // assigns the result.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
