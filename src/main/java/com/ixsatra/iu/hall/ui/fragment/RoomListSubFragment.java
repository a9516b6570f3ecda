/*
 * Shows a paged two-column grid of hall rooms for the room type passed in the arguments, with
 * pull-to-refresh and load-more. requestData picks a view-model loader by roomType and pageNum,
 * and the responses come back over the event bus into onRecommendData and showRoomList. Those
 * replace the adapter data or append to it depending on the refreshing flag, and roll pageNum back
 * when a page fails or comes back empty. For type 1, the recommend page, it records when the page
 * was left, reloads from the top after more than two minutes away, refreshes home info, and
 * requests sign-in data after login. After each shown list, an exposure check runs on a worker
 * pool, and its batched ids are reported with the last request id and page name.
 */
package com.ixsatra.iu.hall.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ixsatra.iu.arch.mvvm.log.Logger;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.AbstractCommonStateFragment;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.model.entity.IuTabEntity;
import com.ixsatra.iu.common.utils.AsyncTasks;
import com.ixsatra.iu.common.utils.ClickFilter;
import com.ixsatra.iu.common.utils.CommonEventKeys;
import com.ixsatra.iu.common.utils.RoomLauncher;
import com.ixsatra.iu.common.utils.prefs.CommonPrefs;
import com.ixsatra.iu.common.utils.track.EventTracker;
import com.ixsatra.iu.common.utils.track.TrackConstants;
import com.ixsatra.iu.common.widget.DefaultFooter;
import com.ixsatra.iu.common.widget.DefaultHeader;
import com.ixsatra.iu.hall.R;
import com.ixsatra.iu.hall.model.entity.HallHomeRoomEntity;
import com.ixsatra.iu.hall.model.entity.RoomExposureEntity;
import com.ixsatra.iu.hall.model.entity.SignInDataEntity;
import com.ixsatra.iu.hall.model.entity.response.IuHallHomeRecommendRespData;
import com.ixsatra.iu.hall.ui.adapter.HallFragmentMultipleItemQuickAdapter;
import com.ixsatra.iu.hall.ui.vm.HallEvents;
import com.ixsatra.iu.hall.ui.vm.HallViewModel;
import com.ixsatra.iu.hall.ui.widget.dialog.SignInDialog;
import com.ixsatra.iu.hall.util.ExposureHelper;
import com.ixsatra.iu.hall.util.HallRoomUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;


/**
 * des:推荐子fragment
 */

public class RoomListSubFragment extends AbstractCommonStateFragment<HallViewModel>
    implements View.OnClickListener, OnRefreshLoadMoreListener {

    //房间类型
    private int roomType = 1;
    /**
     * Read from the arguments; newInstance always stores an empty string here, so initTitleBar
     * leaves the title text as laid out for fragments made that way.
     */
    private String title;
    /**
     * Sent to loadTagRooms for type 7, where it also picks the page name and tracking event, and
     * passed into the source title when a room is opened.
     */
    private String roomTagName;
    /**
     * Only stored and returned by this class; it is set and read by callers outside it.
     */
    private IuTabEntity.TabsDTO tab;

    private TextView titleView;
    private ConstraintLayout titleBar;

    /**
     * One-based page number sent with every request. It is incremented before a load-more and
     * decremented when that page fails or comes back empty, so the next load-more asks for the
     * same page again.
     */
    private int pageNum = 1;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HallFragmentMultipleItemQuickAdapter adapter;
    /**
     * Backs the adapter when it is built; a recommend refresh replaces it with the converted
     * response list before handing it to setList.
     */
    private List<HallHomeRoomEntity> roomList = new ArrayList<>();
    private ImageView loadingView;
    private Animation loadingAnimation;

    /**
     * True while the pending request is a first-page reload and false for a load-more. It starts
     * true so the first fetch counts as a refresh, and it decides both replace-versus-append and
     * whether finishRefresh or finishLoadMore ends the spinner.
     */
    private boolean refreshing = true;
    //setUserVisibleHint
    private boolean userVisible = false;
    //记录离开时间
    private long leaveTime = 0;

    /**
     * Time of the last onResume that passed the 5-second check for the recommend page; it is
     * stored even when the user is not logged in.
     */
    private long lastResumeTime = 0;
    //2分钟
    private static final long refreshIntervalMs = 2L * 60L * 1000L;

    /**
     * Request id from the last non-null response, sent as page_id with exposure reports; it stays
     * empty until a response arrives.
     */
    private String requestId = "";
    //页面名称
    private String pageName = "";

    /**
     * Attached to the recycler view in setupRecyclerView and checked after each shown list; its
     * batches arrive on exposureEvent, which observeLiveData forwards to reportExposure.
     */
    private final ExposureHelper exposureHelper = new ExposureHelper();

    private boolean signInChecked;
    private boolean firstLoad = true;
    int position;

    /**
     * Used only for delayed posts. onDestroy removes all its callbacks, so no pending
     * recommend-config load or exposure check runs after the fragment is destroyed.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Shows the spinner, or the error view when offline, and then requests the current page either
     * way.
     */
    @Override
    protected void loadInitialData() {
        startLoadingAnimation(loadingAnimation);
        fetchData();
    }

    /**
     * The keys written here are the ones readArguments reads back; the title is always empty.
     */
    public static RoomListSubFragment newInstance(int roomType, String roomTagName) {
        RoomListSubFragment fragment = new RoomListSubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("roomType", roomType);
        bundle.putString("title", "");
        bundle.putString("roomTagName", roomTagName);
        fragment.setArguments(bundle);
        return fragment;
    }

    public IuTabEntity.TabsDTO getTab() {
        return tab;
    }

    public void setTab(IuTabEntity.TabsDTO tab) {
        this.tab = tab;
    }

    /**
     * initTitleBar must run before setupRecyclerView, because setupRecyclerView makes titleBar
     * visible for types 4, 5 and 6. The root view is tagged with roomType.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initTitleBar();

        recyclerView = findView(R.id.rv_recommand);
        refreshLayout = findView(R.id.srl);
        loadingView = findView(R.id.iv_loads);
        loadingAnimation = AnimationUtils.loadAnimation(getActivity(), com.ixsatra.iu.common.R.anim.anim_loading);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        findView(R.id.rootView).setTag(roomType);
        setupRecyclerView();
        // After 200 ms, refreshRecommendation loads the recommend config, but only for type 1 with
        // a non-empty token.
        handler.postDelayed(this::refreshRecommendation, 200);

        if (roomType == 1) {
            onReadyHook();
            viewModel.refreshHomeInfo();
        }
    }

    private void initTitleBar() {
        titleView = findView(R.id.tv_iubar_title);
        titleBar = findView(R.id.title_bar);
        // Hidden by default; only setupRecyclerView shows it, for types 4, 5 and 6.
        titleBar.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        findView(R.id.iv_iubar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button finishes the host activity.
                getActivity().finish();
            }
        });
    }

    private void onReadyHook() {
    }

    @Override
    public void onFirstShow() {
    }


    private void fetchData() {
                requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 防抖：本页 5s 内不重复执行
        if (System.currentTimeMillis() - lastResumeTime > 5000
            && roomType == 1) {
            // Example: a resume at 10000 ms after one at 4000 ms gives 6000 > 5000, so it runs and
            // stores 10000; a resume at 13000 ms then gives 3000 and is skipped.
            lastResumeTime = System.currentTimeMillis();
            if (AppConfig.isLogin()) {
                viewModel.refreshHomeInfo();
            }
        }
        // Runs on every resume, outside the 5-second check, so a stale recommend page reloads even
        // when home info is skipped.
        refreshIfStale();
    }

    @Override
    public int getLayoutId() {
        return R.layout.hall_fragment_home_friend_radio;
    }

    @Override
    protected void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        // "roomType" must be present, because casting an absent value to int would throw; the
        // other two keys may be absent and become null.
        roomType = (int) bundle.get("roomType");
        title = (String) bundle.get("title");
        roomTagName = (String) bundle.get("roomTagName");
    }

    private void setupRecyclerView() {

        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setRefreshHeader(new DefaultHeader(getActivity()));
        refreshLayout.setRefreshFooter(new DefaultFooter(getActivity()));

        // Two spans per row; getSpanSize takes each item's width from its own data, so an
        // item_count of 2 fills a row and 1 takes half.
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        // Types 4 and 5 show the title bar and disable load-more, type 6 shows the bar and keeps
        // load-more, and every other type keeps load-more with the bar hidden.
        if (roomType == 4 || roomType == 5) {
            titleBar.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadMore(false);
        } else if (roomType == 6) {
            titleBar.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        adapter = new HallFragmentMultipleItemQuickAdapter(roomList);
        // Every type except the recommend page gets a placeholder header above the rooms.
        if (roomType != 1) {
            View headerView = LayoutInflater.from(getContext())
                    .inflate(R.layout.hall_fragment_follow_place_holder_header_view, (ViewGroup) getRootView().getParent(), false);
            adapter.setHeaderView(headerView);
        }
        adapter.setGridSpanSizeLookup((gridLayoutManager, viewType, position) -> getSpanSize(gridLayoutManager, viewType, position));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((baseAdapter, view, pos) -> onRoomItemClick(baseAdapter, view, pos));

        // ===== 埋点：接入防抖曝光器 =====
        exposureHelper.attach(recyclerView, roomType);
    }

    /**
     * Ignores viewType and returns the item_count of the item at that position in the adapter
     * data.
     */
    private int getSpanSize(GridLayoutManager gridLayoutManager, int viewType, int position) {
        return adapter.getData().get(position).getItem_count();
    }

    /**
     * Fast repeated clicks are dropped. A room whose rid is 0 is never opened, and the source
     * title combines the item's title_name, roomType and roomTagName.
     */
    private void onRoomItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        if (ClickFilter.isFastClick(view)) {
            return;
        }
        List data = quickAdapter.getData();
        long rid = ((HallHomeRoomEntity) data.get(position)).getRid();
        int type = 0;
        if (!TextUtils.isEmpty(((HallHomeRoomEntity) data.get(position)).getRoom_type())) {
            // A non-empty room_type must be numeric, or parseInt throws; an empty one leaves the
            // type at 0.
            type = Integer.parseInt(((HallHomeRoomEntity) data.get(position)).getRoom_type());
        }
        if (rid != 0) {
            String title = HallRoomUtils.buildSourceTitle(((HallHomeRoomEntity) data.get(position)).getTitle_name(), roomType, roomTagName);
            RoomLauncher.enterRoom(getContext(), String.valueOf(rid), type, TrackConstants.ROOM_SOURCE_HALL, title);
        }
    }

    /**
     * 记录离开时间
     */
    private void markLeaveTime() {
        // 仅推荐页处理
        if (roomType == 1) {
            leaveTime = System.currentTimeMillis();
        }
    }

    /**
     * 超过阈值则刷新到顶并重载
     */
    private void refreshIfStale() {
        // Scrolls back to the top first, so the reloaded first page is shown from its start.
        if (isStale()) {
            // 滚动到顶部
            recyclerView.scrollToPosition(0);
            reloadData();
        }
    }

    private boolean isStale() {
        // A leaveTime of 0 means the page has not been left yet, so it is never stale before
        // the first markLeaveTime. Only the recommend page ever goes stale.
        if (roomType != 1 || leaveTime == 0L) return false;
        // Example: left at 100000 ms and back at 230000 ms gives 130000 > 120000, so the page is
        // stale; back at 200000 ms gives 100000, so it is not.
        return System.currentTimeMillis() - leaveTime > refreshIntervalMs;
    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        //房间推荐返回
        EventBus
                .getInstance()
                .with(viewModel.recommendDataEvent, IuHallHomeRecommendRespData.class)
                .observe(this, data -> onRecommendData(data));

        // Acts only while userVisible is true. autoRefresh triggers this fragment's onRefresh,
        // which reloads page 1.
        EventBus.getInstance().with(CommonEventKeys.HALL_SCROLL_REFRESH, Boolean.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onUserVisibleRefresh((Boolean) o);
            }

            public void onUserVisibleRefresh(Boolean val) {

                if (userVisible) {
                    Logger.info("setUserVisibleHint", "更新啦");
                    // 滚动到顶部
                    recyclerView.scrollToPosition(0);
                    refreshLayout.autoRefresh();
                }
            }
        });
        // Forwards the stealth request result to onStealthResult.
        EventBus
                .getInstance().with(viewModel.stealthEvent, Boolean.class)
                .observe(this, val -> onStealthResult(val));

        EventBus
                .getInstance().with(HallEvents.SIGN_IN_DATA, SignInDataEntity.class)
                .observe(this, val -> onSignInData(val));

        EventBus.getInstance().with(CommonEventKeys.HOME_REFRESH, Boolean.class)
                .observe(this, val -> onRefreshEvent(val));

        EventBus.getInstance().with(CommonEventKeys.LOGIN_STATE, Boolean.class)
                .observe(this, val -> onLoginStateChanged(val));

        // ===== 埋点：批量曝光上报事件接入 =====
        EventBus.getInstance()
                .with(exposureHelper.exposureEvent, List.class)
                .observe(this, list -> reportExposure(list));


        // True means the hall became visible and reloads only if the page is stale; false records
        // the leave time.
        EventBus.getInstance().with(CommonEventKeys.HALL_VISIBLE_CHANGED, Boolean.class)
                .observe(this, val -> onRefreshToggle(val));


        // Reloads page 1 for any room type, whether or not the page is visible.
        EventBus.getInstance().with(CommonEventKeys.HALL_RELOAD, Boolean.class)
                .observe(this, val -> onRefreshRequested(val));
    }

    private void onRecommendData(IuHallHomeRecommendRespData data) {
        // A null response stops the loading animation, ends the refresh or the load-more (chosen
        // by the refreshing flag; a failed page is asked for again next time) and shows the error
        // view.
        if (data == null) {
            stopLoadingAnimation();
            if (refreshing) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
                pageNum--;
            }
            showErrorView(adapter, recyclerView);
            return;
        }
        //缓存请求id
        requestId = data.getRequest_id();
        stopLoadingAnimation();
        // 处理刷新逻辑

        if (refreshing && roomType == 1) {
            // On a recommend refresh, the response is converted by HallRoomUtils.toRoomList and
            // also replaces roomList; load-more pages and other types show data.getList() as it
            // is.
            roomList = HallRoomUtils.toRoomList(data);
            showRoomList(roomList);
        } else {
            List<HallHomeRoomEntity> list = data.getList();
            showRoomList(list);
        }
    }

    /**
     * Success sets the cached user's stealth value to 0; failure only shows a retry toast.
     */
    private static void onStealthResult(Boolean val) {
        if (val) {
            AppConfig.getUserInfo().setStealth(0);
        } else {
            ToastUtils.showShort("设置失败,请重试");
        }
    }

    private void onSignInData(SignInDataEntity val) {
        // The dialog appears only when getToday() is not 1 and no tab has shown it yet.
        if (val.getSignIn().getToday() != 1 && !AppConfig.signInDialogShown) {
            showSignInDialog(val.getSignIn().getInfo_list());
        }
    }

    /**
     * The payload is ignored; only the recommend page refreshes home info.
     */
    private void onRefreshEvent(Boolean val) {
        if (roomType == 1) {
            viewModel.refreshHomeInfo();
        }
    }

    /**
     * The payload is ignored and the login state is read from AppConfig. Only today's day of the
     * month is compared with the stored last sign-in day, and sign-in data is requested when they
     * differ and no dialog has been shown. The result arrives on SIGN_IN_DATA and goes to
     * onSignInData.
     */
    private void onLoginStateChanged(Boolean val) {
        if (AppConfig.isLogin()) {
            signInChecked = true;
            int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            if (CommonPrefs.getInstance().getLastSignInDay() != today && !AppConfig.signInDialogShown) {
                viewModel.loadSignInData(HallEvents.SIGN_IN_DATA);
            }
        }
    }

    private void onRefreshToggle(Boolean val) {
        if (val) {
            refreshIfStale();         // 回到可见时：超过阈值才刷新
        } else {
            markLeaveTime();        // 离开可见时：记录时间
        }
    }

    private void onRefreshRequested(Boolean ignored) {
        reloadData();                 // 统一入口：去拉接口
    }

    // ===== 埋点：曝光上报 =====
    private void reportExposure(List ids) {
        // 拼上页面上下文后上报
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        // ts is in whole seconds, so 12345678 ms becomes "12345". The page name is the one set by
        // the most recent requestData.
        RoomExposureEntity events = new RoomExposureEntity();
        events.setPage_id(requestId);
        events.setPage_name(pageName);
        events.setTs(ts);
        events.setData(ids);
        viewModel.reportRoomExposure(events);
    }

    //重新加载第一页
    private void reloadData() {
        // Footers go first, so a no-data footer left by an empty load-more does not remain after
        // the reload.
        adapter.removeAllFooterView();
        pageNum = 1;
        refreshing = true;
        Logger.debug("----regressss--", "0000");
        requestData();
    }

    //加载下一页
    private void loadNextPage() {
        // Incremented before the request; showRoomList or onRecommendData decrements it again if
        // this page fails or is empty.
        pageNum++;
        refreshing = false;
        requestData();
    }

    private void requestData() {
        // Each type calls its own loader with pageNum. Types 1, 2 and 3, and tags "1" and "2"
        // under type 7, also set pageName for reportExposure; the others leave pageName as it was.
        switch (roomType) {
            case 0:
                EventTracker.onEvent(getContext(), "2078");
                viewModel.loadHomeRooms(pageNum);
                break;
            case 1:
                EventTracker.onEvent(getContext(), "2077");
                viewModel.loadRecommendRooms(pageNum);
                //页面名称：推荐页
                pageName = "room-rec";
                break;
            case 2:
                EventTracker.onEvent(getContext(), "2082");
                viewModel.loadAudioRooms(pageNum);
                //页面名称：语音房
                pageName = "room-audio";
                break;
            case 3:
                EventTracker.onEvent(getContext(), "2084");
                viewModel.loadVideoRooms(pageNum, "");
                //页面名称：视频房
                pageName = "room-video";
                break;
            case 4:
                viewModel.loadFollowRooms(pageNum);
                break;
            case 5:
                viewModel.loadSuperRecommendRooms(pageNum);
                break;
            case 6:
                viewModel.loadGameRooms(pageNum);
                break;
            case 7:
                // The tag is sent as it is; only tags "1" and "2" set a page name, while tag "3"
                // only sends a tracking event.
                viewModel.loadTagRooms(pageNum, roomTagName);
                //热门标签适配
                if ("1".equals(roomTagName)) {
                    EventTracker.onEvent(getContext(), "2081");
                    pageName = "room-1";
                    break;
                }
                if ("2".equals(roomTagName)) {
                    pageName = "room-2";
                    EventTracker.onEvent(getContext(), "2080");
                    break;
                }
                if ("3".equals(roomTagName)) {
                    EventTracker.onEvent(getContext(), "2079");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadNextPage();
    }

    /**
     * Used both for the user's pull and for autoRefresh from the scroll-refresh event.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // 仅推荐页刷新时触发
        if (roomType == 1) {
            viewModel.refreshHomeInfo();
        }
        reloadData();
    }

    private void showRoomList(List<HallHomeRoomEntity> list) {
        // null 安全
        if (list == null) {
            if (refreshing) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
                pageNum--;
            }
            showErrorView(adapter, recyclerView);
            return;
        }

        // An empty page 1 clears the list and shows the empty view. An empty later page adds the
        // no-data footer and rolls back: with pageNum 3 it returns to 2, so the next load-more
        // asks for 3 again.
        if (list.isEmpty()) {
            if (pageNum == 1) {
                adapter.setList(list);
                showEmptyView(adapter, recyclerView);
                refreshLayout.finishRefresh();
            } else {
                adapter.setFooterView(createEmptyFooter());
                refreshLayout.setNoMoreData(false);
                refreshLayout.finishLoadMore();
                pageNum--; // 回退
            }
        } else if (refreshing) {
            adapter.setList(list);
            refreshLayout.finishRefresh();
        } else {
            adapter.addData(list);
            refreshLayout.finishLoadMore();
        }

        // ===== 曝光上报：延迟后抛到线程池 =====
        handler.postDelayed(this::scheduleExposureReport, isFirstPageLoad() ? 300 : 30);
        // Cleared after the first shown list of any type, but only the recommend page uses it.
        if (firstLoad) firstLoad = false;
    }

    /**
     * 交给 AsyncTasks 执行曝光检测
     */
    private void scheduleExposureReport() {
        // The check itself runs on the AsyncTasks pool, not on the handler's thread.
        AsyncTasks.getInstance().execute(this::reportExposureList);
    }

    /**
     * 执行曝光检测逻辑
     */
    private void reportExposureList() {
        // Checks the adapter's current data against what the recycler view is showing; results
        // come back through exposureEvent.
        exposureHelper.checkExposure(adapter.getData(), recyclerView);
    }

    /**
     * True only for the recommend page before any list has been shown.
     */
    private boolean isFirstPageLoad() {
        return roomType == 1 && firstLoad;
    }

    /**
     * Inflated with the root's parent for layout params but not attached, so the adapter can own
     * the view as a footer.
     */
    private View createEmptyFooter() {
        return LayoutInflater.from(getActivity())
            .inflate(R.layout.home_recommend_footer_no_data, (ViewGroup) getRootView().getParent(), false);
    }

    /**
     * When offline, the spinner is hidden and the error view shown, but loadInitialData still
     * sends the request afterwards.
     */
    private void startLoadingAnimation(Animation loadingAnimation) {
        // 检查网络连接
        if (!NetworkUtils.isConnected()) {
            //隐藏加载动画
            loadingView.setVisibility(View.GONE);
            showErrorView(adapter, recyclerView);
        } else {
            // 开始加载动画
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setAnimation(loadingAnimation);
        }
    }

    /**
     * The repeat count is set to 0 and the animation cancelled before clearing, so the looping
     * spin stops; it runs on every response, including a null one.
     */
    private void stopLoadingAnimation() {
        // 动画结束
        loadingAnimation.setRepeatCount(0);
        loadingAnimation.cancel();
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The dialog gets this fragment's view model and the day list from the sign-in response.
     */
    private void showSignInDialog(List<SignInDataEntity.SignInDataInfo> list) {
        new SignInDialog(getActivity())
                .setViewModel(viewModel)
                .setData(list)
                .show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        Logger.debug("----setUserVisibleHint", "---------" + userVisible);
    }

    /**
     * Loads the recommend config only for the recommend page with a non-empty token.
     */
    private void refreshRecommendation() {
        if (roomType == 1 && !TextUtils.isEmpty(AppConfig.token)) {
            this.viewModel.loadRecommendConfig();
        }
    }

    /**
     * Pairs with refreshIfStale in onResume, so time spent away decides whether to reload.
     */
    @Override
    public void onPause() {
        super.onPause();

        // 记录离开时间：只有推荐页(roomType==1)才需要
        markLeaveTime();
    }

    @Override
    public void onDestroy() {
        // Clears every pending post, including delayed exposure checks.
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
