/*
 * Builds a list dialog of the chat modes in room_chat_modes, with the current mode's label marked.
 * Tapping a row posts that row's position on CHAT_TYPE_EVENT and closes the dialog.
 */
package com.ixsatra.iu.room.ui.roomfooter;

import androidx.fragment.app.FragmentActivity;

import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.IuDialogFragment;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.ui.adapter.RoomLineAdapter;
import com.ixsatra.iu.room.util.RoomEventKeys;

import java.util.Arrays;


/** The room's message manager, opened with the room's chat type: a tap picks the chat type (its index). */
public class MsgShowManagerDialog {

    public static class Builder extends IuDialogFragment.Builder<Builder> {
        private final int chatType;

        public Builder(FragmentActivity activity, int chatType) {
            super(activity);
            this.chatType = chatType;
            String[] modes = activity.getResources().getStringArray(R.array.room_chat_modes);
            // chatType indexes the mode array, so it must fall within it. For example, chatType 1
            // rewrites only the second label through room_chat_mode_current.
            modes[chatType] = activity.getString(R.string.room_chat_mode_current, modes[chatType]);
            RoomLineAdapter.attach(this, activity.getString(R.string.room_msg_manager), (adapter, view, position) -> {
                // Rows are listed in array order, so the posted position equals the chat mode's
                // index.
                EventBus.get().post(RoomEventKeys.CHAT_TYPE_EVENT, position);
                dismiss();
            }).setList(Arrays.asList(modes));
        }
    }
}
