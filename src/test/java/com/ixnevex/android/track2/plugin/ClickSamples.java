package com.ixnevex.android.track2.plugin;

import android.view.View;

/** Clicks for ClickTrackTest to rewrite; each body leaves its mark in the view's tag. */
public class ClickSamples implements View.OnClickListener {

    private final String name = "samples";

    @Override
    public void onClick(View v) {
        v.setTag("method");
    }

    /** An instance lambda: captures this, a long and a double. */
    public View.OnClickListener capturing(long count, double rate) {
        return v -> v.setTag(name + " " + count + " " + rate);
    }

    /** A lambda that captures nothing. */
    public static View.OnClickListener plain() {
        return v -> v.setTag("plain");
    }

    /** A static onClick(View): no listener's. */
    public static class Static {
        public static void onClick(View v) {
            v.setTag("static");
        }
    }
}
