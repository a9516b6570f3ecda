package com.ixsatra.iu.room.ui.dialog;

import androidx.fragment.app.FragmentActivity;

import com.ixsatra.iu.common.base.IuDialogFragment;
import android.app.Activity;

import com.ixsatra.iu.room.ui.RoomViewModel;

/** The valentine confession that reached the top. */
public class ValentineTopDialog {

    public static class Builder extends IuDialogFragment.Builder<Builder> {
        private RoomViewModel viewModel;
        private long topId;

        public Builder(Activity activity) {
            super((FragmentActivity) activity);
        }

        public void setTopId(long topId) {
            this.topId = topId;
        }

        public void setViewModel(RoomViewModel viewModel) {
            this.viewModel = viewModel;
        }

        public void loadData() {
        }
    }
}
