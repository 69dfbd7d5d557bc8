/*
 * Stand-in for the uni-app host engine (io.dcloud), which loads this plug-in and is not
 * available here. Only the members this plug-in and its host example use.
 */
package io.dcloud.feature.uniapp;

import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the components plug-ins register, by the tag name pages use.
 */
public class UniSDKEngine {

    private static final Map<String, Class<? extends UniComponent>> sComponents = new HashMap<>();

    public static void registerUniComponent(String name, Class<? extends UniComponent> componentClass) {
        sComponents.put(name, componentClass);
    }

    /**
     * The host looks a page's tag up here; null when nothing is registered under that name.
     */
    public static Class<? extends UniComponent> getComponent(String name) {
        return sComponents.get(name);
    }
}
