package com.velrotor.map.util;

import android.graphics.Color;

/**
 * Colours as pages write them.
 */
public class ColorUtil {

    /**
     * #RGB, rgb(r, g, b) and rgba(r, g, b, a) with a from 0 to 1, or whatever Color.parseColor
     * takes: #RRGGBB, #AARRGGBB or a colour name. Other strings throw.
     */
    public static int parseColor(String color) {
        if (color.length() == 4 && color.charAt(0) == '#') {
            color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2) + color.charAt(3) + color.charAt(3);
        } else if (color.startsWith("rgb")) {
            String[] parts = color.substring(color.indexOf('(') + 1, color.lastIndexOf(')')).split(",");
            int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
            return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
        }
        return Color.parseColor(color);
    }
}
