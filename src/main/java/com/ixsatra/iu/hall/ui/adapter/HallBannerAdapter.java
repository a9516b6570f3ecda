/*
 * Supplies pages for a banner carousel. Each page is a full-size, center-cropped ImageView built
 * in code, and binding loads the banner's picture URL into it with Glide. Glide shows a hall
 * placeholder while loading and a default image on error. Before each load, the stored context is
 * unwrapped to its Activity. The load is skipped when there is no Activity or when it is finishing
 * or destroyed, because Glide.with rejects a destroyed Activity.
 */
package com.ixsatra.iu.hall.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixsatra.iu.common.R;
import com.ixsatra.iu.hall.model.entity.response.IuHallHomeRecommendRespData;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class HallBannerAdapter extends BannerAdapter<IuHallHomeRecommendRespData.BannerDTO, HallBannerAdapter.BannerViewHolder> {

    /**
     * Used for both the lifecycle check and Glide. If it neither is nor wraps an Activity, every
     * load is skipped and pages stay empty.
     */
    private Context context;

    public HallBannerAdapter(List<IuHallHomeRecommendRespData.BannerDTO> list, Context context) {
        super(list);
        this.context = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // There is no XML layout; the ImageView itself is the holder's root view and fills the
        // banner.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, IuHallHomeRecommendRespData.BannerDTO data, int position, int size) {
        loadBanner(holder, data, position, size);
    }

    public void loadBanner(BannerViewHolder holder, IuHallHomeRecommendRespData.BannerDTO data, int position, int size) {
        // A null entry leaves the recycled ImageView showing whatever it last held.
        if (data == null) {
            return;
        }

        if (isActivityDestroyed(context)) {
            return;
        }
        Glide.with(context).load(data.getPic_url()).placeholder(com.ixsatra.iu.hall.R.drawable.hall_home_banner_bg)
                .centerCrop().error(R.mipmap.default_iu).into(holder.imageView);
    }


    /**
     * Activity 是否已结束或已销毁（isDestroyed 需要 API 17 及以上）
     */
    public boolean isActivityDestroyed(Context context) {
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        // isDestroyed exists only from API 17, so on older releases only the finishing check
        // decides.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    /**
     * Recurses through ContextWrapper layers via getBaseContext until it reaches an Activity; any
     * other Context type ends the search with null.
     */
    private Activity findActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            final ContextWrapper contextWrapper = (ContextWrapper) context;
            return findActivity(contextWrapper.getBaseContext());
        }
        return null;
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
