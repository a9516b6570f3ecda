/*
 * Builds a two-page home screen: a ViewPager holding a recommend page and a nearby page, driven by
 * a SlidingScaleTabLayout whose titles come from a tab list stored in shared preferences.
 * onViewCreated wires the pager, adapter and tab listener. onResume then sizes the first tab's
 * image, and each tab selection resets that size and shows or hides the title bar and status
 * spacer. Two EventBus keys let other code jump back to the first tab or, while the nearby tab is
 * current, post that it is no longer active. The fragment's visibility hint is passed on to the
 * first child fragment.
 */
package com.ixsatra.iu.hall.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SizeUtils
import com.gyf.immersionbar.ImmersionBar
import com.ixsatra.iu.arch.mvvm.base.AbsLifecycleFragment
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.common.base.AppConfig
import com.ixsatra.iu.common.model.entity.IuTabEntity
import com.ixsatra.iu.common.utils.CommonEventKeys
import com.ixsatra.iu.common.utils.sp.SpDataHelper
import com.ixsatra.iu.common.utils.track.EventTracker
import com.ixsatra.iu.common.widget.tablayout.SlidingScaleTabLayout
import com.ixsatra.iu.common.widget.tablayout.listener.OnTabSelectListener
import com.ixsatra.iu.hall.R
import com.ixsatra.iu.hall.ui.vm.HomeViewModel
import kotlin.jvm.JvmStatic

class HomeFragment : AbsLifecycleFragment<HomeViewModel>() {

    /**
     * Read once, on first access (setViewPager or getCount), so later changes to the stored tab
     * list are not seen by this instance.
     */
    val titleArray: Array<String> by lazy {
        getTabTitle().map { it.title }.toTypedArray()
    }
    /**
     * Shares the first tab image's layout params between onResume, which captures them, and
     * onTabSelect, which resizes through them.
     */
    var tabImageParams: ViewGroup.LayoutParams? = null
    override fun getLayoutResId(): Int {
        return R.layout.home_fragment
    }

    override fun initView(state: Bundle?) {
        super.initView(state)
    }

    override fun addObserver() {
        super.addObserver()
        EventBus.getDefault().with(CommonEventKeys.EVENT_HOME_NEARBY_DEACTIVATE, Boolean::class.java)
            .observe(this) {
                // Only tab 1, the nearby page, passes the deactivation on; the tab layout must
                // exist when the event arrives.
                if (view?.findViewById<SlidingScaleTabLayout>(R.id.tableLayout)!!.currentTab == 1) {
                    EventBus.getDefault().post(CommonEventKeys.EVENT_NEARBY_TAB_ACTIVE, false)
                }
        }
        EventBus.getDefault().with(CommonEventKeys.EVENT_HOME_SELECT_FIRST_TAB, Boolean::class.java)
            .observe(this) { view?.findViewById<SlidingScaleTabLayout>(R.id.tableLayout)!!.currentTab = 0 }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reports a tracker event each time the fragment is created.
        EventTracker.onEvent(context, "2005")
    }

    private fun initViewInKotlinFragment() {
        // Sizes the status spacer to the status bar height, because the immersion bar is set not
        // to fit system windows and content would otherwise sit under the bar.
        val layoutParams = view?.findViewById<View>(R.id.status)!!.layoutParams
        layoutParams?.height = statusBarHeight
        view?.findViewById<View>(R.id.status)!!.layoutParams = layoutParams
        view?.findViewById<ViewPager>(R.id.vp)?.run {
            // With two pages, a limit of 1 keeps both pages alive when switching.
            offscreenPageLimit = 1
            // Page order must match tab order: index 0 is recommend and index 1 is nearby, which
            // onTabSelect and the event observers rely on.
            adapter = ViewPageAdapter(
                childFragmentManager,
                listOf(
                    HomeRecommendFragment.newInstance(0),
                    PeopleNearbyFragment.getInstance(1)
                )
            )
            view?.findViewById<SlidingScaleTabLayout>(R.id.tableLayout)?.setViewPager(this, titleArray)
        }
        // The first tab's image starts visible, since tab 0 is selected initially.
        view?.findViewById<SlidingScaleTabLayout>(R.id.tableLayout)?.getTabImageView(0)?.visibility = View.VISIBLE
        view?.findViewById<SlidingScaleTabLayout>(R.id.tableLayout)?.setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Any tab selection restores the first tab image to the SizeUtils.dp2px(4f) height, undoing
                // the smaller first-resume height. tabImageParams stays null until onResume has
                // run, and then nothing is resized.
                tabImageParams?.height = SizeUtils.dp2px(4f)
                val layoutParams = view?.findViewById<SlidingScaleTabLayout>(R.id.tableLayout)?.getTabImageView(0)?.layoutParams
                if (layoutParams != null && tabImageParams != null){
                    view?.findViewById<SlidingScaleTabLayout>(R.id.tableLayout)?.getTabImageView(0)?.layoutParams = tabImageParams
                }
                // Page 0 shows the title bar and status spacer; page 1 fades them to alpha 0 (they
                // still take up space) and announces the nearby tab as active. Any other position
                // only updates the tab selection.
                when (position) {
                    0 -> {
                        view?.findViewById<LinearLayout>(R.id.rlTitle)!!.alpha = 1f
                        view?.findViewById<View>(R.id.status)!!.alpha = 1f

                    }
                    1 -> {
                        view?.findViewById<LinearLayout>(R.id.rlTitle)!!.alpha = 0f
                        view?.findViewById<View>(R.id.status)!!.alpha = 0f
                        EventBus.getDefault().post(CommonEventKeys.EVENT_NEARBY_TAB_ACTIVE, true)
                    }
                }
                view?.findViewById<SlidingScaleTabLayout>(R.id.tableLayout)?.updateTabSelection(position)
            }

            override fun onTabReselect(position: Int) {

            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewInKotlinFragment()
    }

    override fun onResume() {
        super.onResume()
        // Captured again on every resume, so each resume sets the image height afresh.
        tabImageParams = view?.findViewById<SlidingScaleTabLayout>(R.id.tableLayout)!!.getTabImageView(0).layoutParams
        // The first tab's image is shown smaller on the first resume only
        if (!AppConfig.homeTabShown) {
            // homeTabShown is shared through AppConfig, so after the first resume every
            // HomeFragment uses the SizeUtils.dp2px(4f) height.
            tabImageParams?.height = SizeUtils.dp2px(2f)
            AppConfig.homeTabShown = true
        }else{
            tabImageParams?.height = SizeUtils.dp2px(4f)
        }
        view?.findViewById<SlidingScaleTabLayout>(R.id.tableLayout)?.getTabImageView(0)?.layoutParams = tabImageParams

    }

    private fun getTabTitle():List<IuTabEntity.TabsDTO> {
        // Parses the string stored under the tab preference key into tab entries; its length caps
        // the page count.
        return SpDataHelper.getListValue(SpDataHelper.getInstance("sp_iu_tab_key").getString("sp_home_tab_key"),IuTabEntity.TabsDTO::class.java)
    }

    inner class ViewPageAdapter(
        fm: FragmentManager,
        private var list: List<Fragment>
    ) :
        FragmentPagerAdapter(fm) {
        override fun getItem(i: Int): Fragment {
            return list[i]
        }

        /**
         * One page per stored tab title, as far as there are fragments for them.
         */
        override fun getCount(): Int {
            // For example, three stored titles and two fragments give 2 pages; an empty stored
            // list gives 0 pages.
            return minOf(titleArray.size, list.size)
        }

        override fun getItemPosition(page: Any): Int {
            // Returns the int stored under HOME_FRAGMENT_TYPE in the page's arguments;
            // requireArguments throws if a page has no arguments.
            return (page as Fragment).requireArguments().getInt(HOME_FRAGMENT_TYPE)
        }

    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(false)
            .init()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before the fragment is attached, the hint is recorded but not passed on.
        if (!isAdded) {
            return
        }
        val fragments = childFragmentManager.fragments
        // Only the first fragment listed by the child manager receives the hint; any other child
        // pages keep their own.
        fragments.firstOrNull()?.userVisibleHint = isVisibleToUser
    }

    companion object {
        /**
         * The argument key that getItemPosition reads from each page.
         */
        @JvmStatic
        val HOME_FRAGMENT_TYPE = "home_fragment_type"
    }
}
