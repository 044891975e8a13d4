package com.ixnevex.tmkit.dev.track2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import android.view.View;

/**
 * A plain stand-in for the tracker runtime, not the tracker itself. It holds the eleven static
 * methods whose calls AutoTrackMethodVisitor injects, with the same descriptors, and only records
 * each call so that a test can read it back with events() and reset it with clear().
 */
public final class AutoTrackerAgent {

    /** One recorded call: the agent method's name and the arguments it was given. */
    public static final class Event {
        public final String method;
        public final List<Object> args;

        Event(String method, Object... args) {
            this.method = method;
            this.args = Collections.unmodifiableList(Arrays.asList(args));
        }

        @Override
        public String toString() {
            return method + args;
        }
    }

    private static final List<Event> EVENTS = new ArrayList<>();

    private AutoTrackerAgent() {
    }

    private static synchronized void record(String method, Object... args) {
        EVENTS.add(new Event(method, args));
    }

    /** A copy of the calls recorded so far, oldest first. */
    public static synchronized List<Event> events() {
        return new ArrayList<>(EVENTS);
    }

    public static synchronized void clear() {
        EVENTS.clear();
    }

    public static void onViewClick(View view) {
        record("onViewClick", view);
    }

    public static void onSupportFragmentResume(android.support.v4.app.Fragment fragment) {
        record("onSupportFragmentResume", fragment);
    }

    public static void onSupportFragmentPause(android.support.v4.app.Fragment fragment) {
        record("onSupportFragmentPause", fragment);
    }

    public static void onSupportHiddenChanged(android.support.v4.app.Fragment fragment, boolean hidden) {
        record("onSupportHiddenChanged", fragment, hidden);
    }

    public static void setSupportUserVisibleHint(android.support.v4.app.Fragment fragment, boolean isVisibleToUser) {
        record("setSupportUserVisibleHint", fragment, isVisibleToUser);
    }

    public static void bindTrackTagToSupportFragment(android.support.v4.app.Fragment fragment) {
        record("bindTrackTagToSupportFragment", fragment);
    }

    public static void onAppFragmentResume(android.app.Fragment fragment) {
        record("onAppFragmentResume", fragment);
    }

    public static void onAppFragmentPause(android.app.Fragment fragment) {
        record("onAppFragmentPause", fragment);
    }

    public static void onAppHiddenChanged(android.app.Fragment fragment, boolean hidden) {
        record("onAppHiddenChanged", fragment, hidden);
    }

    public static void setAppUserVisibleHint(android.app.Fragment fragment, boolean isVisibleToUser) {
        record("setAppUserVisibleHint", fragment, isVisibleToUser);
    }

    public static void bindTrackTagToAppFragment(android.app.Fragment fragment) {
        record("bindTrackTagToAppFragment", fragment);
    }
}
