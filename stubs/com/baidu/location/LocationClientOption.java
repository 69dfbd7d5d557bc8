// Stand-in for the Baidu location SDK, not the real SDK: it passes on fixes from Android's LocationManager.
package com.baidu.location;

public class LocationClientOption {

    private int mScanSpan;

    // Fixes always come from the GPS provider here, so the flag changes nothing.
    public void setOpenGps(boolean openGps) {
    }

    // Milliseconds between fixes.
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public int getScanSpan() {
        return mScanSpan;
    }
}
