package com.ixsatra.iu.room.ui.roomfooter;

import androidx.fragment.app.FragmentActivity;

import com.ixsatra.iu.common.base.IuDialogFragment;


/** The room's message manager, opened with the room's chat type. */
public class MsgShowManagerDialog {

    public static class Builder extends IuDialogFragment.Builder<Builder> {
        private final int chatType;

        public Builder(FragmentActivity activity, int chatType) {
            super(activity);
            this.chatType = chatType;
        }
    }
}
