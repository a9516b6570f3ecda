package com.ixsatra.iu.room.ui.redpack;

import androidx.fragment.app.FragmentActivity;

import com.ixsatra.iu.common.base.IuDialogFragment;
import com.ixsatra.iu.room.model.entity.OpenRedPackArgEntity;
import com.ixsatra.iu.room.ui.RoomViewModel;

/** A red pack to open. */
public class OpenRedPackDialog {

    public static class Builder extends IuDialogFragment.Builder<Builder> {
        private RoomViewModel viewModel;
        private OpenRedPackArgEntity data;

        public Builder(FragmentActivity activity) {
            super(activity);
        }

        public void setViewModel(RoomViewModel viewModel) {
            this.viewModel = viewModel;
        }

        public void setData(OpenRedPackArgEntity data) {
            this.data = data;
        }
    }
}
