/*
 * setData turns each nearby user into a white-text bubble and gives it a random spot, stored as
 * two fractions in the bubble's view tag. onMeasure sizes each bubble to its own content and sizes
 * the layout to what its parent allows. onLayout turns the fractions into positions inside the
 * free area, and draws new ones when a bubble would overlap one already placed. Because the
 * fractions stay in the tags, later layout passes put the bubbles back in the same places while
 * their sizes stay the same.
 */
package com.ixsatra.iu.hall.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatra.iu.hall.R;
import com.ixsatra.iu.hall.model.entity.IuHomeNearbyEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The radar result: each nearby person's name as a bubble at a random spot of the layout where it covers no other. */
public class NearbyRandomLayout extends ViewGroup {
    private final Random random = new Random();

    public NearbyRandomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<IuHomeNearbyEntity.NearbyUsers> users) {
        // Each call replaces all bubbles and draws fresh spots.
        removeAllViews();
        for (IuHomeNearbyEntity.NearbyUsers user : users) {
            TextView bubble = new TextView(getContext());
            bubble.setText(user.getData().getUser().getNickname());
            bubble.setTextColor(Color.WHITE);
            bubble.setGravity(Gravity.CENTER);
            bubble.setBackgroundResource(R.drawable.bg_nearby_bubble);
            bubble.setTag(new float[]{random.nextFloat(), random.nextFloat()});
            addView(bubble);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // UNSPECIFIED lets each bubble take its full text width, whatever the layout's own size.
        measureChildren(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // getDefaultSize with 0 takes the parent's size for AT_MOST and EXACTLY, and gives 0 for
        // UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        List<Rect> placed = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float[] spot = (float[]) child.getTag();
            Rect box = new Rect();
            for (int tries = 0; tries < 200; tries++) {
                // The fraction scales only the room left after the bubble's width, so the bubble
                // stays inside the layout. When the bubble is wider than the layout, max pins the
                // position to 0. Example: width 1000, bubble 200 and fraction 0.5 give left 400.
                int left = (int) (spot[0] * Math.max(0, r - l - child.getMeasuredWidth()));
                int top = (int) (spot[1] * Math.max(0, b - t - child.getMeasuredHeight()));
                box.set(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                boolean free = true;
                for (Rect other : placed) free &= !Rect.intersects(other, box);
                if (free) break;
                // Writing into the tag's array keeps the new spot for later layout passes.
                spot[0] = random.nextFloat();
                spot[1] = random.nextFloat();
            }
            // After 200 overlapping tries the last box is kept, overlap and all, so every bubble
            // is always laid out.
            placed.add(box);
            child.layout(box.left, box.top, box.right, box.bottom);
        }
    }
}
