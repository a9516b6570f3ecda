/*
 * Drives the room's activity banner. init binds each BannerBean's picture into the banner and
 * sends taps on items with a non-empty link to a half-screen web page, then sets visibility.
 * showMarketing can run again at any time: it hides the banner when the list is null or empty and
 * shows it otherwise.
 */
package com.ixsatra.iu.room.ui.roommarketing;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ixsatra.iu.common.image.loader.ImageLoader;
import com.ixsatra.iu.common.widget.banner.live.BannerBean;
import com.ixsatra.iu.common.widget.banner.live.BannerView;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.model.entity.RoomInfoEntity;
import com.ixsatra.iu.room.ui.RoomNavigator;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/** The room's activities: the banner shows each one's picture while the room has any; a tap opens its link. */
public class RoomMarketingManager {
    private final List<BannerBean> activities;
    private final BannerView bannerView;
    private final Context context;

    /**
     * The list is kept by reference, so changes made to it later are seen the next time
     * showMarketing runs.
     */
    public RoomMarketingManager(List<BannerBean> activities, BannerView bannerView, Context context, RoomInfoEntity room) {
        this.activities = activities;
        this.bannerView = bannerView;
        this.context = context;
    }

    /**
     * If the banner view or the list is null, binding is skipped but showMarketing still runs, and
     * it does nothing when the view is null.
     */
    public void init() {
        if (bannerView != null && activities != null) {
            bannerView.setAdapter(new BannerImageAdapter<BannerBean>(activities) {
                @Override
                public void onBindView(BannerImageHolder holder, BannerBean activity, int position, int size) {
                    // Each slide's image view gets the room_activity_bg background before its
                    // picture is loaded into the same view.
                    holder.imageView.setBackgroundResource(R.color.room_activity_bg);
                    ImageLoader.getInstance().loadImage(context, activity.getPic_url(), holder.imageView);
                }
            });
            bannerView.setOnBannerListener((activity, position) -> {
                // Taps on activities without a link are ignored.
                if (!TextUtils.isEmpty(activity.getUrl())) {
                    RoomNavigator.openHalfWeb(context, activity.getUrl());
                }
            });
        }
        showMarketing();
    }

    public void showMarketing() {
        if (bannerView != null) {
            bannerView.setVisibility(activities == null || activities.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
