// Stand-in for the Baidu map SDK, not the real SDK: it keeps what is set on it; nothing is drawn.
package com.baidu.mapapi.map;

public abstract class Overlay {

    // Set by BaiduMap when the overlay is added.
    BaiduMap mMap;
    private boolean mRemoved;

    public void remove() {
        if (mMap != null) {
            mMap.mOverlays.remove(this);
        }
        mRemoved = true;
    }

    public boolean isRemoved() {
        return mRemoved;
    }
}
