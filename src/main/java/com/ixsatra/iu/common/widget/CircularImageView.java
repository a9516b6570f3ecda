/*
 * Draws its image clipped to the largest circle that fits the view, then draws a 2dp stroke ring
 * over the circle's edge. The ring is white unless setBorderColor changes it.
 */
package com.ixsatra.iu.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.SizeUtils;

/** An image cut to a circle, with a border ring. */
public class CircularImageView extends AppCompatImageView {
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(SizeUtils.dp2px(2));
        border.setColor(Color.WHITE);
    }

    public void setBorderColor(int color) {
        border.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        // For a 100x60 px view the circle is centred at (50, 30) with radius 30.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        // The ring is drawn after restore, so the clip does not cut it. Its radius is inset by
        // half the stroke, so with a 6 px stroke it is drawn at 27 and its outer edge stays at 30.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - border.getStrokeWidth() / 2, border);
    }
}
