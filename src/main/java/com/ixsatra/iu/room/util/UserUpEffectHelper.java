/*
 * Shows and starts the given SVGA view when an upgrade's uid belongs to the current user. release
 * stops the animation and drops the view, and after that showUserUp returns at once.
 */
package com.ixsatra.iu.room.util;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ixsatra.iu.common.utils.UidUtils;
import com.ixsatra.iu.pb.UserUpgrade;
import com.opensource.svgaplayer.SVGAImageView;

/** The level-up effect in the video room: it plays for the user's own upgrade. */
public class UserUpEffectHelper extends LiveRoomUserUpHelper {
    private SVGAImageView svga;

    public UserUpEffectHelper(FragmentActivity activity, SVGAImageView svga) {
        this.svga = svga;
    }

    public static boolean shouldShow(UserUpgrade upgrade) {
        return UidUtils.isCurrentUser(upgrade.getUid());
    }

    @Override
    public void showUserUp(UserUpgrade upgrade) {
        // A null view, whether passed to the constructor or left by release, turns every upgrade
        // into a no-op.
        if (svga == null || !shouldShow(upgrade)) return;
        svga.setVisibility(View.VISIBLE);
        svga.startAnimation();
    }

    @Override
    public void release() {
        if (svga != null) svga.stopAnimation(true);
        svga = null;
    }
}
