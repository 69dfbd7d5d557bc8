// Stand-in for the Baidu map SDK, not the real SDK: it keeps what is set on it; nothing is drawn.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    // The overlay these options describe, for BaiduMap.addOverlay.
    abstract Overlay newOverlay();
}
