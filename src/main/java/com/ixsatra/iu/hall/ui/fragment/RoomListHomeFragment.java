/*
 * Hosts the hall's tabbed room lists and the entry point for opening a room. Tab definitions are
 * read as JSON from shared preferences. Their titles feed a scaling tab layout and a ViewPager
 * whose pages are RoomListSubFragments, each typed by its tab flag or title. Opening a room, from
 * the build icon or an OPEN_ROOM event, checks user info, wealth level, bound phone and stealth
 * mode before asking the view model for the hall tag. Tags posted under the view model's
 * hallTagKey are stored, then either tracked or answered with RoomEntryDialog, and a true
 * stealthEvent repeats the tag request.
 */
package com.ixsatra.iu.hall.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.ixsatra.iu.arch.mvvm.base.AbsLifecycleFragment;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.arch.mvvm.log.Logger;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.base.BaseDialog;
import com.ixsatra.iu.common.model.config.UrlConfig;
import com.ixsatra.iu.common.model.entity.IuTabEntity;
import com.ixsatra.iu.common.utils.ClickFilter;
import com.ixsatra.iu.common.utils.CommonEventKeys;
import com.ixsatra.iu.common.utils.UidUtils;
import com.ixsatra.iu.common.utils.UserActionUtils;
import com.ixsatra.iu.common.utils.track.EventTracker;
import com.ixsatra.iu.common.utils.helper.PhoneBindHelper;
import com.ixsatra.iu.common.utils.sp.SpDataHelper;
import com.ixsatra.iu.common.widget.dialog.tips.ConfirmDialogBuilder;
import com.ixsatra.iu.common.widget.dialog.tips.DialogClickListener;
import com.ixsatra.iu.common.widget.tablayout.SlidingScaleTabLayout;
import com.ixsatra.iu.common.widget.tablayout.listener.OnTabSelectListener;
import com.ixsatra.iu.hall.R;
import com.ixsatra.iu.hall.model.entity.HallTagEntity;
import com.ixsatra.iu.hall.ui.activitys.RankListWebViewActivity;
import com.ixsatra.iu.hall.ui.activitys.SearchActivity;
import com.ixsatra.iu.hall.ui.vm.HallViewModel;
import com.ixsatra.iu.hall.ui.widget.RoomEntryDialog;

import java.util.List;

public class RoomListHomeFragment extends AbsLifecycleFragment<HallViewModel> implements DialogInterface.OnDismissListener, View.OnClickListener {
    private static final String TAG = "HallHomeFragment";
    private List<IuTabEntity.TabsDTO> tabs;
    private String[] tabTitles;
    private SlidingScaleTabLayout tabLayout;
    public ViewPager viewPager;
    private ImageView searchIcon;

    /**
     * The rank-list click appends a numeric top offset to this URL.
     */
    private final String charmWealthUrl =  UrlConfig.baseUrl+"mobileapp/#/charmwealth/index_1?top=";

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Logger.log(TAG, "----initView--------");
        searchIcon = findView(R.id.iv_search);
        viewPager = findView(R.id.fl_container);
        findView(R.id.iv_list).setOnClickListener(this);
        tabLayout = findView(R.id.tablayout);
        searchIcon.setOnClickListener(this);
        findView(R.id.iv_build_room_iu).setOnClickListener(this);
        // Must run before the adapter and setViewPager, because both read tabs and tabTitles for
        // their page count and titles.
        loadTabTitles();
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        // Keeps up to three pages on each side of the current one alive, so their sub-fragments
        // are not torn down while swiping.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager, tabTitles);
        // Opens on index 1 and applies the enlarged title size by hand, since the select listener
        // is not set yet; these lines expect at least two tabs.
        viewPager.setCurrentItem(1);
        initTabListener();
        tabLayout.updateTabSelection(1);
        tabLayout.getTitleView(1).setTextSize(20);
    }

    private void initTabListener() {
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(final int position) {
                tabLayout.updateTabSelection(position);
                // A zero-delay post runs the resize on a later pass of the main looper, after the
                // current selection handling returns, rather than inside it.
                new Handler().postDelayed(() -> updateTabTextSizes(position), 0);
            }

            private void updateTabTextSizes(int position) {
                // The selected title becomes 20sp and every other title 16sp, so only one tab ever
                // looks enlarged.
                for (int i = 0; i < tabTitles.length; i++) {
                    if (position == i) {
                        tabLayout.getTitleView(position).setTextSize(20);
                    } else {
                        tabLayout.getTitleView(i).setTextSize(16);
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {
                // 什么都不做
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.onEvent(getContext(), "2021");
    }

    private void loadTabTitles() {
        // Tabs come only from the cached JSON under these keys, and the count read here fixes the
        // pager's pages for the fragment's lifetime.
        String tabsJson = SpDataHelper.getSp("sp_iu_tab_key").getString("sp_hall_tab_key");
        tabs = SpDataHelper.parseList(tabsJson, IuTabEntity.TabsDTO.class);
        tabTitles = new String[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            tabTitles[i] = tabs.get(i).getTitle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(TAG, "----onResume--------");
    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        EventBus.getInstance().with(CommonEventKeys.OPEN_ROOM, Boolean.class)
                .observe(this, open -> onOpenRoomEvent(open));
        EventBus.getInstance().with(viewModel.hallTagKey, HallTagEntity.class).observe(this, new Observer<HallTagEntity>() {
            @Override
            public void onChanged(HallTagEntity hallTagInfo) {
                currentHallTag = hallTagInfo;
                showRoomEntryDialog();
            }
        });
        EventBus.getInstance().with(viewModel.stealthEvent, Boolean.class)
                .observe(this, off -> { if (off) viewModel.requestHallTag(viewModel.hallTagKey); });
    }


    private void onOpenRoomEvent(Boolean open) {
        startRoomCreation();
    }

    @Override
    public int getLayoutId() {
        return R.layout.hall_frgment_home_two;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.iu_color_primary)
                .init();
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps so a double tap cannot open two screens or start room creation
        // twice.
        if (ClickFilter.isFastClick(v)) {
            return;
        }
        if (v.getId() == R.id.iv_search) {
            startActivity(new Intent(getContext(), SearchActivity.class));
        } else if (v.getId() == R.id.iv_build_room_iu) {
            startRoomCreation();
        }else if (v.getId() == R.id.iv_list) {
            // Any number times 0.7 is a double, so the query value always carries a decimal; for
            // example, an offset of 0 gives top=0.0.
            RankListWebViewActivity.open(getActivity(),charmWealthUrl+scrollOffset*0.7);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Broadcasts every visibility change so other listeners can react when the hall becomes
        // visible or hidden.
        EventBus.getInstance().post(CommonEventKeys.HALL_VISIBLE_HINT, isVisibleToUser);
    }

    @Override
    protected void loadInitialData() {
    }
    /**
     * Last tag received from the hallTagKey event, read by showRoomEntryDialog.
     */
    private HallTagEntity currentHallTag;

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    /**
     * A null tag does nothing. A room of type 2 is only tracked and opens no dialog, and a missing
     * room or any other type opens RoomEntryDialog with this view model.
     */
    private void showRoomEntryDialog() {
        if (currentHallTag != null) {
            if (currentHallTag.getRoom() != null && currentHallTag.getRoom().getRoom_type() == 2) {
                UserActionUtils.trackCreateRoom();
            } else {
                new RoomEntryDialog.Builder(getActivity()).setViewModel(viewModel).build().show();
            }

        }

    }

    private void startRoomCreation() {
        // Without user info, creation stops silently with no message.
        if (AppConfig.getUserInfo() == null) {
            return;
        }
        if (UidUtils.isUserValid(AppConfig.getUserInfo())) {
            // The level gate applies only to users that UidUtils accepts: level 5 shows the toast,
            // while level 6 passes.
            if (AppConfig.getUserInfo().getWealth_level() < 6) {
                ToastUtils.showShort(R.string.tips_open_room_lv5_up);
                return;
            }
        }

        // Checks run in a fixed order: a missing phone shows the bind dialog first, stealth mode
        // second, and only then is the tag requested.
        if (TextUtils.isEmpty(AppConfig.getUserInfo().getPhone())) {
            PhoneBindHelper.showBindDialog(getActivity());
        } else if (AppConfig.getUserInfo().getStealth() == 1) {
            showStealthDialog();
        } else {

            viewModel.requestHallTag(viewModel.hallTagKey);
        }
    }


    public void showStealthDialog() {
        // Confirming asks the view model to close stealth mode; cancelling only dismisses the
        // dialog.
        new ConfirmDialogBuilder(getActivity()).setMessage("你当前为神秘人身份，关闭神秘人身份可正常开房")
                .setCancelText("返回").setConfirmText("关闭神秘人")
                .setListener(new DialogClickListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {

                        viewModel.closeStealth();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                }).show();
    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A flagged tab gets type 7 with its name as style. Otherwise the titles "关注", "推荐",
            // "交友" and "视频" map to 0 to 3, and any other title keeps type 0 with an empty style.
            int type = 0;
            String style = "";
            if (tabs.get(position).isIs_tab()) {
                type = 7;
                style = tabs.get(position).getName();
            } else {
                if ("关注".equals(tabs.get(position).getTitle())) {
                    type = 0;
                } else if ("推荐".equals(tabs.get(position).getTitle())) {
                    type = 1;
                } else if ("交友".equals(tabs.get(position).getTitle())) {
                    type = 2;
                } else if ("视频".equals(tabs.get(position).getTitle())) {
                    type = 3;
                }
            }
            RoomListSubFragment subFragment = RoomListSubFragment.newInstance(type, style);
            subFragment.setTab(tabs.get(position));
            return subFragment;
        }

        @Override
        public int getCount() {
            // tabTitles is built with one entry per tab, so this count matches the indices getItem
            // reads from tabs.
            return tabTitles.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as unchanged means a data-set change never recreates existing
            // pages.
            return POSITION_UNCHANGED;
        }
    }
}
