/*
 * Adds list-state helpers to the lifecycle fragment. onFirstShow runs on the first onResume only,
 * observeLiveData is forwarded to observeData, and empty or error layouts become an adapter's
 * empty view.
 */
package com.ixsatra.iu.common.base;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsatra.iu.arch.mvvm.base.AbsLifecycleFragment;
import com.ixsatra.iu.arch.mvvm.base.AbsViewModel;
import com.ixsatra.iu.common.R;

/** A list screen that shows an empty or error page in its adapter and reloads on a tap there. */
public abstract class AbstractCommonStateFragment<T extends AbsViewModel> extends AbsLifecycleFragment<T> {
    private boolean shown;

    @Override
    public void onResume() {
        super.onResume();
        // The flag lives in the instance, so a recreated fragment calls onFirstShow again.
        if (!shown) {
            shown = true;
            onFirstShow();
        }
    }

    public void onFirstShow() {
    }

    @Override
    protected void observeLiveData() {
        observeData();
    }

    public void observeData() {
    }

    public void onReload() {
    }

    public void pageReload() {
    }

    public void showEmptyView(BaseQuickAdapter<?, ?> adapter, RecyclerView recyclerView) {
        // Inflated against the RecyclerView for its layout params without being attached to it;
        // each call inflates a new view.
        adapter.setEmptyView(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.common_empty_view, recyclerView, false));
    }

    public void showErrorView(BaseQuickAdapter<?, ?> adapter, RecyclerView recyclerView) {
        View error = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.common_error_view, recyclerView, false);
        // A tap on the error page calls pageReload, not onReload.
        error.setOnClickListener(v -> pageReload());
        adapter.setEmptyView(error);
    }
}
