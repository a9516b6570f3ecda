/*
 * Lets the user drag the view around by changing its translation, so its layout position stays
 * where it is. A gesture becomes a drag once the finger moves further than the system touch slop.
 * From then on the view follows the finger until release. A gesture that never passes the slop
 * ends in performClick, so click listeners still fire.
 */
package com.ixsatra.iu.hall.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

/** A floating button the user can drag aside; a touch that doesn't move is a click. */
public class DragTextView extends AppCompatTextView {
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public DragTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stores the finger position minus the current translation, so in MOVE the raw
                // position minus this value gives the new translation with the grab offset kept.
                // At translation 50 and raw 300, downX is 250, and a move to 320 gives 70.
                downX = event.getRawX() - getTranslationX();
                downY = event.getRawY() - getTranslationY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX() - downX;
                float y = event.getRawY() - downY;
                // The distance is measured from the current translation, which before any drag
                // matches the down point. The |= latches dragging until the next DOWN.
                dragging |= Math.hypot(x - getTranslationX(), y - getTranslationY()) > touchSlop;
                if (dragging) {
                    setTranslationX(x);
                    setTranslationY(y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) performClick();
                return true;
            // Cancel and every other action go to the text view's own handling.
            default:
                return super.onTouchEvent(event);
        }
    }
}
