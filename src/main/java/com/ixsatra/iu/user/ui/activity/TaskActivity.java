/*
 * Lists the tasks from MineViewModel.loadTasks, two lines per row, and refills them whenever a
 * list arrives on taskListEvent.
 */
package com.ixsatra.iu.user.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixsatra.iu.arch.mvvm.base.BaseActivity;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.user.R;
import com.ixsatra.iu.user.model.entity.TaskEntity;
import com.ixsatra.iu.user.ui.mine.MineViewModel;

import java.util.List;

/** The user's tasks and how far each has got. */
public class TaskActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.user_page_list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_iubar_title)).setText(R.string.user_task);
        // The platform two-line item puts the task name in text1 and progress over total in text2,
        // so progress 3 of total 5 shows "3/5".
        BaseQuickAdapter<TaskEntity, BaseViewHolder> adapter = new BaseQuickAdapter<TaskEntity, BaseViewHolder>(android.R.layout.simple_list_item_2) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, TaskEntity task) {
                holder.setText(android.R.id.text1, task.getName())
                        .setText(android.R.id.text2, task.getProgress() + "/" + task.getTotal());
            }
        };
        ((RecyclerView) findViewById(R.id.rv_user_list)).setAdapter(adapter);
        MineViewModel viewModel = new ViewModelProvider(this).get(MineViewModel.class);
        // The bus is typed with the raw List class, which is why initView suppresses unchecked
        // warnings; a failed load arrives as null, since MineViewModel.request passes null on
        // failure.
        EventBus.get().with(viewModel.taskListEvent, List.class).observe(this, adapter::setList);
        viewModel.loadTasks();
    }
}
