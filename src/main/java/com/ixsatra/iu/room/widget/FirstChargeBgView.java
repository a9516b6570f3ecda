/*
 * Builds its two image layers in code, the package picture and then the choice mark, both
 * stretched to the full frame. Each setter swaps the image resource of one layer only.
 */
package com.ixsatra.iu.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** A first-charge package card: its picture and, over it, whether it is the chosen one. */
public class FirstChargeBgView extends FrameLayout {
    private final ImageView ivBg;
    private final ImageView ivChoose;

    public FirstChargeBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ivBg = new ImageView(context);
        ivChoose = new ImageView(context);
        // Child order is draw order, so adding the picture first keeps the mark on top of it.
        addView(ivBg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(ivChoose, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIvBg(int resId) {
        ivBg.setImageResource(resId);
    }

    public void setIvChoose(int resId) {
        ivChoose.setImageResource(resId);
    }
}
