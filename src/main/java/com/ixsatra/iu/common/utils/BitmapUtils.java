package com.ixsatra.iu.common.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

/** Animated avatar frames. */
public class BitmapUtils {

    /** Plays the SVGA at url in the view, sized to the avatar size times the frame's ratio. */
    public static void loadSvga(Context context, String url, SVGAImageView view, int size, float ratio) {
        if (context == null || view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = params.height = (int) (size * ratio);
        view.setLayoutParams(params);
        try {
            new SVGAParser(context).decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    view.setVideoItem(videoItem);
                    view.startAnimation();
                }

                @Override
                public void onError() {
                }
            });
        } catch (MalformedURLException e) {
            view.stopAnimation();
        }
    }
}
