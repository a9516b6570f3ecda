/*
 * Schedules every tick up front on a main-thread Handler rather than repeating a timer.
 */
package com.ixsatra.iu.common.utils;

import android.os.Handler;
import android.os.Looper;

/** A countdown on the main thread: once a second it gives the seconds left, from the start value down to 1. */
public class RxTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface CountDownListener {
        void action(long number);
    }

    public void countDown(long seconds, CountDownListener listener) {
        // Clears any countdown still pending, so only one runs per RxTimer.
        cancel();
        for (long left = seconds; left >= 1; left--) {
            long number = left;
            // The tick for left is delayed by (seconds - left) seconds. With 3, the listener gets
            // 3 at 0 s, 2 at 1 s and 1 at 2 s; a value of 0 or less posts nothing.
            handler.postDelayed(() -> listener.action(number), (seconds - left) * 1000);
        }
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
