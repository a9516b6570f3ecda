package com.ixsatra.iu.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.opensource.svgaplayer.SVGAImageView;

public class BitmapUtils {
    /** A gift icon sized for a line of text. */
    public static Bitmap transform(Bitmap bitmap) {
        int size = SizeUtils.dp2px(18);
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    /** Shows the avatar frame (an SVGA animation at the url) around an avatar, sized to it. */
    public static void loadSvgaFrame(Context context, String url, SVGAImageView view, int size, float scale) {
        view.getLayoutParams().width = (int) (size * scale);
        view.getLayoutParams().height = (int) (size * scale);
        view.setTag(url);
        view.setVisibility(View.VISIBLE);
        view.startAnimation();
    }
}
