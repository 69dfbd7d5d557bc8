// Stand-in for the Baidu map SDK, not the real SDK: it keeps what is set on it; nothing is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {

    private List<LatLng> mPoints;
    private int mWidth;
    private int mColor;
    private BitmapDescriptor mTexture;

    public PolylineOptions points(List<LatLng> points) {
        mPoints = points;
        return this;
    }

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions texture(BitmapDescriptor texture) {
        mTexture = texture;
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Polyline(mPoints, mWidth, mColor, mTexture);
    }
}
