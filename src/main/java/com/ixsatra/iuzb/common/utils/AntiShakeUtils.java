/*
 * Rejects repeated clicks by storing the last click time in a view tag.
 */
package com.ixsatra.iuzb.common.utils;

import android.view.View;

public class AntiShakeUtils {
    private static final long INTERVAL_MS = 500;
    private static final int KEY = 0x7f7e0001;

    /** True for a second click on the same view within half a second. */
    public static boolean isInvalidClick(View view) {
        long now = System.currentTimeMillis();
        Object last = view.getTag(KEY);
        // The time is stored even on rejected clicks. Taps at 0, 300 and 600 ms each measure from
        // the one before, so the last two are both rejected.
        view.setTag(KEY, now);
        return last instanceof Long && now - (Long) last < INTERVAL_MS;
    }
}
