// Stand-in for the Baidu location SDK, not the real SDK: it passes on fixes from Android's LocationManager.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
