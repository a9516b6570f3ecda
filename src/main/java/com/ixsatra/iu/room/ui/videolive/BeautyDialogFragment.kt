/*
 * Hosts a two-page pager linked to a sliding tab layout, with the beauty page first and the filter
 * page second. Both child fragments report their choices back here, and this fragment forwards
 * them to a single IBeautyDialogCallback set from outside. Back clicks and page changes are
 * broadcast over EventBus. The back view's visibility follows both the selected page and the
 * beautyBackVisible event. Touches on a child's progress bar lock paging so that dragging a slider
 * does not also swipe pages.
 */
package com.ixsatra.iu.room.ui.videolive

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ixsatra.iu.arch.mvvm.base.AbsLifecycleFragment
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.common.widget.NoScrollViewPager
import com.ixsatra.iu.common.widget.tablayout.SlidingScaleTabLayout
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.ui.RoomViewModel
import com.ixsatra.iu.room.ui.videolive.framework.ComposerNode
import com.ixsatra.iu.room.ui.videolive.framework.FilterItem
import com.ixsatra.iu.room.ui.videolive.utils.BeautyNodeUtils
import com.ixsatra.iu.room.util.RoomEventKeys

/**
 * 美颜、滤镜弹窗
 */
class BeautyDialogFragment: AbsLifecycleFragment<RoomViewModel>(), ViewPager.OnPageChangeListener,
    BeautyFaceFragment.IBeautyFaceCallback, BeautyFilterFragment.IFilterCallback {
    /**
     * Its paging is switched off while a child's progress bar is held down, and back on when it is
     * released or cancelled.
     */
    private var viewPager: NoScrollViewPager? = null
    /**
     * Filled in initView in the order beauty page, then filter page; the adapter indexes into this
     * list, so the order must match mTitles.
     */
    private var fragments: MutableList<Fragment>? = null
    private var tvBeautyBack: View? = null

    companion object {
        /**
         * Tab titles by position: 0 is the beauty page and 1 is the filter page.
         */
        private val mTitles = arrayOf("美颜","滤镜")
    }

    override fun getLayoutResId(): Int = R.layout.dialog_beauty_option

    /**
     * Both children get their callbacks and are added to the list before the adapter is attached,
     * because getCount reads the list size as soon as the adapter is set.
     */
    override fun initView(state: Bundle?) {
        super.initView(state)
        val mTabLayout: SlidingScaleTabLayout = findView(R.id.stl_beauty_option)
        tvBeautyBack = findView(R.id.tv_back)
        viewPager = findView(R.id.vp_beauty_option)
        fragments = ArrayList()
        val beautyFaceFragment = BeautyFaceFragment()
        fragments?.add(beautyFaceFragment)
        val beautyFilterFragment = BeautyFilterFragment()
        viewPager?.addOnPageChangeListener(this)
        beautyFaceFragment.setCallback(this)
        beautyFilterFragment.setCallback(this)
        fragments?.add(beautyFilterFragment)
        viewPager?.adapter =
            BeautyFragmentDialogPageAdapter(childFragmentManager)
        mTabLayout.setViewPager(viewPager, mTitles)

        // The click only posts true on beautyBackClick; this fragment hides and shows nothing in
        // response.
        tvBeautyBack?.setOnClickListener { EventBus.get().post(RoomEventKeys.beautyBackClick, true) }
    }

    override fun addObserver() {
        super.addObserver()
        // Tied to this fragment's lifecycle; whichever of this event or onPageSelected runs last
        // decides the back view's visibility.
        subscribeEvent(RoomEventKeys.beautyBackVisible, Boolean::class.java).observe(this){
            tvBeautyBack?.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    /**
     * Index 0 turns effects off entirely; any other index enables effects and replaces the
     * composer nodes with the set that BeautyNodeUtils.getNodes returns for that index.
     */
    override fun onBeautyMenuSelected(index: Int) {
        if (index == 0) {
            iBeautyDialogCallback?.enableEffect(false)
        } else {
            iBeautyDialogCallback?.enableEffect(true)
            iBeautyDialogCallback?.updateComposeNodes(
                BeautyNodeUtils.getNodes(
                    index
                ).toSet()
            )
        }
    }

    fun setIBeautyDialogCallback(iBeautyDialogCallback: IBeautyDialogCallback?) {
        this.iBeautyDialogCallback = iBeautyDialogCallback
    }

    /**
     * Enables effects before updating, so a node change made after choosing index 0 switches
     * effects back on.
     */
    override fun updateEffect(nodeList: Set<ComposerNode>) {
        iBeautyDialogCallback?.enableEffect(true)
        iBeautyDialogCallback?.updateComposeNodes(nodeList)
    }

    override fun updateFilter(filterItem: FilterItem) {
        iBeautyDialogCallback?.updateFilter(filterItem)
    }

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * Page 0 shows the back view and page 1 hides it; the position is also posted on
     * beautyPageSelected for other listeners.
     */
    override fun onPageSelected(position: Int) {
        tvBeautyBack?.visibility = if (position == 0) View.VISIBLE else View.GONE
        EventBus.get().post(RoomEventKeys.beautyPageSelected,position)
    }

    // 按下时禁止翻页滑动，抬起或取消时允许滑动
    override fun onProgressbarTouchAction(action: Int) {
        // Other actions, such as ACTION_MOVE, leave the scroll lock unchanged.
        when (action) {
            MotionEvent.ACTION_DOWN -> viewPager?.setNoScroll(true)
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> viewPager?.setNoScroll(false)
        }
    }

    /**
     * Adapter
     */
    inner class BeautyFragmentDialogPageAdapter(fm: FragmentManager?) :
        FragmentPagerAdapter(fm!!) {

        /**
         * The pager asks only for positions below getCount, so the index stays within the
         * two-entry list.
         */
        override fun getItem(position: Int): Fragment {
            return fragments!![position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }

        override fun getCount(): Int {
            return fragments!!.size
        }
    }

    interface IBeautyDialogCallback {
        fun enableEffect(isEnable: Boolean)
        fun updateComposeNodes(composerNodeSet: Set<ComposerNode>)
        fun updateFilter(filterItem: FilterItem)
    }

    /**
     * Stays null until setIBeautyDialogCallback is called; until then every forwarded selection is
     * dropped by the null-safe calls.
     */
    private var iBeautyDialogCallback: IBeautyDialogCallback? = null

}
