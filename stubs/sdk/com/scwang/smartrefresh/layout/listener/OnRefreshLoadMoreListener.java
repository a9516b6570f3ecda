/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): told when a refresh or a
   load-more starts. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Declares onRefresh itself; the library's interface takes it from OnRefreshListener.
 */
public interface OnRefreshLoadMoreListener extends OnLoadMoreListener {
    void onRefresh(RefreshLayout refreshLayout);

    void onLoadMore(RefreshLayout refreshLayout);
}
