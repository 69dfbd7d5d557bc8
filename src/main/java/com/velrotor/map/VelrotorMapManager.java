/*
 * A single process-wide instance relays the entry activity's lifecycle to map code. It holds the
 * entry activity's creation bundle and a list of OnActivityListener objects. Each onActivity
 * method calls the matching callback on every listener, in the order they were added. The list
 * keeps listeners until removeActivityListener is called.
 */
package com.velrotor.map;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class VelrotorMapManager {

    private static VelrotorMapManager instance;

    /**
     * Set from the entry activity's onActivityCreated, and null until then or when the activity
     * was created fresh.
     */
    private Bundle mSavedInstanceState;

    /**
     * Kept in insertion order with no duplicates, as judged by equals.
     */
    private List<OnActivityListener> mActivityListeners;

    private VelrotorMapManager() {
        mSavedInstanceState = null;
        mActivityListeners = new ArrayList<>();
    }

    public static VelrotorMapManager getInstance() {
        // The instance is created lazily on the first call. The lock and the second null check
        // stop two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (VelrotorMapManager.class) {
                if (instance == null) {
                    instance = new VelrotorMapManager();
                }
            }
        }
        return instance;
    }

    public interface OnActivityListener {
        /**
         * Activity Start
         */
        void onActivityStarted();

        /**
         * Activity Resume
         */
        void onActivityResumed();

        /**
         * Activity Pause
         */
        void onActivityPaused();

        /**
         * Activity Stop
         */
        void onActivityStoped();

        /**
         * Activity Destroyed
         */
        void onActivityDestroyed();

        /**
         * Activity On Save Instance State
         * @param outState
         */
        void onActivitySaveInstanceState(Bundle outState);
    }

    public Bundle getSavedInstanceState() {
        return mSavedInstanceState;
    }

    public void setSavedInstanceState(Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
    }

    public void addActivityListener(OnActivityListener listener) {
        // contains compares with equals, so adding the same listener twice leaves one entry that
        // is notified once per event.
        if (!mActivityListeners.contains(listener)) {
            mActivityListeners.add(listener);
        }
    }

    public void removeActivityListener(OnActivityListener listener) {
        // Removing a listener that was never added does nothing.
        if (mActivityListeners.contains(listener)) {
            mActivityListeners.remove(listener);
        }
    }

    public void onActivityStarted() {
        // The for-each loop walks the live ArrayList, so a callback that adds or removes a
        // listener during the loop would throw ConcurrentModificationException.
        for (OnActivityListener listener : mActivityListeners) {
            listener.onActivityStarted();
        }
    }

    public void onActivityResumed() {
        for (OnActivityListener listener : mActivityListeners) {
            listener.onActivityResumed();
        }
    }

    public void onActivityPaused() {
        for (OnActivityListener listener : mActivityListeners) {
            listener.onActivityPaused();
        }
    }

    public void onActivityStoped() {
        for (OnActivityListener listener : mActivityListeners) {
            listener.onActivityStoped();
        }
    }

    public void onActivityDestroyed() {
        for (OnActivityListener listener : mActivityListeners) {
            listener.onActivityDestroyed();
        }
    }

    public void onActivitySaveInstanceState(Bundle outState) {
        for (OnActivityListener listener : mActivityListeners) {
            listener.onActivitySaveInstanceState(outState);
        }
    }
}
