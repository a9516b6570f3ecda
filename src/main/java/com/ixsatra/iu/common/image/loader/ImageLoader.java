/*
 * Wraps Glide behind a shared instance. Each call starts a request tied to the given context's
 * lifecycle and puts the result into the view.
 */
package com.ixsatra.iu.common.image.loader;

import android.content.Context;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/** Loads images from URLs into views (Glide). */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public static ImageLoader get() {
        return INSTANCE;
    }

    public void loadUrl(Context context, String url, ImageView view) {
        // Same as loadImage.
        loadImage(context, url, view);
    }

    public void loadRes(Context context, int resId, ImageView view) {
        Glide.with(context).load(resId).into(view);
    }

    public void loadImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    public void loadRoundImage(Context context, int resId, ImageView view, float radiusDp) {
        // CenterCrop runs before RoundedCorners, so the corners are cut from the cropped image.
        // The radius in dp becomes pixels, for example 8 dp at density 3 gives 24 px.
        Glide.with(context).load(resId).transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(radiusDp))).into(view);
    }

    public void loadRoundImage(Context context, String url, ImageView view, float radiusDp) {
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(radiusDp))).into(view);
    }
}
