// A plain stand-in for the location SDK (a device service not rebuilt): the listener LocationClient answers.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    /** Called on the main thread with the location found. */
    public abstract void onReceiveLocation(BDLocation location);
}
