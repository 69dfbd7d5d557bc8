package com.velrotor.map.gaode;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's smooth move with a trail polyline and a follow line, as BaiduMapMoveMarker has. The
 * SDK moves the marker on its own thread and reports each step it takes to a new vertex, and the
 * end, through its MoveListener; the lines are updated there.
 */
public class GaodeMapMoveMarker extends MovingPointOverlay implements MovingPointOverlay.MoveListener {

    private Marker mMarker = null;
    //路径的点
    private List<LatLng> mPoints = new ArrayList<>();
    //通过移位的 线
    private Polyline mPolyline = null;
    private List<LatLng> mPolylinePoints = new ArrayList<>();
    //跟随线
    private Polyline mFollowPolyline = null;
    //跟随点
    private LatLng mFollowPoint = null;
    //开始移动时的角度
    private float mRotateAngle = 0;

    /**
     * false: the SDK still turns the marker while it moves, but the angle it had at the start is
     * put back on each reported step and at the end.
     */
    public boolean enableRotate = true;

    public GaodeMapMoveMarker(AMap aMap, Marker marker) {
        super(aMap, marker);
        mMarker = marker;
        setMoveListener(this);
    }

    public void setPolyline(Polyline polyline) {
        mPolyline = polyline;
    }

    public void setFollowPolyline(Polyline polyline) {
        mFollowPolyline = polyline;
    }

    /**
     * Draws the follow line at once from the marker's current position.
     */
    public void setFollowPoint(LatLng followPoint) {
        mFollowPoint = followPoint;
        drawFollowLine(mMarker.getPosition());
    }

    /**
     * The trail restarts with each new path, from its first point.
     */
    @Override
    public void setPoints(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
        mPolylinePoints.clear();
        if (!mPoints.isEmpty()) {
            mPolylinePoints.add(mPoints.get(0));
        }
        super.setPoints(points);
    }

    @Override
    public void startSmoothMove() {
        mRotateAngle = mMarker.getRotateAngle();
        super.startSmoothMove();
    }

    /**
     * Called by the SDK as the marker reaches a vertex, and with 0 at the end, before the marker
     * is put on the last point.
     */
    @Override
    public void move(double remainDistance) {
        LatLng position = remainDistance <= 0 && !mPoints.isEmpty() ? mPoints.get(mPoints.size() - 1) : mMarker.getPosition();
        if (mPolyline != null) {
            mPolylinePoints.add(position);
            if (mPolylinePoints.size() >= 2) {
                mPolyline.setPoints(mPolylinePoints);
            }
        }
        drawFollowLine(position);
        if (!enableRotate) {
            mMarker.setRotateAngle(mRotateAngle);
        }
    }

    private void drawFollowLine(LatLng position) {
        if (mFollowPolyline != null && mFollowPoint != null && position != null) {
            List<LatLng> list = new ArrayList<>();
            list.add(mFollowPoint);
            list.add(position);
            mFollowPolyline.setPoints(list);
        }
    }
}
