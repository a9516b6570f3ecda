/*
 * Hosts a voice chat room in one of two modes: one room in a fragment container, or a vertically
 * paging list of rooms where each swipe loads another room. initBundleData reads the intent extras
 * that initView then depends on: the mode, the room data, and the entry position. In list mode the
 * scroll listener turns the settled page into an index in roomInfoEntities and gives
 * RoomCoverAdapter a new VoiceLiveContentFragment for that room. Back presses and float events
 * lead to floatRoom, which checks the overlay permission, hands the room list and index to
 * RoomManager, and finishes shortly afterwards. EventBus observers handle recharge, finish and
 * float events, and onDestroy cancels the timers.
 */
package com.ixsatra.iu.room.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.opensource.svgaplayer.SVGAImageView;
import com.ixsatra.iu.arch.mvvm.log.Logger;
import com.ixsatra.iu.arch.mvvm.base.AbsLifecycleActivity;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.base.BaseDialog;
import com.ixsatra.iu.common.umeng.UmengHelper;
import com.ixsatra.iu.common.utils.CommonEventKeys;
import com.ixsatra.iu.common.utils.RxTimer;
import com.ixsatra.iu.common.utils.constants.AnalyticsTracker;
import com.ixsatra.iu.common.utils.prefs.CommonPrefs;
import com.ixsatra.iu.common.utils.prefs.PrefsUtils;
import com.ixsatra.iu.common.utils.track.EventTracker;
import com.ixsatra.iu.common.widget.dialog.tips.ConfirmDialogBuilder;
import com.ixsatra.iu.common.widget.dialog.tips.DialogClickListener;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.model.entity.RoomInfoEntity;
import com.ixsatra.iu.room.model.entity.response.ChargeBagRespData;
import com.ixsatra.iu.room.model.source.service.LiveNotificationService;
import com.ixsatra.iu.room.ui.adapter.RoomCoverAdapter;
import com.ixsatra.iu.room.ui.roomchargebag.ChargeTreasureActivity;
import com.ixsatra.iu.room.util.FloatPermissionUtils;
import com.ixsatra.iu.room.util.RoomEventKeys;
import com.ixsatra.iu.room.util.RoomHelper;
import com.ixsatra.iu.room.util.RoomUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 语聊房界面
 */

public class RoomActivity extends AbsLifecycleActivity<RoomViewModel> implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    public static final String KEY_SINGLE_ROOM = "key_single_room";//是否单个房间
    public static final String KEY_POSITION = "key_position";//默认房间位置
    public static final String KEY_ROOM_DATA = "key_room_data";  //房间数据
    /**
     * Also used as a PrefsUtils key: onScrolled compares the stored count with MAX_TIP_TIME, and a
     * settled swipe sets it to MAX_TIP_TIME, so the switch tip is not posted again.
     */
    public static final String KEY_FIRST_SWITCH_TIP = "key_first_switch_tip";  //首次切换房间引导次数
    public static final String TAG = "RoomActivityCopy_LOG";
    private RecyclerView recyclerView;
    /**
     * Index in roomInfoEntities of the room the list was opened at; page 1073741823 maps to this
     * index.
     */
    private int enterPos;
    private RoomCoverAdapter mRoomCoverAdapter;

    // 列表从中间位置开始，实现上下无限滑动
    private int currentCompletePage = 1073741823;
    /**
     * Made visible only in single-room mode; in list mode the adapter places the room fragment
     * instead.
     */
    private FrameLayout fragmentContainer;

    private RxTimer mRxTimerChargeFirst; // 首冲计时器
    private RxTimer mRxTimerChargeBag; // 充值礼包计时器
    private RxTimer mRxTimerOne;
    private RxTimer mRxTimerFirst;
    private View vRed;
    private SVGAImageView svRed;
    private ConstraintLayout rlOperate;
    private RoomInfoEntity roomInfoEntity;
    private boolean singleRoom;     //当前是不是单个房间
    /**
     * Sum of every vertical scroll delta in pixels, never reset here. Once it reaches 260, each
     * later scroll callback posts the switch tip while the stored tip count is below MAX_TIP_TIME.
     */
    private int offsetY = 0;
    private boolean tipsFloatRoom = false;  //房间是否提示过收起到浮窗了


    /**
     * 主页面房间滑动数据
     */
    private final ArrayList<RoomInfoEntity> roomInfoEntities = new ArrayList<>();
    /**
     * Position in roomInfoEntities of the room now shown; floatRoom uses it to update that entry
     * and tell RoomManager where the list stands.
     */
    private int index;
    /**
     * Created the first time a swipe settles, and cancelled in cancelTimer.
     */
    private RxTimer rxTimer;
    /**
     * Static, so the value outlives this activity: a settled swipe sets it true and floatRoom sets
     * it false.
     */
    public static boolean isSwitchState = false; //进去直播间后，是否触发了房间切换操作
    /**
     * Value returned by RoomHelper.showRechargeEntry. onClick opens the recharge page when it is 0
     * and the first-charge page otherwise; it stays 0 when the room is already floating.
     */
    private int isRechargeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("生命周期","onCreate");
        EventTracker.onEvent(this, "2006");
    }

    @Override
    public int getLayoutId() {
        return R.layout.room_activity_root_nomal;
    }

    /**
     * Uses roomInfoEntity, roomInfoEntities and singleRoom, so initBundleData must have filled
     * them first. Views are bound before the list and fragment are built, and the recharge timers
     * are created before anything that may use them.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppConfig.currentActivity = this;
        Logger.info("--jump-4-"+System.currentTimeMillis());
        svRed = findViewById(R.id.sv_red_package);
        fragmentContainer = findViewById(R.id.fragmentContainer);
        rlOperate = findViewById(R.id.rl_operate);
        vRed = findViewById(R.id.v_red_package);
        vRed.setOnClickListener(this);
        initRecycleView(savedInstanceState);
        //初始化房间
        initRoomFragment(savedInstanceState);
        AnalyticsTracker.trackJumpStart();
        AnalyticsTracker.trackRoomOpen();
        mRxTimerFirst = new RxTimer();
        mRxTimerChargeBag = new RxTimer();
        mRxTimerOne = new RxTimer();
        mRxTimerChargeFirst = new RxTimer();
        if(!AppConfig.roomFloating){// 如果处于悬浮窗口 不调用充值接口
            isRechargeType = RoomHelper.showRechargeEntry(this, roomInfoEntity, rlOperate, svRed);
        }
        // Set to false before this first CHARGE_BAG load; the clearChargeKey observer sets it to
        // true before its own reload, so the two loads run with different flag values.
        RoomHelper.chargeResetPending = false;
        mViewModel.loadData(RoomEventKeys.CHARGE_BAG);
        Logger.info("--jump-4-9-"+System.currentTimeMillis());
    }

    /**
     * 初始化recycleView
     *
     * @param savedInstanceState
     */
    private void initRecycleView(Bundle savedInstanceState) {
        // Only list mode fills roomInfoEntities, so in single-room mode this returns at once and
        // recyclerView and mRoomCoverAdapter stay null.
        if (CollectionUtils.isEmpty(roomInfoEntities)) {
            return;
        }
        // Vertical scrolling is allowed only while AppConfig.scrollLocked is false and there are
        // at least two rooms, so a one-room list cannot be swiped.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return !AppConfig.scrollLocked && roomInfoEntities.size() > 1 ? true : false;
            }
        };

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        mRoomCoverAdapter = new RoomCoverAdapter(new WeakReference<>(this));
        mRoomCoverAdapter.setFirstEnter(true);
        mRoomCoverAdapter.setItemCount(roomInfoEntities.size());
        recyclerView.setAdapter(mRoomCoverAdapter);
        VoiceLiveContentFragment fragment = null;
        // After the activity is recreated, the fragment manager may still hold the room fragment
        // in fragmentContainer; it is reused, and only when it is missing is a new one built for
        // the entry room.
        if (savedInstanceState != null) {
            Logger.debug("base", "!= null");
            fragment = (VoiceLiveContentFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        }

        if (fragment == null) {
            Logger.debug("base", "== null");
            fragment = VoiceLiveContentFragment.newInstance(roomInfoEntities.get(enterPos));
        }
        mRoomCoverAdapter.setFragment(fragment);
        // Snaps each fling to exactly one page, so when scrolling stops the last fully visible
        // item is the page the user landed on.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);

        if (singleRoom) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int currentPage = layoutManager.findLastCompletelyVisibleItemPosition();
                    // No item is fully visible, so there is no page to map to a room.
                    if (currentPage == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (currentCompletePage == currentPage) {
                        return;
                    }
                    //取消引导
                    PrefsUtils.putInt(KEY_FIRST_SWITCH_TIP, MAX_TIP_TIME);
                    currentCompletePage = currentPage;

                    mRoomCoverAdapter.setFirstEnter(false);
                    mRoomCoverAdapter.setCurrentPage(currentCompletePage);

                    //转到列表参数
                    int position = (currentCompletePage - 1073741823 + enterPos) % roomInfoEntities.size();
                    if (position>= 0){
                        index = position;
                    }else {
                        index = position + roomInfoEntities.size();
                    }

                    isSwitchState = true;

                    Logger.debug(TAG,"数据"+index);
                    if (rxTimer == null) {
                        rxTimer = new RxTimer();
                    }

                    // Stops a fragment from being built for a room while the activity is closing.
                    if (isFinishing()) return;
                    roomInfoEntity = roomInfoEntities.get(index);
                    // Set on the shared object in roomInfoEntities, so the flag stays true if the
                    // list comes back to this room.
                    roomInfoEntity.isRoomSwitch = true;
                    VoiceLiveContentFragment fragment = VoiceLiveContentFragment.newInstance(roomInfoEntity);
                    mRoomCoverAdapter.setFragment(fragment);

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                offsetY += dy;
                if (offsetY >= 260 && PrefsUtils.getInt(KEY_FIRST_SWITCH_TIP, 0) < MAX_TIP_TIME) {
                    EventBus.getInstance().post(RoomEventKeys.showSwitchRoomTip, true);
                }
            }
        });

        // Starts at the same page that currentCompletePage holds, so the first idle callback there
        // is ignored. The formula gives offset 0 for that page, which maps it to enterPos.
        recyclerView.scrollToPosition(1073741823);
    }

    /**
     * 启动直播通知服务
     */

    public void startLiveService(){
        //服务启动
        Intent intent = new Intent(this, LiveNotificationService.class);
        // roomInfoEntity is the intent's room in single mode, or the room the last swipe settled
        // on in list mode.
        intent.putExtra("room_cover", roomInfoEntity.getCover());
        startService(intent);
    }

    /**
     * Only single-room mode shows the container. It replaces its content with the restored
     * fragment, or else with a new fragment for roomInfoEntity. commitAllowingStateLoss lets the
     * commit go ahead even if the state has already been saved.
     */
    private void initRoomFragment(Bundle savedInstanceState) {
        if (singleRoom) {
            fragmentContainer.setVisibility(View.VISIBLE);
            VoiceLiveContentFragment fragment = null;
            if (savedInstanceState != null) {
                fragment = (VoiceLiveContentFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            }
            if (fragment == null) {
                fragment = VoiceLiveContentFragment.newInstance(roomInfoEntity);
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, fragment)
                    .commitAllowingStateLoss();
        } else {
            fragmentContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug("---float", "save--22");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        RoomUtils.clearSavedState();
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .keyboardEnable(false)
                .init();
    }

    public boolean isSingleRoom() {
        return singleRoom;
    }

    /**
     * 观察数据
     */
    @Override
    protected void addObserver() {
        EventBus.getInstance().get(CommonEventKeys.chargeFirstKey, Boolean.class).observe(this, tag -> {
            // Reads the rid of the current room each time the event arrives, so after a swipe it
            // uses the new room.
            RoomHelper.showFirstCharge(this, mRxTimerChargeFirst, roomInfoEntity.getRid());
        });

        EventBus.getInstance().get(CommonEventKeys.finishKey, Boolean.class).observe(this, aBoolean -> {
            if (aBoolean) {
                finish();
            }
        });

        //监听是否缩小房间
        EventBus.getInstance().get(CommonEventKeys.floatRoomKey, Boolean.class).observe(this, aBoolean -> {
            // Takes the same path as a back press.
            floatRoom();
        });

        EventBus.getInstance().get(RoomEventKeys.CHARGE_BAG, ChargeBagRespData.class).observe(this, data -> {
            // An empty bag list shows nothing; the timer is only handed to RoomHelper when there
            // are bags.
            if (data.getBag_list().isEmpty()) {
                return;
            }
            RoomHelper.showChargeBag(this, mRxTimerChargeBag, data);
        });

        EventBus.getInstance().get(CommonEventKeys.clearChargeKey, Boolean.class).observe(this, aBoolean -> {
            // Cancels both recharge timers so earlier pending popups stop, then marks the reset
            // and reloads the charge bag data.
            if (mRxTimerChargeFirst != null) {
                mRxTimerChargeFirst.cancel();
            }
            if (mRxTimerChargeBag != null) {
                mRxTimerChargeBag.cancel();
            }
            RoomHelper.chargeResetPending = true;
            mViewModel.loadData(RoomEventKeys.CHARGE_BAG);
        });

        EventBus.getInstance().get(CommonEventKeys.chargeTreasureKey, Boolean.class).observe(this, aBoolean -> {
            // The result is handled by the CHARGE_TREASURE observer below.
            mViewModel.loadData(RoomEventKeys.CHARGE_TREASURE);
        });

        EventBus.getInstance().get(RoomEventKeys.CHARGE_TREASURE, ChargeBagRespData.class).observe(this, data -> {
            if (data.getBag_list().isEmpty()) {
                return;
            }

            // Opens the treasure screen only for a non-empty bag list, passing the current room's
            // rid and the whole response.
            Intent intent = new Intent(this, ChargeTreasureActivity.class);
            intent.putExtra("rid", roomInfoEntity.getRid());
            intent.putExtra("chargeBagEntities", data);
            startActivity(intent);
        });
    }


    /**
     * Called from onDestroy. The null checks cover rxTimer, which exists only after a swipe has
     * settled.
     */
    private void cancelTimer() {
        if (mRxTimerOne != null) {
            mRxTimerOne.cancel();
        }
        if (mRxTimerFirst != null) {
            mRxTimerFirst.cancel();
        }
        if (mRxTimerChargeBag != null) {
            mRxTimerChargeBag.cancel();
        }
        if (mRxTimerChargeFirst != null) {
            mRxTimerChargeFirst.cancel();
        }

        if (rxTimer != null) {
            rxTimer.cancel();
        }
    }

    @Override
    protected void initBundleData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing extra defaults to single-room mode. In list mode roomInfoEntities is filled and
        // roomInfoEntity is the entry room, then the room each swipe settles on.
        singleRoom = intent.getBooleanExtra(KEY_SINGLE_ROOM, true);
        if (singleRoom) {
            roomInfoEntity = (RoomInfoEntity) intent.getSerializableExtra(KEY_ROOM_DATA);
        } else {
            // Cleared before adding, so calling this again does not duplicate rooms.
            roomInfoEntities.clear();
            roomInfoEntities.addAll((ArrayList<RoomInfoEntity>) intent.getSerializableExtra(KEY_ROOM_DATA));
            // Defaults to 0. The position must be a valid index, because get(enterPos) is called
            // directly.
            enterPos = intent.getIntExtra(KEY_POSITION, 0);
            index = enterPos;
            roomInfoEntity = roomInfoEntities.get(enterPos);
        }
        // Read from prefs, so floatRoom's toast is shown once across launches rather than once per
        // activity.
        tipsFloatRoom = CommonPrefs.getInstance().getTipsFloatRoom();
    }

    /**
     * Does not call super: the activity closes only through floatRoom's delayed finish or the
     * permission dialog.
     */
    @Override
    public void onBackPressed() {
        //悬浮窗模式
        floatRoom();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 16061) {
            UmengHelper.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Only request code 10003 is reported as granted on recordPermissionResult.
        if (requestCode == 10003) {
            EventBus.getInstance().post(RoomEventKeys.recordPermissionResult, true);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // The toast is shown for a denial with any request code; only 10003 is reported on
        // recordPermissionResult.
        ToastUtils.showShort("您已拒绝录音权限！");
        if (requestCode == 10003) {
            EventBus.getInstance().post(RoomEventKeys.recordPermissionResult, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sorts the results and calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    //悬浮窗模式
    private void floatRoom() {
        // Collapses the room into a floating window and closes the activity. Without overlay
        // permission it only shows the permission dialog and the activity stays open.
        Logger.info(TAG,"收起房间");
        //是否能够悬浮窗
        if (!FloatPermissionUtils.checkFloatPermission(this)) {
            showApplyFloatPerDialog();
            return;
        }
        isSwitchState = false;//触发了退出房间
        if (!singleRoom) {
            // Guards index. The entry at index is replaced with RoomManager's current room before
            // the list and index are handed to RoomManager.
            if (roomInfoEntities.size() > index) {
                // 设置悬浮窗信息
                roomInfoEntities.set(index, RoomManager.getInstance().getCurrentRoom());
                RoomManager.getInstance().setRoomList(roomInfoEntities);
                RoomManager.getInstance().setIndex(index);
            }
        } else {
            // A single room has no list, so RoomManager gets null and index 0.
            RoomManager.getInstance().setRoomList(null);
            RoomManager.getInstance().setIndex(0);
        }
        // Recomputes the floating state. If the room is not floating, RoomManager's room is
        // cleared; otherwise the first collapse shows a toast and saves that it was shown.
        AppConfig.roomFloating = RoomUtils.isFloatingRoom();
        if(!AppConfig.roomFloating){
            RoomManager.getInstance().clearRoom();
        }else{
            if(!tipsFloatRoom){
                ToastUtils.showShort("房间已收起，点击可快速打开哦~");
                tipsFloatRoom = true;
                CommonPrefs.getInstance().setTipsFloatRoom(tipsFloatRoom);
            }
        }
        EventBus.getInstance().post(CommonEventKeys.floatClosedKey, true);

        // finish runs 30 ms later on this thread's looper, after the floatClosedKey post above.
        new Handler().postDelayed(this::finish, 30);
    }

    /**
     * 进入单个房间
     */
    public static Intent getStartIntent(Context context, RoomInfoEntity roomInfoEntity) {
        // Builds the extras that initBundleData reads in single-room mode.
        Intent intent = new Intent(context, RoomActivity.class);
        intent.putExtra(KEY_ROOM_DATA, roomInfoEntity);
        intent.putExtra(KEY_SINGLE_ROOM, true);
        return intent;
    }

    /**
     * 进入房间列表
     */
    public static Intent getStartIntent(Context context, ArrayList<RoomInfoEntity> roomInfoEntityList, int position) {
        // The list travels as a Serializable extra. The position must index into it, because
        // initBundleData reads that element directly.
        Intent intent = new Intent(context, RoomActivity.class);
        intent.putExtra(KEY_ROOM_DATA, roomInfoEntityList);
        intent.putExtra(KEY_SINGLE_ROOM, false);
        intent.putExtra(KEY_POSITION, position);
        return intent;
    }

    /**
     * Turns connectivity changes into networkConnected posts: false on disconnect, true on connect
     * whatever the network type.
     */
    NetworkUtils.OnNetworkStatusChangedListener listener = new NetworkUtils.OnNetworkStatusChangedListener() {
        @Override
        public void onDisconnected() {
            Logger.info("OnNetworkStatusChangedListener", "---onDisconnected----");
            EventBus.getInstance().post(RoomEventKeys.networkConnected, false);
        }

        @Override
        public void onConnected(NetworkUtils.NetworkType networkType) {
            Logger.info("OnNetworkStatusChangedListener", "---onConnected----");
            EventBus.getInstance().post(RoomEventKeys.networkConnected, true);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is registered in onStart but removed only in onDestroy, so it keeps posting
        // networkConnected while the activity is stopped.
        NetworkUtils.registerNetworkStatusChangedListener(listener);
        Logger.info("生命周期","onStart");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
        // Pairs with the registration in onStart. The three room state flags are reset and every
        // timer is cancelled.
        NetworkUtils.unregisterNetworkStatusChangedListener(listener);
        AppConfig.roomStateA = false;
        AppConfig.roomStateB = false;
        AppConfig.roomStateC = false;
        cancelTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("--jump-5-"+System.currentTimeMillis());
        Logger.info("生命周期","onResume");
    }

    /**
     * 显示浮窗设置权限弹窗
     */
    public void showApplyFloatPerDialog() {
        // Confirm requests overlay permission, and its callback runs exitRoom. Cancel only posts
        // leaveRoom and does not finish the activity here.
        new ConfirmDialogBuilder(this)
                .setMessage("设置悬浮窗权限后，可以最小化房间哦~")
                .setCancelText("退出房间")
                .setConfirmText("去设置")
                .setListener(new DialogClickListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        EventTracker.onEvent(RoomActivity.this, "2063");
                        //申请浮窗权限
                        FloatPermissionUtils.requestFloatPermission(RoomActivity.this, () -> {
                            exitRoom();
                        });

                    }

                    private void exitRoom() {
                        // Sets roomFloating to true directly; the result of the
                        // RoomUtils.isFloatingRoom call is not used.
                        AppConfig.roomFloating = true;
                        RoomUtils.isFloatingRoom();
                        RoomActivity.this.finish();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        EventTracker.onEvent(RoomActivity.this, "2064");
                        EventBus.getInstance().post(RoomEventKeys.leaveRoom, true);
                    }
                })
                .show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_operate) {
            return;
        }
        if (view.getId() == R.id.v_red_package) {
            // Hides the recharge overlay, then opens either the recharge centre or the
            // first-charge page with fromPage 2, the room's one-package amount as chargeType, and
            // its rid.
            rlOperate.setVisibility(View.GONE);
            EventTracker.onEvent(this, "2028");
            Bundle bundle = new Bundle();
            bundle.putInt("fromPage", 2);
            bundle.putInt("chargeType", roomInfoEntity.getPay().getOne_package_money());
            bundle.putInt("rid", roomInfoEntity.getRid());
            // 跳转到充值中心或首充
            if (isRechargeType == 0) {
                bundle.putInt("type", 1);
                AnalyticsTracker.openRechargePage(bundle);
            } else {
                bundle.putInt("first_charge_type", 1);
                AnalyticsTracker.openFirstChargePage(bundle);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the recharge overlay is visible, the back key is consumed and does nothing.
            // Otherwise floatRoomKey is posted, which reaches floatRoom through the observer, and
            // false leaves the event unconsumed.
            if (rlOperate.getVisibility() == View.VISIBLE) {
                return true;
            }
            EventBus.getInstance().post(CommonEventKeys.floatRoomKey, true);
            return false;
        }
        return false;
    }

    @Override
    public void finish() {
        // Set on every finish path, including floatRoom's delayed finish and exitRoom.
        AppConfig.finishing = true;
        super.finish();
    }

    /**
     * 是否需要常亮
     */
    @Override
    public boolean keepScreenOn() {
        // Always true, so the screen stays on for as long as the room is open.
        return true;
    }

    /**
     * Milliseconds in a day, 86,400,000, which fits in an int.
     */
    public static final int ONE_DAY_TIME = 24 * 60 * 60 * 1000;
    /**
     * Limit for the switch tip count stored under KEY_FIRST_SWITCH_TIP; once the count reaches it,
     * the tip is not posted.
     */
    public static final int MAX_TIP_TIME = 3;
}
