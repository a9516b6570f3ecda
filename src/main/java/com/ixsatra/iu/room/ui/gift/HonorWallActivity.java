/*
 * Reuses the gift wall screen for medals by overriding isBadgeWall, which switches both the title
 * and the data loaded.
 */
package com.ixsatra.iu.room.ui.gift;

import android.content.Context;
import android.content.Intent;

import com.ixsatra.iu.common.utils.CommUtils;

/** A user's medal wall (extra uid). */
public class HonorWallActivity extends GiftWallActivity {
    public static void open(Context context, long uid) {
        CommUtils.startActivity(context, new Intent(context, HonorWallActivity.class).putExtra("uid", uid));
    }

    @Override
    protected boolean isBadgeWall() {
        return true;
    }
}
