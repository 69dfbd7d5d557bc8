package com.velrotor.map.util;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * Builds the payloads handed back to JS. A null callback is skipped.
 */
public class CallbackUtil {

    /**
     * One-shot reply {"code", "data"}.
     */
    public static void onCallback(int code, String data, UniJSCallback callback) {
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("code", code);
            result.put("data", data);
            callback.invoke(result);
        }
    }

    /**
     * Event {"event", "data"} on a callback that stays alive for later events.
     */
    public static void onKeepAliveCallback(String event, Object data, UniJSCallback callback) {
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("event", event);
            result.put("data", data);
            callback.invokeAndKeepAlive(result);
        }
    }
}
