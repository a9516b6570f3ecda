/*
 * Builds the true-love dialog for a user's tasks. getTrueLoveInfo listens on a key built from this
 * builder's hash code, then asks the view model for the task list. Each answer replaces the text
 * with one line per task.
 */
package com.ixsatra.iu.room.ui.headview;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.IuDialogFragment;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.model.entity.IuTrueLoveTaskListEntity;
import com.ixsatra.iu.room.ui.RoomViewModel;

/** The true-love card (task side) of a user. */
public class TrueLoveTaskDialog {

    public static class Builder extends IuDialogFragment.Builder<Builder> {
        private RoomViewModel viewModel;
        private long uid;

        public Builder(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.room_dialog_true_love);
        }

        public void setViewModel(RoomViewModel viewModel) {
            this.viewModel = viewModel;
        }

        public void getTrueLoveInfo(long uid, String rid) {
            this.uid = uid;
            String key = "true_love_tasks_" + hashCode();
            EventBus.get().with(key, IuTrueLoveTaskListEntity.class).observe(getActivity(), tasks -> {
                StringBuilder lines = new StringBuilder();
                for (IuTrueLoveTaskListEntity.Task task : tasks.list) {
                    // Each line reads name, progress and total: a task at 2 of 5 gives its name
                    // followed by 2/5.
                    lines.append(task.name).append(' ').append(task.progress).append('/').append(task.total).append('\n');
                }
                ((TextView) findViewById(R.id.tv_true_love)).setText(lines.toString().trim());
            });
            viewModel.getTrueLoveTasks(uid, key);
        }
    }
}
