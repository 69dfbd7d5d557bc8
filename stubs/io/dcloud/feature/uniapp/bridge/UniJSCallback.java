/*
 * Stand-in for the uni-app host engine (io.dcloud), which loads this plug-in and is not
 * available here. Only the members this plug-in and its host example use.
 */
package io.dcloud.feature.uniapp.bridge;

/**
 * A JS function handed to a plug-in method.
 */
public interface UniJSCallback {

    /**
     * Calls the JS function once; the host then drops it.
     */
    void invoke(Object data);

    /**
     * Calls the JS function and keeps it for later calls.
     */
    void invokeAndKeepAlive(Object data);
}
