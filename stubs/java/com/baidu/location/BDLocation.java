// A plain stand-in for the location SDK (a device service not rebuilt): a location and its address.
package com.baidu.location;

public class BDLocation {

    private final double mLatitude;
    private final double mLongitude;
    private final Address mAddress;

    BDLocation(double latitude, double longitude, String address) {
        mLatitude = latitude;
        mLongitude = longitude;
        mAddress = new Address(address);
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** Never null; its text is empty when no address was found or none was asked for. */
    public Address getAddress() {
        return mAddress;
    }
}
