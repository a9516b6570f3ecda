/*
 * Keeps a parent pager from taking gestures on this list.
 */
package com.ixsatra.iu.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/** A list inside the room's pager: while it is touched, the pager does not take the swipe. */
public class RecyclerViewAtRecycleView extends RecyclerView {
    public RecyclerViewAtRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event other than ACTION_UP asks the parent not to intercept. ACTION_UP passes
        // false, which gives the parent interception back for the next gesture.
        getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
        return super.dispatchTouchEvent(event);
    }
}
