/*
 * Animates a map marker smoothly along a path of latitude/longitude points over a given number of
 * seconds. setPoints or setPoint stops any running animation and cuts the path into equal-length
 * steps stored in mSportNodes; startSmoothMove then posts this Runnable to the main-thread
 * Handler, and each run call shows one step and reposts itself every TIME_INTERVAL ms. Each step
 * can also rotate the marker to its heading, grow a traveled polyline and redraw a two-point line
 * from a fixed follow point to the marker. Callers must set the path before starting, because
 * starting does not rebuild or reset the steps.
 */
package com.velrotor.map.baidu;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapMoveMarker implements Runnable {
    //time interval for handler to update every step
    private static final int TIME_INTERVAL = 32;

    /**
     * Length of one step in raw degree units, recalculated by calculateMovePoints for every new
     * path.
     */
    private double DISTANCE = 0.00005;

    //百度地图
    private BaiduMap mBaiduMap = null;
    //百度地图上的一个小车子的覆盖物
    private Marker mMarker = null;
    //节点的数据
    private List<BMKSportNode> mSportNodes = null;
    //通过移位的 线
    private Polyline mPolyline = null;
    /**
     * Points the marker has already passed, drawn into mPolyline as the animation runs.
     */
    private List<LatLng>mPolylinePoints = null;
    //跟随线
    private Polyline mFollowPolyline = null;
    //跟随点
    private LatLng mFollowPoint = null;

    private Handler mHandler = null;
    /**
     * Index in mSportNodes of the next step to show; only setPoints resets it, so restarting after
     * stopMove resumes where it stopped.
     */
    private int mCurrentIndex = 0;

    public boolean enableRotate = true;


    public BaiduMapMoveMarker(BaiduMap baiduMap, Marker marker) {
        mBaiduMap = baiduMap;
        mMarker = marker;
        mSportNodes = new ArrayList<>();
        mPolylinePoints = new ArrayList<>();
        // The main looper makes every run call execute on the UI thread, where marker and polyline
        // updates are made.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void setPolyline(Polyline polyline) {
        mPolyline = polyline;
    }

    public void setFollowPolyline(Polyline polyline) {
        mFollowPolyline = polyline;
    }

    public void setFollowPoint(LatLng followPoint) {
        mFollowPoint = followPoint;

        // Draws the follow line at once from the marker's current position, so it appears before
        // any animation step redraws it.
        if (mFollowPolyline != null && mFollowPoint != null && mMarker != null) {
            List<LatLng> list = new ArrayList<>();
            list.add(mFollowPoint);
            list.add(mMarker.getPosition());
            mFollowPolyline.setPoints(list);
        }
    }

    public void setPoint(LatLng point, int duration) {
        List<LatLng> points = new ArrayList<>();
        // With no marker or no target the list stays empty, so setPoints only clears the old path
        // and nothing will move.
        if (mMarker != null && point != null) {
            points.add(mMarker.getPosition());
            points.add(point);
        }
        setPoints(points, duration);
    }

    /**
     * 设置移动线路,以经纬度点集合
     *
     * @param points
     */
    public void setPoints(List<LatLng> points, int duration) {
        //停止之前的动画
        stopMove();

        //清空之前的数据
        mSportNodes.clear();
        // Clearing the traveled points makes the next animation start its trail fresh.
        mPolylinePoints.clear();
        mCurrentIndex = 0;

        // A single point gives no segment, so the path stays empty and run ends on its first call.
        if (points != null && points.size() >= 2) {
            calculateMovePoints(points, duration);
        }
    }

    /**
     * 开始平滑的移动
     */
    public void startSmoothMove() {
        stopMove();    //停止之前的动画
        // Posts immediately; the first step shows at once and later ones follow every
        // TIME_INTERVAL ms.
        mHandler.post(this);
    }

    /**
     * 停止移动
     */
    public void stopMove() {
        // Removing pending callbacks is what halts the self-reposting loop in run.
        if (mHandler.hasCallbacks(this)) {
            mHandler.removeCallbacks(this);
        }
    }

    @Override
    public void run() {
        if (mCurrentIndex < mSportNodes.size()) {
            BMKSportNode node = mSportNodes.get(mCurrentIndex);
            mMarker.setPosition(node.latLng);

            if (enableRotate) {
                // Adds the map's own rotation to the step's heading so the marker keeps pointing
                // along the path when the map is rotated.
                mMarker.setRotate(node.rotate + mBaiduMap.getMapStatus().rotate);
            }

            //处理线
            if (mPolyline != null) {
                mPolylinePoints.add(node.latLng);

                // The trail is pushed to the polyline only once it has two points, as a line needs
                // at least two.
                if (mPolylinePoints.size() >= 2) {
                    mPolyline.setPoints(mPolylinePoints);
                }
            }


            if (mFollowPolyline != null && mFollowPoint != null) {
                List<LatLng> list = new ArrayList<>();
                list.add(mFollowPoint);
                list.add(node.latLng);
                mFollowPolyline.setPoints(list);
            }

            mCurrentIndex++;
            // Reposting itself is what drives the loop; it ends when the index passes the last
            // step.
            mHandler.postDelayed(this, TIME_INTERVAL);
        } else {
            mHandler.removeCallbacks(this);
        }
    }

    /**
     * Straight-line length in degrees, treating latitude and longitude as flat axes, not meters; a
     * null point gives 0.
     */
    private double calculateDistance(LatLng start, LatLng end) {
        double distance = 0;

        if (start != null && end != null) {
            double latX = end.latitude - start.latitude;
            double latY = end.longitude - start.longitude;

            distance = Math.sqrt(latX * latX + latY * latY);
        }
        return distance;
    }

    /**
     * Builds one node per segment at its start point with heading and length, plus a closing node
     * at the last point with the last heading; three points give three nodes.
     */
    private void calculateMovePoints(List<LatLng> points, int duration) {
        //计算点之间的角度和距离
        List<BMKSportNode> sportNodes = new ArrayList<>();
        int startIndex = 0;
        int endIndex = 1;
        double totoalDistance = 0;              //总移动距离
        while (startIndex < points.size() - 1) {
            LatLng startPoint = points.get(startIndex);
            LatLng endPoint = points.get(endIndex);

            float rotate = (float) getAngle(startPoint, endPoint);
            float distance = (float) calculateDistance(startPoint, endPoint);
            totoalDistance += distance;

            BMKSportNode node = new BMKSportNode(startPoint, rotate, distance);
            sportNodes.add(node);
            startIndex = endIndex;
            endIndex++;

            // Appends the final point once, after the last segment, so the path ends exactly on
            // it.
            if (startIndex == points.size() - 1) {
                node = new BMKSportNode(endPoint, rotate);
                sportNodes.add(node);
            }
        }

        // If every segment has zero length, no steps are built and the marker never moves.
        if (totoalDistance > 0 && sportNodes.size() > 0) {
            int totalTime = duration * 1000;
            //步数按整数除法计算
            DISTANCE = totoalDistance / ((totalTime - 1) / TIME_INTERVAL + 1);

            calculateMoveNodes(sportNodes);
        }

    }

    /**
     * Splits each segment into ceil(length / DISTANCE) evenly spaced points from its start,
     * leaving out its end, which is the next segment's start; a length of 0.0003 with DISTANCE
     * 0.0001 gives points at 0, 1/3 and 2/3 of the way.
     */
    private void calculateMoveNodes(List<BMKSportNode> nodes) {
        int startIndex = 0;
        int endIndex = 1;
        while (startIndex < nodes.size() - 1) {
            BMKSportNode node1 = nodes.get(startIndex);
            BMKSportNode node2 = nodes.get(endIndex);

            int needNum = (int) Math.ceil(node1.distance / DISTANCE);

            double xNum = (node2.latLng.latitude - node1.latLng.latitude) / needNum;         //纬度每步增量
            double yNum = (node2.latLng.longitude - node1.latLng.longitude) / needNum;       //经度每步增量

            for (int i = 0; i < needNum; i++) {
                LatLng point = new LatLng(node1.latLng.latitude + (xNum * i), node1.latLng.longitude + (yNum * i));
                BMKSportNode node = new BMKSportNode(point, node1.rotate);
                mSportNodes.add(node);
            }

            startIndex = endIndex;
            endIndex++;

            // The last node is added once, so the path's final point is also the marker's final
            // position.
            if (startIndex == nodes.size() - 1) {
                mSportNodes.add(node2);
            }

        }

    }

    private void calculateAnimationPoint(List<LatLng> points) {
        int startIndex = 0;
        int endIndex = 1;
        while (startIndex < points.size() - 1) {
            LatLng startPoint = points.get(startIndex);
            LatLng endPoint = points.get(endIndex);
            float rotate = (float) getAngle(startPoint, endPoint);
            BMKSportNode node = new BMKSportNode(startPoint, rotate);
            mSportNodes.add(node);
            double slope = getSlope(startPoint, endPoint);
            //是不是正向着， 向着正东面移动 下面等同于两个箭头的朝向，上北下南面，左边是正西面，右边是正东面
            boolean isInverted = startPoint.latitude > endPoint.latitude;   // 正向面
            boolean isLeftSide = startPoint.longitude > endPoint.longitude; // 左边是正西面，右边是正东面
            double intercept = getInterception(slope, startPoint);
            double xMoveDistance = isLeftSide ? getXMoveDistance(slope) : -1.0 * getXMoveDistance(slope);
            double yMoveDistance = isInverted ? getYMoveDistance(slope) : -1.0 * getYMoveDistance(slope);

            double i = startPoint.latitude;
            double j = startPoint.longitude;
            while (isInverted == (i > endPoint.latitude)
                    && (isLeftSide == (j > endPoint.longitude))) {
                LatLng latLng;
                if (slope == Double.MAX_VALUE) {  // 90度 或270 度直线
                    latLng = new LatLng(i, j);
                    i = i - yMoveDistance;
                } else if (slope == 0) { //0度或180度直线
                    j = j - xMoveDistance;
                    latLng = new LatLng(i, j);
                } else { //其他角度
                    latLng = new LatLng(i, (i - intercept) / slope);
                    i = i - yMoveDistance;
                }
                if (latLng.latitude != 0 || latLng.longitude != 0) {
                    BMKSportNode subNode = new BMKSportNode(latLng, rotate);
                    mSportNodes.add(subNode);
                }
            }
            startIndex = endIndex;
            endIndex++;
        }
    }


    // 计算x方向每次移动的距离
    private double getXMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE || slope == 0) {
            return DISTANCE;
        }
        return Math.abs((DISTANCE * 1 / slope) / Math.sqrt(1 + 1 / (slope * slope)));
    }

    private double getYMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE || slope == 0) {
            return DISTANCE;
        }
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }

    /**
     * 根据两个位置的经纬度，来计算两地方的夹角
     *
     * @param start point
     * @param end   point
     * @return 返回角度
     */
    private double getAngle(LatLng start, LatLng end) {
        // Returns a heading in degrees where north is 0, south 180, east -90 and west 90, so
        // angles grow counterclockwise.
        double slope = getSlope(start, end); //获取斜率
        if (slope == Double.MAX_VALUE) {
            if (end.latitude > start.latitude) {// 向正北方向
                return 0;
            } else { //向正南方向
                return 180;
            }
        }
        if (slope == 0) {
            if (end.longitude > start.longitude) {// 向正东方向
                return -90;
            } else { //向正西方向
                return 90;
            }
        }
        float deltAngle = 0;
        // The product is negative only when the path heads west, so 180 is added; a southwest
        // slope of 1 gives 45 + 180 - 90 = 135, between south and west.
        if ((end.latitude - start.latitude) * slope < 0) { //第二、三象限
            deltAngle = 180;
        }
        double radio = Math.atan(slope);
        return 180 * (radio / Math.PI) + deltAngle - 90;
    }

    //计算截距
    private double getInterception(double slope, LatLng point) {
        return point.latitude - slope * point.longitude;
    }

    // 计算两点间的斜率
    private double getSlope(LatLng startPoint, LatLng endPoint) {
        // Equal longitudes mean a north–south line, signalled by Double.MAX_VALUE; two identical
        // points land here too and getAngle then returns 180.
        if (endPoint.longitude == startPoint.longitude) {
            return Double.MAX_VALUE;
        }
        //斜率不存在是90度或270度
        return (endPoint.latitude - startPoint.latitude) / (endPoint.longitude - startPoint.longitude);
    }


    /**
     * One animation step: position, heading in degrees and, for segment-start nodes only, the
     * segment length; other nodes keep distance 0.
     */
    static class BMKSportNode {
        public LatLng latLng;
        public float rotate;
        public float distance;

        public BMKSportNode() {

        }

        public BMKSportNode(LatLng latLng, float rotate) {
            this.latLng = latLng;
            this.rotate = rotate;
        }

        public BMKSportNode(LatLng latLng, float rotate, float distance) {
            this.latLng = latLng;
            this.rotate = rotate;
            this.distance = distance;
        }
    }
}
