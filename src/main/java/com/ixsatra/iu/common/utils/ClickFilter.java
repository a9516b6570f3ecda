/*
 * Debounces taps using one shared static record of the last tap.
 */
package com.ixsatra.iu.common.utils;

import android.view.View;

public class ClickFilter {
    private static final long INTERVAL_MS = 500;
    private static long lastClickTime;
    private static int lastViewId;

    /** True for a second tap on the same view within half a second. */
    public static boolean isFastClick(View view) {
        long now = System.currentTimeMillis();
        boolean fast = view.getId() == lastViewId && now - lastClickTime < INTERVAL_MS;
        // Every call updates the record, even one that returns true. So taps at 0, 400 and 800 ms
        // on one view return false, true, true, while a tap on another view starts the pairing
        // over.
        lastClickTime = now;
        lastViewId = view.getId();
        return fast;
    }
}
