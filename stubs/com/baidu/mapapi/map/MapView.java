// Stand-in for the Baidu map SDK, not the real SDK: it keeps what is set on it; nothing is drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private BaiduMap mMap;

    public MapView(Context context) {
        super(context);
    }

    // The map exists from here on.
    public void onCreate(Context context, Bundle savedInstanceState) {
        mMap = new BaiduMap();
    }

    public BaiduMap getMap() {
        return mMap;
    }

    // Nothing is drawn, so the lifecycle calls have nothing to start, stop or save.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }
}
