// Stand-in for the Baidu map SDK, not the real SDK: it keeps what is set on it; nothing is drawn.
package com.baidu.mapapi.model;

public class LatLngBounds {

    private final LatLng mCenter;

    private LatLngBounds(LatLng center) {
        mCenter = center;
    }

    /**
     * The middle of the included points; null when none was included.
     */
    public LatLng getCenter() {
        return mCenter;
    }

    public static class Builder {

        private double mSouth = Double.MAX_VALUE;
        private double mWest = Double.MAX_VALUE;
        private double mNorth = -Double.MAX_VALUE;
        private double mEast = -Double.MAX_VALUE;
        private boolean mEmpty = true;

        // A null point is skipped.
        public Builder include(LatLng point) {
            if (point != null) {
                mSouth = Math.min(mSouth, point.latitude);
                mNorth = Math.max(mNorth, point.latitude);
                mWest = Math.min(mWest, point.longitude);
                mEast = Math.max(mEast, point.longitude);
                mEmpty = false;
            }
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(mEmpty ? null : new LatLng((mSouth + mNorth) / 2, (mWest + mEast) / 2));
        }
    }
}
