/* Stand-in for SVGAPlayer's SVGAImageView, which no registry serves: a plain ImageView that keeps
   its video item, loop count and playing state. */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGAVideoEntity videoItem;
    private int loops;
    private boolean animating;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        // Only marks animating when an item is set; nothing is drawn, and the state never ends by
        // itself after the loops, as the library's does.
        animating = videoItem != null;
    }

    public void pauseAnimation() {
        animating = false;
    }

    public void stopAnimation() {
        animating = false;
    }

    public void stopAnimation(boolean clear) {
        animating = false;
        if (clear) clear();
    }

    public void clear() {
        videoItem = null;
    }
}
