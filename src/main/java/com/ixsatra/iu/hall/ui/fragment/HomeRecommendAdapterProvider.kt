/*
 * Supplies a new HomeRecommendAdapter using the anchor show item layout on every invocation.
 */
package com.ixsatra.iu.hall.ui.fragment

import com.ixsatra.iu.hall.R
import com.ixsatra.iu.hall.ui.adapter.HomeRecommendAdapter

private object HomeRecommendAdapterProvider : () -> HomeRecommendAdapter {
    override fun invoke(): HomeRecommendAdapter = HomeRecommendAdapter(R.layout.home_rv_item_anchor_show_view)
}
