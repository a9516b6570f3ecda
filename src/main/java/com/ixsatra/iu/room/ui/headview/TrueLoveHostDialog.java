package com.ixsatra.iu.room.ui.headview;

import androidx.fragment.app.FragmentActivity;

import com.ixsatra.iu.common.base.IuDialogFragment;
import com.ixsatra.iu.room.ui.RoomViewModel;

/** The true-love card (host side) of a user. */
public class TrueLoveHostDialog {

    public static class Builder extends IuDialogFragment.Builder<Builder> {
        private RoomViewModel viewModel;
        private long uid;

        public Builder(FragmentActivity activity) {
            super(activity);
        }

        public void setViewModel(RoomViewModel viewModel) {
            this.viewModel = viewModel;
        }

        public void getTrueLoveInfo(long uid) {
            this.uid = uid;
        }
    }
}
