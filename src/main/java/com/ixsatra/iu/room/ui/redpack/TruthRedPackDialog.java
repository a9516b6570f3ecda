/*
 * Dialog builder for a truth red pack, built on IuDialogFragment.Builder. The activity goes to the
 * base builder, and the setters store the room view model and the TruthRedPackEntity.
 */
package com.ixsatra.iu.room.ui.redpack;

import androidx.fragment.app.FragmentActivity;

import com.ixsatra.iu.common.base.IuDialogFragment;
import com.ixsatra.iu.room.model.entity.TruthRedPackEntity;
import com.ixsatra.iu.room.ui.RoomViewModel;

/** A truth red pack. */
public class TruthRedPackDialog {

    public static class Builder extends IuDialogFragment.Builder<Builder> {
        private RoomViewModel viewModel;
        private TruthRedPackEntity data;

        public Builder(FragmentActivity activity) {
            super(activity);
        }

        public void setViewModel(RoomViewModel viewModel) {
            this.viewModel = viewModel;
        }

        public void setData(TruthRedPackEntity data) {
            this.data = data;
        }
    }
}
