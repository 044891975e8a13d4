// A plain stand-in for the location SDK (a device service not rebuilt): only the option BaiduLocation sets.
package com.baidu.location;

public class LocationClientOption {

    private boolean mIsNeedAddress;

    /** Whether the answer carries the address text. */
    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public boolean isNeedAddress() {
        return mIsNeedAddress;
    }
}
