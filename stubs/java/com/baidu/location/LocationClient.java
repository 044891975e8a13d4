// A plain stand-in for the location SDK (a device service not rebuilt): it answers with the device's
// last known location from Android's LocationManager and that place's address from Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final Context mContext;
    private final List<BDAbstractLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private volatile boolean mStarted;

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option == null ? new LocationClientOption() : option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null) mListeners.add(listener);
    }

    /**
     * Looks the location up off the main thread and answers once on the main thread. Without a
     * known location (or permission) the answer has 0 coordinates and an empty address.
     */
    public void start() {
        mStarted = true;
        final boolean needAddress = mOption.isNeedAddress();
        // Each start makes one lookup on a new thread and gives one answer; this stub reads only
        // isNeedAddress from the option, whereas Baidu's client can keep answering at the option's
        // scan span.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation result = locate(needAddress);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mStarted) return;
                        for (BDAbstractLocationListener listener : mListeners) {
                            listener.onReceiveLocation(result);
                        }
                    }
                });
            }
        }).start();
    }

    /** An answer still on its way after stop is dropped. */
    public void stop() {
        mStarted = false;
    }

    private BDLocation locate(boolean needAddress) {
        Location best = null;
        try {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            }
        } catch (SecurityException e) {
            best = null;
        }
        // Finding no location gives 0,0 and carries no error kind; Baidu's BDLocation reports
        // failure through getLocType, which this stub does not have.
        if (best == null) return new BDLocation(0, 0, "");
        String address = needAddress ? findAddress(best.getLatitude(), best.getLongitude()) : "";
        return new BDLocation(best.getLatitude(), best.getLongitude(), address);
    }

    @SuppressWarnings("deprecation")
    private String findAddress(double latitude, double longitude) {
        if (!Geocoder.isPresent()) return "";
        try {
            List<android.location.Address> list = new Geocoder(mContext, Locale.getDefault())
                    .getFromLocation(latitude, longitude, 1);
            if (list == null || list.isEmpty()) return "";
            android.location.Address found = list.get(0);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= found.getMaxAddressLineIndex(); i++) {
                if (found.getAddressLine(i) != null) text.append(found.getAddressLine(i));
            }
            return text.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
