/*
 * Maps page JSON onto AMap option objects and camera updates, and maps AMap LatLng values back to
 * {"latitude", "longitude"} JSON. Positions for every overlay pass through convertToLatLng or
 * convertToLatLngs. Image icons and textures go through convertToBitmapDescriptor, dp sizes
 * through dp2px, and colour strings through ColorUtil.parseColor. sDisplayMetrics is shared static
 * state, so whichever view set it last decides the scale for all sized calls. Unlike the Baidu
 * side, stroke width and colour are set independently, and circle radius keeps its fraction.
 */
package com.velrotor.map.gaode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.velrotor.map.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts the JSON a page passes into AMap SDK types and back. The shapes are the same as in
 * BaiduMapConverter, so a page's calls work the same on both maps.
 */
public class GaodeMapConverter {

    /**
     * Set by each new GaodeMapView; dp2px scales with its density.
     */
    public static DisplayMetrics sDisplayMetrics;

    /**
     * Math.round gives the nearest pixel: 2 dp at density 2.625 is 5.25, so 5. Throws
     * NullPointerException while sDisplayMetrics is unset.
     */
    public static int dp2px(int dp) {
        return Math.round(dp * sDisplayMetrics.density);
    }

    /**
     * {"latitude", "longitude"} to a LatLng; null gives null.
     */
    public static LatLng convertToLatLng(JSONObject point) {
        if (point == null) {
            return null;
        }
        // Missing keys read as 0 through getDoubleValue, so an empty object becomes LatLng(0, 0).
        return new LatLng(point.getDoubleValue("latitude"), point.getDoubleValue("longitude"));
    }

    public static JSONObject convertLatLng(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        JSONObject point = new JSONObject();
        point.put("latitude", latLng.latitude);
        point.put("longitude", latLng.longitude);
        return point;
    }

    /**
     * A null array gives an empty list.
     */
    public static List<LatLng> convertToLatLngs(JSONArray points) {
        List<LatLng> latLngs = new ArrayList<>();
        if (points != null) {
            for (int i = 0; i < points.size(); i++) {
                // convertToLatLng maps a null element to a null entry, so the list mirrors the
                // array one to one.
                latLngs.add(convertToLatLng(points.getJSONObject(i)));
            }
        }
        return latLngs;
    }

    /**
     * Only a null list gives null; an empty list gives an empty JSONArray.
     */
    public static JSONArray convertLatLngs(List<LatLng> latLngs) {
        if (latLngs == null) {
            return null;
        }
        JSONArray points = new JSONArray();
        for (LatLng latLng : latLngs) {
            points.add(convertLatLng(latLng));
        }
        return points;
    }

    /**
     * {"latitude", "longitude", "zoom"}: position and zoom when both are given, else only what is
     * given; null when neither is.
     */
    public static CameraUpdate convertToCameraUpdate(JSONObject camera) {
        if (camera == null) {
            return null;
        }
        // Both coordinates are needed for a position; a lone "longitude" is ignored and, without
        // "zoom", the result is null.
        boolean hasPosition = camera.containsKey("latitude") && camera.containsKey("longitude");
        boolean hasZoom = camera.containsKey("zoom");
        // Example: {"latitude": 31.23, "longitude": 121.47, "zoom": 12} centres and zooms in one
        // update; {"zoom": 12} only changes the zoom.
        if (hasPosition && hasZoom) {
            return CameraUpdateFactory.newLatLngZoom(convertToLatLng(camera), camera.getFloatValue("zoom"));
        } else if (hasPosition) {
            return CameraUpdateFactory.newLatLng(convertToLatLng(camera));
        } else if (hasZoom) {
            return CameraUpdateFactory.zoomTo(camera.getFloatValue("zoom"));
        }
        return null;
    }

    /**
     * {"markerId"?, "position", "icon"?}
     */
    public static MarkerOptions convertToMarkerOptions(JSONObject marker) {
        MarkerOptions options = new MarkerOptions();
        if (marker != null) {
            options.position(convertToLatLng(marker.getJSONObject("position")));
            if (marker.containsKey("icon")) {
                options.icon(convertToBitmapDescriptor(marker.getJSONObject("icon")));
            }
        }
        return options;
    }

    /**
     * {"path", "width"?, "height"?}: the image file, scaled to width x height dp when both are given.
     */
    public static BitmapDescriptor convertToBitmapDescriptor(JSONObject icon) {
        if (icon == null) {
            return null;
        }
        // decodeFile gives null for an unreadable path; the null bitmap then skips scaling and
        // goes straight to fromBitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(icon.getString("path"));
        // Scaling needs both sizes: {"width": 32, "height": 40} at density 3 gives 96 x 120 px;
        // with only one, the file keeps its own size.
        if (bitmap != null && icon.containsKey("width") && icon.containsKey("height")) {
            bitmap = Bitmap.createScaledBitmap(bitmap, dp2px(icon.getIntValue("width")), dp2px(icon.getIntValue("height")), true);
        }
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * {"text", "textSize"? (dp, 14), "textColor"? (black)}: the text drawn into a bitmap that fits it.
     */
    public static BitmapDescriptor convertTextToBitmapDescriptor(JSONObject text) {
        if (text == null) {
            return null;
        }
        // A missing "text" draws nothing, yet the bitmap below is still at least 1 x 1.
        String content = text.getString("text") != null ? text.getString("text") : "";
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(dp2px(text.containsKey("textSize") ? text.getIntValue("textSize") : 14));
        paint.setColor(text.containsKey("textColor") ? ColorUtil.parseColor(text.getString("textColor")) : Color.BLACK);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // measureText of empty text is 0 and createBitmap refuses a zero side, hence the 1 px
        // floor.
        int width = Math.max(1, (int) Math.ceil(paint.measureText(content)));
        // ascent is negative, so descent - ascent spans the whole line; ceil rounds any fraction
        // up so glyphs are not cut.
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Baseline y = -ascent puts the top of the line at row 0, so the text fills the bitmap
        // from the top.
        new Canvas(bitmap).drawText(content, 0, -metrics.ascent, paint);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * {"polylineId"?, "points", "width"?, "color"?, "texture"?}
     */
    public static PolylineOptions convertToPolylineOptions(JSONObject polyline) {
        PolylineOptions options = new PolylineOptions();
        if (polyline != null) {
            // A missing "points" key adds no points, since convertToLatLngs returns an empty list
            // rather than null.
            options.addAll(convertToLatLngs(polyline.getJSONArray("points")));
            if (polyline.containsKey("width")) {
                // Width is given in dp and converted: "width": 6 at density 2 gives 12 px.
                options.width(dp2px(polyline.getIntValue("width")));
            }
            if (polyline.containsKey("color")) {
                options.color(ColorUtil.parseColor(polyline.getString("color")));
            }
            if (polyline.containsKey("texture")) {
                // The texture goes through setCustomTexture and is read with the same {"path",
                // "width"?, "height"?} shape as a marker icon.
                options.setCustomTexture(convertToBitmapDescriptor(polyline.getJSONObject("texture")));
            }
        }
        return options;
    }

    /**
     * {"circleId"?, "center", "radius" (metres), "fillColor"?, "strokeWidth"?, "strokeColor"?}
     */
    public static CircleOptions convertToCircleOptions(JSONObject circle) {
        CircleOptions options = new CircleOptions();
        if (circle != null) {
            options.center(convertToLatLng(circle.getJSONObject("center")));
            // getDoubleValue keeps the fraction, so "radius": 150.8 stays 150.8 metres; a missing
            // key gives 0.
            options.radius(circle.getDoubleValue("radius"));
            if (circle.containsKey("fillColor")) {
                options.fillColor(ColorUtil.parseColor(circle.getString("fillColor")));
            }
            // Each stroke property is set on its own; one left out is simply not set on the
            // options.
            if (circle.containsKey("strokeWidth")) {
                options.strokeWidth(dp2px(circle.getIntValue("strokeWidth")));
            }
            if (circle.containsKey("strokeColor")) {
                options.strokeColor(ColorUtil.parseColor(circle.getString("strokeColor")));
            }
        }
        return options;
    }

    /**
     * {"polygonId"?, "points", "fillColor"?, "strokeWidth"?, "strokeColor"?}
     */
    public static PolygonOptions convertToPolygonOptions(JSONObject polygon) {
        PolygonOptions options = new PolygonOptions();
        if (polygon != null) {
            options.addAll(convertToLatLngs(polygon.getJSONArray("points")));
            if (polygon.containsKey("fillColor")) {
                options.fillColor(ColorUtil.parseColor(polygon.getString("fillColor")));
            }
            // As with circles, width and colour are applied separately, with width converted from
            // dp.
            if (polygon.containsKey("strokeWidth")) {
                options.strokeWidth(dp2px(polygon.getIntValue("strokeWidth")));
            }
            if (polygon.containsKey("strokeColor")) {
                options.strokeColor(ColorUtil.parseColor(polygon.getString("strokeColor")));
            }
        }
        return options;
    }
}
