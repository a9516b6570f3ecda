/*
 * Watches every touch that passes through the room's root layout. It records where a gesture went
 * down and, when the finger lifts, reports a mainly horizontal move longer than four touch slops.
 * It always passes the event on afterwards, so children still receive it.
 */
package com.ixsatra.iu.room.util.clearscreenhelper.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/** The room's root: a horizontal swipe across it tells its listener (right clears, left brings back). */
public class RelativeRootView extends RelativeLayout {
    public interface OnSwipeListener {
        void onSwipe(boolean toRight);
    }

    private OnSwipeListener swipeListener;
    private float downX, downY;

    public RelativeRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && swipeListener != null) {
            float dx = event.getX() - downX;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4;
            // For example, if the scaled slop is 8 px the bar is 32 px. dx 100 with dy 40 reports
            // a right swipe. dx 100 with dy 60 fails the 2:1 test (100 < 120) and reports nothing.
            if (Math.abs(dx) > slop && Math.abs(dx) > 2 * Math.abs(event.getY() - downY)) {
                swipeListener.onSwipe(dx > 0);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
