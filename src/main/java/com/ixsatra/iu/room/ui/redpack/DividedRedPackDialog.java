/*
 * Dialog builder for a divided red pack, built on IuDialogFragment.Builder. The activity goes to
 * the base builder, and the two setters store the room view model and the pack's data on the
 * builder.
 */
package com.ixsatra.iu.room.ui.redpack;

import androidx.fragment.app.FragmentActivity;

import com.ixsatra.iu.common.base.IuDialogFragment;
import com.ixsatra.iu.room.model.entity.RedPackEntity;
import com.ixsatra.iu.room.ui.RoomViewModel;

/** A red pack to divide: who sent it and how much is left. */
public class DividedRedPackDialog {

    public static class Builder extends IuDialogFragment.Builder<Builder> {
        private RoomViewModel viewModel;
        private RedPackEntity.DataBean data;

        public Builder(FragmentActivity activity) {
            super(activity);
        }

        public void setViewModel(RoomViewModel viewModel) {
            this.viewModel = viewModel;
        }

        public void setData(RedPackEntity.DataBean data) {
            this.data = data;
        }
    }
}
