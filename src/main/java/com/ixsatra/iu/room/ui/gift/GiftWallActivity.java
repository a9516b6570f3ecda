/*
 * Loads either the gift wall or the medal wall for the uid extra through the view model and shows
 * the lit count against the total. Subclasses switch walls by overriding isBadgeWall.
 */
package com.ixsatra.iu.room.ui.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixsatra.iu.arch.mvvm.base.AbsLifecycleActivity;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.utils.CommUtils;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.model.entity.GiftWallListEntity;
import com.ixsatra.iu.room.ui.RoomViewModel;

/** A user's gift wall (extra uid): how many of the gifts they have lit. */
public class GiftWallActivity extends AbsLifecycleActivity<RoomViewModel> {
    /**
     * The class name, so a subclass listens on its own key.
     */
    private final String key = getClass().getName();

    public static void open(Context context, long uid) {
        CommUtils.startActivity(context, new Intent(context, GiftWallActivity.class).putExtra("uid", uid));
    }

    @Override
    public int getLayoutId() {
        return R.layout.room_activity_wall;
    }

    protected boolean isBadgeWall() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_wall_title)).setText(isBadgeWall() ? R.string.room_medal_wall : R.string.room_gift_wall);
        // Without a uid extra, uid 0 is requested.
        mViewModel.loadWall(isBadgeWall(), getIntent().getLongExtra("uid", 0), key);
    }

    @Override
    protected void addObserver() {
        EventBus.getInstance().with(key, GiftWallListEntity.class).observe(this, wall ->
                ((TextView) findViewById(R.id.tv_wall_count)).setText(getString(R.string.room_wall_count, wall.getHave(), wall.getTotal())));
    }
}
