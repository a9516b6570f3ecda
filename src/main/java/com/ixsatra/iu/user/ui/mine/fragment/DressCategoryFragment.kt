/*
 * Shows one dress category as a grid of items, with the category picked by an integer type (0 to
 * 3) read from the fragment arguments. lazyLoad and onLoadMore call initData, which asks
 * StoreViewModel for that category's lists. The result comes back as an EventBus event that
 * addObserver handles: it builds one flat list with a "new" section and then a main section, each
 * led by a header entry, and gives it to DressAdapter. Item clicks post a dialog event unless a
 * buy-dialog flag, set by another event, is true. The adapter's showAll callback switches the main
 * section between the all and access lists and requests the data again.
 */
package com.ixsatra.iu.user.ui.mine.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.CollectionUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.ixsatra.iu.arch.mvvm.base.AbsLifecycleFragment
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.common.utils.ClickFilter
import com.ixsatra.iu.common.widget.DefaultFooter
import com.ixsatra.iu.user.R
import com.ixsatra.iu.user.model.entity.DressCategory
import com.ixsatra.iu.user.model.entity.DressEntity
import com.ixsatra.iu.user.ui.mine.adapter.DressAdapter
import com.ixsatra.iu.user.ui.vm.StoreViewModel
import com.ixsatra.iu.user.utils.LoadAnimationHelper
import kotlinx.android.synthetic.main.fragment_dressup_cateory.*

/**
 * 装扮商店页面
 */
class DressCategoryFragment : AbsLifecycleFragment<StoreViewModel>(), OnLoadMoreListener,
    DressAdapter.OnSelectShowAllListener {
    // Created in onViewCreated; the category observer and refreshItems use it after that.
    private lateinit var recommendAdapter: DressAdapter
    // Titles for the main-section header, indexed by type; type 2 gives "全部头像框".
    private val headerTitles = arrayOf("热门推荐", "全部勋章", "全部头像框", "全部座驾")
    // Titles for the new-section header, indexed by type in the same way.
    private val newHeaderTitles = arrayOf("新装上线", "最新勋章", "最新头像框", "最新座驾")
    // The same list object is cleared, refilled and handed to the adapter on every category event.
    private val dressList:MutableList<DressEntity> = mutableListOf()
    var type: Int = 0

    companion object FragmentFactory {
        var keyType: String = "key_type"

        /**
         * Stores type under keyType so that getIntentData can read it back.
         */
        fun newInstance(type: Int): DressCategoryFragment {
            val args = Bundle()
            val fragment = DressCategoryFragment()
            args.putInt(keyType, type)
            fragment.arguments = args
            return fragment
        }
    }

    // Only used for types 1 to 3: true picks the all_* lists and false picks the access_* lists.
    private var isSelectAll = true
    private var dressCategory: DressCategory? = null
    private var showAllFlag = 0
    // Kept in step with the buy-dialog event; while it is true, item clicks post nothing.
    private var showBuyDialog: Boolean = false

    override fun getLayoutResId(): Int {
        return R.layout.fragment_dressup_cateory
    }

    override fun getIntentData(bundle: Bundle?) {
        super.getIntentData(bundle)
        // With no bundle, type becomes -1, which matches no branch in initData, so nothing is
        // requested.
        type = bundle?.getInt(keyType) ?: -1
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var itemLayoutId = R.layout.item_store_list
        var gridSpanCount = 3
        // Type 3 uses a single column and its own item layout; every other type uses three
        // columns.
        if (type == 3) {
            gridSpanCount = 1
            itemLayoutId = R.layout.item_store_entrance_list
        }
        recyclerView.layoutManager = GridLayoutManager(context, gridSpanCount)
        recommendAdapter = DressAdapter(R.layout.item_dress_cateory_header, itemLayoutId, null, type).apply {
            setOnItemClickListener { adapter, view, position ->
                if (ClickFilter.isFastClick(view)) {
                    return@setOnItemClickListener
                }
                // Headers are DressEntity rows too (first constructor argument true), so they are
                // not clickable.
                val data = adapter.data[position] as DressEntity
                if (data.isHeader) {
                    return@setOnItemClickListener
                }
                if (!showBuyDialog) {
                    EventBus.getDefault().post("EVENT_SHOW_DIALOG", data)
                }
            }
            setOnSelectShowAllListener(this@DressCategoryFragment)
        }
        recyclerView.adapter = recommendAdapter
        recyclerView.setItemViewCacheSize(16)
        // Only load-more is enabled; it refetches the whole category.
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setRefreshFooter(DefaultFooter(context))
        smartRefreshLayout.setOnLoadMoreListener(this)
        // The spinner stays until the first category event clears it.
        iv_load.visibility = View.VISIBLE
        iv_load.animation = LoadAnimationHelper.getLoadAnimation(activity)
    }

    override fun lazyLoad() {
        super.lazyLoad()
        initData()
    }

    fun initData(){
        when(type){
            0->viewModel.requestRecommendList()
            1->viewModel.requestBadgeList()
            2->viewModel.requestFrameList()
            3->viewModel.requestEntranceList()
        }
    }

    override fun addObserver() {
        EventBus.getDefault().with<Boolean>(viewModel.buyDialogEventKey,Boolean::class.java).observe(this, Observer {
            showBuyDialog = it
        })
        EventBus.getDefault().with<DressCategory>(viewModel.dressCategoryEventKey, DressCategory::class.java).observe(this, Observer {
            iv_load.clearAnimation()
            iv_load.visibility = View.GONE
            // A null event ends the load-more gesture and leaves the current list on screen.
            if (it == null) {
                smartRefreshLayout.resetNoMoreData()
                smartRefreshLayout.finishLoadMore()
                return@Observer
            }
            dressList.clear()
            val newDress = when(type){
                0-> it.new_list as ArrayList<DressEntity>
                1->it.new_badge as ArrayList<DressEntity>
                2->it.new_frame as ArrayList<DressEntity>
                3->it.new_entrance as ArrayList<DressEntity>
                else->arrayListOf()
            }
            //新品
            if (!CollectionUtils.isEmpty(newDress)) {
                // The header is inserted into the received list itself. The count is read before
                // the insert, so 5 new items give a header with 5 and a section of 6 rows.
                newDress.add(0,DressEntity(true, false,newHeaderTitles[type], newDress.size))
                dressList.addAll(newDress)
            }
            val mainDress = when(type){
                0->it.list as ArrayList<DressEntity>
                1->if (isSelectAll) it.all_badge as ArrayList<DressEntity> else it.access_badge as ArrayList<DressEntity>
                2->if (isSelectAll) it.all_frame as ArrayList<DressEntity> else it.access_frame as ArrayList<DressEntity>
                3->if (isSelectAll) it.all_entrance as ArrayList<DressEntity> else it.access_entrance as ArrayList<DressEntity>
                else->arrayListOf()
            }
            if (!CollectionUtils.isEmpty(mainDress)) {
                // Same layout as the new section, but with the second flag true to mark it as the
                // main section.
                mainDress.add(0,DressEntity(true, true,headerTitles[type], mainDress.size))
                dressList.addAll(mainDress)
            }
            // The adapter is given the same dressList instance each time, then fully redrawn.
            recommendAdapter.setNewInstance(dressList)
            recommendAdapter.notifyDataSetChanged()
            // Load-more is turned off after any non-null result.
            smartRefreshLayout.setEnableLoadMore(false)
            if (type == 0) {
                banner?.visibility=View.GONE
            }else{
                banner?.visibility=View.GONE
            }

        })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        initData()
    }

    // Called from the adapter header; stores the choice, then refetches so the observer rebuilds
    // the main section from the chosen lists.
    override fun showAll(isSelectAll: Boolean) {
        this.isSelectAll = isSelectAll
        showAllFlag = if (isSelectAll) {
            0
        } else {
            1
        }
        initData()
    }

    /**
     * 刷新可见范围内的数据
     */
    fun refreshItems() {
        // Returns without doing anything once the fragment has no view.
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView) ?: return
        val layoutManager = recyclerView.layoutManager as GridLayoutManager
        val firstItemPosition: Int = layoutManager.findFirstVisibleItemPosition()
        val lastItemPosition: Int = layoutManager.findLastVisibleItemPosition()
        // The range is inclusive, so visible positions 4 to 12 refresh 9 items; the payload of -1
        // lets the adapter do a partial rebind.
        recommendAdapter.notifyItemRangeChanged(firstItemPosition, lastItemPosition - firstItemPosition + 1, -1)
    }
}
