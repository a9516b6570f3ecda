/*
 * Wraps one Banner, built in code, that fills this frame. Every call to setBannerData gives the
 * banner a new HallBannerAdapter over the list, replacing whatever was shown before.
 */
package com.ixsatra.iu.hall.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixsatra.iu.hall.model.entity.response.IuHallHomeRecommendRespData;
import com.ixsatra.iu.hall.ui.adapter.HallBannerAdapter;
import com.youth.banner.Banner;

import java.util.List;

/** The banner row at the top of the recommend page. */
public class IuHallFragmentHeaderView extends FrameLayout {
    private final Banner<IuHallHomeRecommendRespData.BannerDTO, HallBannerAdapter> banner;

    public IuHallFragmentHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        banner = new Banner<>(context);
        addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerData(List<IuHallHomeRecommendRespData.BannerDTO> list) {
        banner.setAdapter(new HallBannerAdapter(list, getContext()));
    }
}
