package com.ixnevex.android.track2.plugin;

/**
 * The hook AutoTrackClassVisitor picks for a method; AutoTrackMethodVisitor injects the
 * matching agent call. DEFAULT injects nothing.
 */
public enum HookMethod {
    DEFAULT,
    VIEW_ON_CLICK,
    SUPPORT_FRAGMENT_ON_RESUME,
    SUPPORT_FRAGMENT_ON_PAUSE,
    SUPPORT_FRAGMENT_ON_HIDDEN_CHANGED,
    SUPPORT_FRAGMENT_SET_USER_VISIBLE_HINT,
    SUPPORT_FRAGMENT_ON_ACTIVITY_CREATED,
    APP_FRAGMENT_ON_RESUME,
    APP_FRAGMENT_ON_PAUSE,
    APP_FRAGMENT_ON_HIDDEN_CHANGED,
    APP_FRAGMENT_SET_USER_VISIBLE_HINT,
    APP_FRAGMENT_ON_ACTIVITY_CREATED
}
