/*
 * Builds a dialog listing online users' nicknames. show asks the view model for the room's users
 * on a key built from this builder's hash code, then opens. Each answer adds its nicknames as
 * lines.
 */
package com.ixsatra.iu.room.ui.headview;

import androidx.fragment.app.FragmentActivity;

import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.IuDialogFragment;
import com.ixsatra.iu.common.model.entity.UserEntity;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.model.entity.OnLineUserEntity;
import com.ixsatra.iu.room.model.entity.RoomInfoEntity;
import com.ixsatra.iu.room.ui.RoomViewModel;
import com.ixsatra.iu.room.ui.adapter.RoomLineAdapter;

/** The room's online users. */
public class OnLineUserDialog {

    public static class Builder extends IuDialogFragment.Builder<Builder> {
        private final String key = "online_users_" + hashCode();
        private RoomViewModel viewModel;
        private RoomInfoEntity room;

        public Builder(FragmentActivity activity) {
            super(activity);
            // No tap handler is passed.
            RoomLineAdapter adapter = RoomLineAdapter.attach(this, activity.getString(R.string.room_online_users), null);
            EventBus.get().with(key, OnLineUserEntity.class).observe(activity, users -> {
                // Nicknames are added after the lines already there.
                for (UserEntity user : users.getList()) {
                    adapter.addData(user.getNickname());
                }
            });
        }

        public void setViewModel(RoomViewModel viewModel) {
            this.viewModel = viewModel;
        }

        public void updateRoomInfo(RoomInfoEntity room) {
            this.room = room;
        }

        @Override
        public void show() {
            // setViewModel and updateRoomInfo must have been called first, or this throws.
            viewModel.loadOnlineUsers(room.getRid(), key);
            super.show();
        }
    }
}
