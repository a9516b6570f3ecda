/*
 * Hooks the room root's swipe callback. On each real change it slides every registered overlay
 * view one screen width to the right, or back to zero, and then reports the new state to its
 * single listener. The view list only ever grows, and the cleared flag is the only state kept.
 */
package com.ixsatra.iu.room.util.clearscreenhelper;

import android.content.Context;
import android.view.View;

import com.ixsatra.iu.room.util.clearscreenhelper.View.RelativeRootView;

import java.util.ArrayList;
import java.util.List;

/** Clear screen: a swipe right over the room hides its overlay views, a swipe left shows them again. */
public class ClearScreenHelper {
    private final List<View> views = new ArrayList<>();
    private ClearEventListener listener;
    private boolean cleared;

    public ClearScreenHelper(Context context, RelativeRootView root) {
        if (root != null) root.setOnSwipeListener(this::onSwipe);
    }

    public void setViews(View... views) {
        addViews(views);
    }

    /** Views that come later (an effect view) and are cleared with the others. */
    public void setCloseViews(View... views) {
        addViews(views);
    }

    private void addViews(View[] more) {
        for (View view : more) {
            if (view != null) views.add(view);
        }
    }

    public void setEventListener(ClearEventListener listener) {
        this.listener = listener;
    }

    void onSwipe(boolean toRight) {
        // A repeated swipe in the current direction changes nothing and is not reported again.
        if (toRight == cleared) return;
        cleared = toRight;
        for (View view : views) {
            // For example, on a screen 1080 px wide each view moves right by 1080 px, just past
            // the right edge; a translation of 0 puts it back.
            view.setTranslationX(cleared ? view.getResources().getDisplayMetrics().widthPixels : 0);
        }
        if (listener != null) listener.clearScreen(cleared ? 1 : 0);
    }
}
