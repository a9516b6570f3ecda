/*
 * Builds the true-love dialog from the user side. getTrueLoveInfo listens on a key built from this
 * builder's hash code and asks the view model for the user's info, then fills the text with its
 * title and fans count.
 */
package com.ixsatra.iu.room.ui.headview;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.IuDialogFragment;
import com.ixsatra.iu.common.model.entity.IuTrueLoveInfoEntity;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.model.entity.RoomInfoEntity;
import com.ixsatra.iu.room.ui.RoomViewModel;

/** The true-love card (user side) of a user. */
public class TrueLoveUserDialog {

    public static class Builder extends IuDialogFragment.Builder<Builder> {
        private RoomViewModel viewModel;
        private RoomInfoEntity room;
        private long uid;

        public Builder(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.room_dialog_true_love);
        }

        public void setViewModel(RoomViewModel viewModel) {
            this.viewModel = viewModel;
        }

        public void updateRoomInfo(RoomInfoEntity room) {
            this.room = room;
        }

        public void getTrueLoveInfo(long uid, String rid) {
            this.uid = uid;
            // The hash code keeps this key apart from other builders' keys, even though the host
            // dialog uses the same prefix.
            String key = "true_love_info_" + hashCode();
            EventBus.get().with(key, IuTrueLoveInfoEntity.class).observe(getActivity(), info -> ((TextView) findViewById(R.id.tv_true_love))
                    .setText(getContext().getString(R.string.true_love_info, info.title, info.fans_count)));
            // setViewModel must be called first, or this throws.
            viewModel.getTrueLoveInfo(uid, key);
        }
    }
}
