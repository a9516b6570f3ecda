package com.ixsatra.iu.room.ui.roommarketing;

import android.content.Context;
import android.view.View;

import com.ixsatra.iu.common.widget.banner.live.BannerBean;
import com.ixsatra.iu.common.widget.banner.live.BannerView;
import com.ixsatra.iu.room.model.entity.RoomInfoEntity;

import java.util.List;

/** The room's activities: the banner shows while the room has any. */
public class RoomMarketingManager {
    private final List<BannerBean> activities;
    private final BannerView bannerView;

    public RoomMarketingManager(List<BannerBean> activities, BannerView bannerView, Context context, RoomInfoEntity room) {
        this.activities = activities;
        this.bannerView = bannerView;
    }

    public void init() {
        showMarketing();
    }

    public void showMarketing() {
        if (bannerView != null) {
            bannerView.setVisibility(activities == null || activities.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
