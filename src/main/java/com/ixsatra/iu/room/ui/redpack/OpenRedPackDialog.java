/*
 * Builds a one-row dialog for a room red pack. setData titles the dialog with the sender's
 * nickname and lists a single "open" row. A tap on that row asks the view model to grab the pack
 * and then closes the dialog.
 */
package com.ixsatra.iu.room.ui.redpack;

import androidx.fragment.app.FragmentActivity;

import com.ixsatra.iu.common.base.IuDialogFragment;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.model.entity.OpenRedPackArgEntity;
import com.ixsatra.iu.room.ui.RoomViewModel;
import com.ixsatra.iu.room.ui.adapter.RoomLineAdapter;

import java.util.Collections;

/** A red pack to open: whose it is, and the one tap that opens it. */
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

        /**
         * setViewModel must run before the row is tapped, because the click handler reads the
         * viewModel field when it fires, not when it is attached.
         */
        public void setData(OpenRedPackArgEntity data) {
            this.data = data;
            FragmentActivity activity = getActivity();
            RoomLineAdapter.attach(this, activity.getString(R.string.room_red_pack_of, data.info.nickname), (adapter, view, position) -> {
                // The pack id and type come from data.info, and the room id comes from data.rid.
                viewModel.grabRedPack(data.info.rp_id, data.rid, data.info.type);
                dismiss();
            }).setList(Collections.singletonList(activity.getString(R.string.room_red_pack_open)));
        }
    }
}
