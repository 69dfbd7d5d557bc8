// Stand-in for the Baidu map SDK, not the real SDK: it keeps what is set on it; nothing is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Overlay {

    private List<LatLng> mPoints;
    private int mWidth;
    private int mColor;
    private BitmapDescriptor mTexture;

    Polyline(List<LatLng> points, int width, int color, BitmapDescriptor texture) {
        setPoints(points);
        mWidth = width;
        mColor = color;
        mTexture = texture;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    // Keeps a copy, so later changes to the caller's list don't show here.
    public void setPoints(List<LatLng> points) {
        mPoints = points != null ? new ArrayList<>(points) : new ArrayList<>();
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setTexture(BitmapDescriptor texture) {
        mTexture = texture;
    }
}
