/*
 * A Banner typed to BannerBean items and an image adapter. stopBanner only sets the view to GONE
 * and makes no other call.
 */
package com.ixsatra.iu.common.widget.banner.live;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;

/** The room's activity banner: the activities' pictures in turn. */
public class BannerView extends Banner<BannerBean, BannerImageAdapter<BannerBean>> {
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stopBanner() {
        setVisibility(GONE);
    }
}
