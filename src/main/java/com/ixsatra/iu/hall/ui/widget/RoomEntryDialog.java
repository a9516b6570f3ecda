/*
 * Shows the hall's room tags in a three-column grid, remembers the tapped one and, when the build
 * button is pressed, asks the view model to create a room of that tag. The result comes back on
 * the event bus under this dialog's own key. A null result keeps the dialog open and shows a
 * failure toast. A room closes the dialog and enters it. The Builder only gathers the activity and
 * view model for the private constructor.
 */
package com.ixsatra.iu.hall.ui.widget;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.arch.mvvm.event.EventKeyGenerator;
import com.ixsatra.iu.common.base.BaseDialog;
import com.ixsatra.iu.common.utils.RoomLauncher;
import com.ixsatra.iu.common.utils.track.TrackConstants;
import com.ixsatra.iu.hall.R;
import com.ixsatra.iu.hall.model.entity.HallTagEntity;
import com.ixsatra.iu.hall.ui.adapter.BuildRoomNewAdapter;
import com.ixsatra.iu.hall.ui.vm.HallViewModel;

/** Opening a voice room: the user picks one of the room tags, the room is created and entered. */
public class RoomEntryDialog extends BaseDialog {
    /**
     * Key passed to createRoom and observed below, so this dialog reacts to the room created for
     * its own request.
     */
    private final String roomKey = EventKeyGenerator.generate("createdRoom");
    /**
     * Adapter position of the chosen tag; it stays -1 until a tag is tapped, and the build button
     * treats that as no choice.
     */
    private int selected = -1;

    private RoomEntryDialog(FragmentActivity activity, HallViewModel viewModel) {
        super(activity);
        setContentView(R.layout.hall_dialog_room_entry);
        BuildRoomNewAdapter adapter = new BuildRoomNewAdapter(activity);
        RecyclerView tags = findViewById(R.id.rv_room_tags);
        tags.setLayoutManager(new GridLayoutManager(activity, 3));
        tags.setAdapter(adapter);
        adapter.setList(viewModel.hallTag.getList());
        adapter.setOnItemClickListener((a, view, position) -> {
            selected = position;
            adapter.setSelectedPosition(position);
            // The whole grid is rebound so every row can redraw against the new selected position,
            // not only the tapped one.
            adapter.notifyDataSetChanged();
        });
        findViewById(R.id.tv_build_room).setOnClickListener(v -> {
            if (selected < 0) {
                ToastUtils.showShort(R.string.hall_choose_room_tag);
            } else {
                viewModel.createRoom(adapter.getItem(selected).getId(), roomKey);
            }
        });
        EventBus.getInstance().with(roomKey, HallTagEntity.RoomInfo.class).observe(activity, room -> {
            if (room == null) {
                ToastUtils.showShort(R.string.hall_create_room_failed);
                return;
            }
            dismiss();
            RoomLauncher.enterRoom(activity, room.getRid(), room.getRoom_type(), TrackConstants.ROOM_SOURCE_HALL, room.getTitle());
        });
    }

    public static class Builder {
        private final FragmentActivity activity;
        private HallViewModel viewModel;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setViewModel(HallViewModel viewModel) {
            this.viewModel = viewModel;
            return this;
        }

        public RoomEntryDialog build() {
            return new RoomEntryDialog(activity, viewModel);
        }
    }
}
