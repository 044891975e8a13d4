// Stand-in for the RTPermission library's listener: a small working replacement written from
// this program's calls.
package com.lwkandroid.rtpermission.listener;

public interface OnPermissionResultListener {
    /** Every permission asked for is held. */
    void onAllGranted(String[] allPermissions);

    /** These permissions were not held when asked (the spelling is the program's). */
    void onDeined(String[] dinedPermissions);
}
