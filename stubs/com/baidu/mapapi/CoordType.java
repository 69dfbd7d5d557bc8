// Stand-in for the Baidu map SDK, not the real SDK: it keeps what is set on it; nothing is drawn.
package com.baidu.mapapi;

public enum CoordType {
    GCJ02
}
