/*
 * Builds a dialog whose whole content is one ImageView, set straight on the underlying dialog.
 */
package com.ixsatra.iu.room.ui.headview;

import android.app.Activity;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.ixsatra.iu.common.base.IuDialogFragment;

/** The reward shown after a charge: its picture. */
public class RechargeAwardDialog {

    public static class Builder extends IuDialogFragment.Builder<Builder> {
        private final ImageView award;

        public Builder(Activity activity) {
            super((FragmentActivity) activity);
            award = new ImageView(activity);
            getDialog().setContentView(award);
        }

        public Builder setBgAward(int type, int imageRes) {
            // type is not read; only the image resource is set, and the builder is returned for
            // chaining.
            award.setImageResource(imageRes);
            return this;
        }
    }
}
