/*
 * Turns on the vertical fading edge and forces the bottom strength to zero, so only the top edge
 * fades as the list scrolls.
 */
package com.ixsatra.iu.hall.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A list whose rows fade out at its top edge. */
public class TopVirtualizationRecyclerView extends RecyclerView {

    public TopVirtualizationRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalFadingEdgeEnabled(true);
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0f;
    }
}
