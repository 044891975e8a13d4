// Stand-in for the RTPermission library: a small working replacement written from this program's
// calls.
package com.lwkandroid.rtpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;

import java.util.ArrayList;
import java.util.List;

public final class RTPermission {
    private static final int REQUEST_CODE = 0x5254;

    private RTPermission() {
    }

    public static class Builder {
        private String[] mPermissions = new String[0];

        public Builder permissions(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        /**
         * Reports onAllGranted when every permission is held. Otherwise asks the system for the
         * missing ones and reports them through onDeined right away; once the user grants them,
         * the next start reports onAllGranted.
         */
        public void start(Activity activity, OnPermissionResultListener listener) {
            List<String> missing = new ArrayList<>();
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                listener.onAllGranted(mPermissions);
                return;
            }
            String[] denied = missing.toArray(new String[0]);
            ActivityCompat.requestPermissions(activity, denied, REQUEST_CODE);
            listener.onDeined(denied);
        }
    }
}
