/*
 * Lists the recommended anchors in a two-column grid. The first lazy load, and any reload from the
 * state screen, calls HomeViewModel.loadRecommendAnchors. The answer arrives on the event bus
 * under recommendKey, where null means the request failed. The observer fills the adapter and
 * swaps in the error or empty view. Tapping a card enters the anchor's tracked room with the
 * home-recommend source.
 */
package com.ixsatra.iu.hall.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.common.base.AbstractCommonStateFragment
import com.ixsatra.iu.common.model.entity.UserEntity
import com.ixsatra.iu.common.utils.RoomLauncher
import com.ixsatra.iu.common.utils.track.TrackConstants
import com.ixsatra.iu.hall.R
import com.ixsatra.iu.hall.ui.adapter.HomeRecommendAdapter
import com.ixsatra.iu.hall.ui.vm.HomeViewModel

/** The home tab's "recommend" page: the recommended anchors; a tap enters the anchor's room. */
class HomeRecommendFragment : AbstractCommonStateFragment<HomeViewModel>() {
    private val adapter = HomeRecommendAdapter(R.layout.home_rv_item_anchor_show_view)

    override fun getLayoutResId(): Int = R.layout.home_recommend_fragment

    override fun initView(state: Bundle?) {
        super.initView(state)
        findView<RecyclerView>(R.id.rv_recommend).let {
            it.layoutManager = GridLayoutManager(it.context, 2)
            it.adapter = adapter
        }
        adapter.setOnItemClickListener { _, _, i ->
            RoomLauncher.enterRoom(context, adapter.data[i].track_room.rid, TrackConstants.HOME_RECOMMEND)
        }
    }

    override fun addObserver() {
        super.addObserver()
        EventBus.get().with(viewModel.recommendKey(), List::class.java).observe(this) { anchors ->
            @Suppress("UNCHECKED_CAST")
            adapter.setList(anchors as List<UserEntity>?)
            // setList has already run with the answer in every case; a non-empty list shows
            // neither state view.
            when {
                anchors == null -> showErrorView(adapter, findView(R.id.rv_recommend))
                anchors.isEmpty() -> showEmptyView(adapter, findView(R.id.rv_recommend))
            }
        }
    }

    override fun lazyLoad() {
        super.lazyLoad()
        viewModel.loadRecommendAnchors()
    }

    override fun pageReload() {
        viewModel.loadRecommendAnchors()
    }

    companion object {
        /**
         * Stores the type in the arguments under HomeFragment's key.
         */
        fun newInstance(type: Int) = HomeRecommendFragment().apply {
            arguments = Bundle().apply { putInt(HomeFragment.HOME_FRAGMENT_TYPE, type) }
        }
    }
}
