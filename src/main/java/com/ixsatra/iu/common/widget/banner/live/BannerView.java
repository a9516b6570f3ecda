package com.ixsatra.iu.common.widget.banner.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The room's activity banner. */
public class BannerView extends FrameLayout {
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stopBanner() {
        setVisibility(GONE);
    }
}
