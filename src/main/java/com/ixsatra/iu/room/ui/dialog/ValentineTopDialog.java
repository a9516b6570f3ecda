/*
 * Builds a centered dialog that shows the best confession on the love wall, with a button that
 * opens that confession's content. The best-confession answer arrives on the event bus for as long
 * as the dialog lives; loadData only asks the view model for it. setViewModel must come before
 * loadData or a tap, and setTopId before a tap, because both read those fields.
 */
package com.ixsatra.iu.room.ui.dialog;

import androidx.fragment.app.FragmentActivity;

import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.IuDialogFragment;
import android.app.Activity;
import android.view.Gravity;

import com.ixsatra.iu.pb.Room2022ValentineDayStreamer;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.model.entity.BestConfessionEntity;
import com.ixsatra.iu.room.ui.RoomViewModel;
import com.ixsatra.iu.room.util.RoomEventKeys;
import com.ixsatra.iu.room.util.RoomUtils;
import com.ixsatra.iu.room.widget.RoomLoveFloatView;

/** The top of the valentine love wall (its best confession); 告白 opens the confession for the love the message names. */
public class ValentineTopDialog {

    public static class Builder extends IuDialogFragment.Builder<Builder> {
        private RoomViewModel viewModel;
        private long topId;

        public Builder(Activity activity) {
            // The activity must be a FragmentActivity, or the cast throws.
            super((FragmentActivity) activity);
            setContentView(R.layout.room_dialog_valentine_top);
            setGravity(Gravity.CENTER);
            RoomLoveFloatView top = findViewById(R.id.loveTop);
            EventBus.get().with(RoomEventKeys.bestConfession, BestConfessionEntity.class).observe(getDialogOwner(), entity -> {
                Room2022ValentineDayStreamer streamer = RoomUtils.toValentineStreamer(entity);
                // A null conversion leaves the top view as it was.
                if (streamer != null) {
                    top.setUI(streamer);
                    // limit_time is cut to an int for the timer.
                    top.startProtectTimer((int) entity.best_love.limit_time);
                }
            });
            findViewById(R.id.tvTopConfess).setOnClickListener(v -> {
                // The dialog is dismissed first, then the confession dialog opens with the id read
                // at tap time, or 0 if setTopId was never called; its content is requested after
                // show.
                dismiss();
                ConfessionContentDialog.Builder confess = new ConfessionContentDialog.Builder(getActivity());
                confess.setConfessionId(topId);
                confess.setRoomViewModel(viewModel);
                confess.show();
                confess.getRandomConfessionContent();
            });
        }

        public void setTopId(long topId) {
            this.topId = topId;
        }

        public void setViewModel(RoomViewModel viewModel) {
            this.viewModel = viewModel;
        }

        public void loadData() {
            viewModel.getBestConfession();
        }
    }
}
