// Stand-in for the Baidu map SDK, not the real SDK: it keeps what is set on it; nothing is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polygon extends Overlay {

    private List<LatLng> mPoints;
    private int mFillColor;
    private Stroke mStroke;

    Polygon(List<LatLng> points, int fillColor, Stroke stroke) {
        setPoints(points);
        mFillColor = fillColor;
        mStroke = stroke;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    // Keeps a copy, so later changes to the caller's list don't show here.
    public void setPoints(List<LatLng> points) {
        mPoints = points != null ? new ArrayList<>(points) : new ArrayList<>();
    }

    public void setFillColor(int fillColor) {
        mFillColor = fillColor;
    }

    public void setStroke(Stroke stroke) {
        mStroke = stroke;
    }
}
