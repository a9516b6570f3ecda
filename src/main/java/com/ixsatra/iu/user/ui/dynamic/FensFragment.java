/*
 * Base list page for relation lists: type picks which list MineViewModel.loadRelationList fetches,
 * and title picks the bar text. Subclasses change only these two fields. Each answer on
 * relationListEvent fills a two-line adapter with the nickname and ID, and pageReload repeats the
 * same load.
 */
package com.ixsatra.iu.user.ui.dynamic;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.AbstractCommonStateFragment;
import com.ixsatra.iu.common.model.entity.UserEntity;
import com.ixsatra.iu.user.R;
import com.ixsatra.iu.user.ui.mine.MineViewModel;

import java.util.List;

/** The signed-in user's fans; FollowFragment and HomeViewerFragment list follows and visitors. */
public class FensFragment extends AbstractCommonStateFragment<MineViewModel> {
    private final BaseQuickAdapter<UserEntity, BaseViewHolder> adapter =
            new BaseQuickAdapter<UserEntity, BaseViewHolder>(android.R.layout.simple_list_item_2) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, UserEntity user) {
                    holder.setText(android.R.id.text1, user.getNickname()).setText(android.R.id.text2, "ID: " + user.getUid());
                }
            };
    /**
     * 1 is fans here; FollowFragment sets 2 and HomeViewerFragment sets 3 in their initializers,
     * which run after these defaults.
     */
    protected int type = 1;
    protected int title = R.string.user_fans;

    @Override
    public int getLayoutId() {
        return R.layout.user_page_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView) findView(R.id.tv_iubar_title)).setText(title);
        findView(R.id.iv_iubar_left_btn).setOnClickListener(v -> requireActivity().finish());
        ((RecyclerView) findView(R.id.rv_user_list)).setAdapter(adapter);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void observeLiveData() {
        // A null list marks a failed request, since MineViewModel.request hands over null on
        // failure, and it selects the error view; any real list, even an empty one, selects the
        // empty view before the rows are set.
        EventBus.get().with(viewModel.relationListEvent, List.class).observe(this, list -> {
            if (list == null) {
                showErrorView(adapter, findView(R.id.rv_user_list));
            } else {
                showEmptyView(adapter, findView(R.id.rv_user_list));
            }
            adapter.setList(list);
        });
    }

    @Override
    protected void loadInitialData() {
        viewModel.loadRelationList(type);
    }

    @Override
    public void pageReload() {
        loadInitialData();
    }
}
