package com.ixsatra.iu.room.ui.headview;

import androidx.fragment.app.FragmentActivity;

import com.ixsatra.iu.common.base.IuDialogFragment;
import com.ixsatra.iu.room.model.entity.RoomInfoEntity;
import com.ixsatra.iu.room.ui.RoomViewModel;

/** The room's online users. */
public class OnLineUserDialog {

    public static class Builder extends IuDialogFragment.Builder<Builder> {
        private RoomViewModel viewModel;
        private RoomInfoEntity room;

        public Builder(FragmentActivity activity) {
            super(activity);
        }

        public void setViewModel(RoomViewModel viewModel) {
            this.viewModel = viewModel;
        }

        public void updateRoomInfo(RoomInfoEntity room) {
            this.room = room;
        }
    }
}
