// Stand-in for the Baidu location SDK, not the real SDK: it passes on fixes from Android's LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final LocationManager mLocationManager;
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private final LocationListener mGpsListener = this::onLocationChanged;
    private LocationClientOption mOption = new LocationClientOption();

    public LocationClient(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListeners.add(listener);
    }

    // GPS fixes at the option's scan span, delivered on the main looper.
    public void start() {
        // Unlike the real LocationClient, which returns coordinates in the option's coordinate
        // type, this stub asks only the GPS provider and passes its fixes on unconverted.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mOption.getScanSpan(), 0, mGpsListener, Looper.getMainLooper());
    }

    public void stop() {
        mLocationManager.removeUpdates(mGpsListener);
    }

    private void onLocationChanged(Location location) {
        BDLocation bdLocation = new BDLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy());
        for (BDAbstractLocationListener listener : mListeners) {
            listener.onReceiveLocation(bdLocation);
        }
    }
}
