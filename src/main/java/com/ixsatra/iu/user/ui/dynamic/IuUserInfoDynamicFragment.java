/*
 * Shows one user's posts as a paged, pull-to-refresh list, along with a popup menu for
 * unfollowing, reporting, blocking and unblocking that user. initView builds the list and then
 * calls loadUserInfo. loadUserInfo reads the user id and the self flag from the parent fragment
 * and asks the view model for page 1. Every result comes back as an EventBus event handled in
 * observeLiveData. The fields pageIndex and isRefreshing, shared by the list observer, onLoadMore
 * and refreshData, decide whether a response replaces the list or is appended to it. Follow,
 * block, praise and reply events from other screens update the rows in place, and some of them are
 * posted again on other keys.
 */
package com.ixsatra.iu.user.ui.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.zhouwei.library.CustomPopWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ixsatra.iu.arch.mvvm.log.Logger;
import com.ixsatra.iu.arch.mvvm.base.AbsLifecycleFragment;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.base.BaseDialog;
import com.ixsatra.iu.common.model.entity.BaseResponse;
import com.ixsatra.iu.common.model.entity.BlackStatusEntity;
import com.ixsatra.iu.common.model.entity.UserEntity;
import com.ixsatra.iu.common.model.entity.UserJurisdictionEntity;
import com.ixsatra.iu.common.ui.adapter.UserJurisdictionAdapter;
import com.ixsatra.iu.common.utils.BlackStatusUtils;
import com.ixsatra.iu.common.utils.ClickFilter;
import com.ixsatra.iu.common.utils.CommonEventKeys;
import com.ixsatra.iu.common.utils.MediaPlayerManager;
import com.ixsatra.iu.common.utils.UserActionUtils;
import com.ixsatra.iu.common.widget.DefaultFooter;
import com.ixsatra.iu.common.widget.NoDataFragmeLayout;
import com.ixsatra.iu.common.widget.dialog.tips.ConfirmDialogBuilder;
import com.ixsatra.iu.common.widget.dialog.tips.DialogClickListener;
import com.ixsatra.iu.user.R;
import com.ixsatra.iu.user.model.entity.DynamicEntity;
import com.ixsatra.iu.user.model.entity.InformUpdateDataEntity;
import com.ixsatra.iu.user.model.entity.response.IuDynamicRespData;
import com.ixsatra.iu.user.model.entity.response.IuUserInfoRespData;
import com.ixsatra.iu.user.ui.dynamic.adapter.UserDynamicAdapter;
import com.ixsatra.iu.user.utils.UserEventKeys;
import com.ixsatra.iu.user.widget.TimeFormatUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @description: 用户详情页-动态tab
 **/
public class IuUserInfoDynamicFragment extends AbsLifecycleFragment<SquareViewModel> implements OnRefreshLoadMoreListener, DynamicItemActionListener {

    //语音播放事件
    public static final String USER_INFO_PLAY_EVENT = "user_info_play_event";
    //IM关注成功
    public static final String IM_FOLLOW_PERSON_EVENT = "im_follow_key";
    //IM取消关注成功
    public static final String IM_CANCEL_FOLLOW_PERSON_EVENT = "im_cancle_follow_preson";

    /**
     * Set each time showJurisdictionPopup opens the menu, so that a click on a menu row can
     * dismiss the popup. It stays null until the popup is first shown.
     */
    private CustomPopWindow popWindow;
    /**
     * 权限菜单列表
     */
    private RecyclerView jurisdictionRecyclerView;

    /**
     * Created in loadUserInfo and filled by buildJurisdictionMenu. Each popup's new RecyclerView
     * reuses this adapter, and the block observers remove its first row.
     */
    private UserJurisdictionAdapter jurisdictionAdapter;

    /**
     * Stays null until EVENT_USER_INFO delivers the user. Its is_follow and is_black values drive
     * the menu rows and the empty-state text.
     */
    private UserEntity userEntity;
    /**
     * Set to the menu row that was last clicked.
     */
    private int clickedPosition;
    /**
     * The 1-based page number that was last requested. onLoadMore raises it, refreshData and the
     * retry click reset it to 1, and a failed load-more lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Index into the adapter data (headers excluded) of the row last acted on. The delete observer
     * removes the item at this index.
     */
    private int selectedPosition = 1;
    /**
     * When true, the next list response replaces the data; when false, it is appended. It starts
     * true because the first request, from loadUserInfo, fills an empty list.
     */
    private boolean isRefreshing = true;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private UserDynamicAdapter dynamicAdapter;
    /**
     * Read from the arguments, with -1 when the key is absent, and stored as the root view's tag.
     */
    private int fragmentType;
    /**
     * Copied from the parent fragment; it picks the no-posts wording in showEmptyState.
     */
    private boolean isOwnProfile;
    private long userId;
    private BaseDialog dialog;
    /**
     * Set to 1 when blocking is confirmed or chosen from the menu, and to 2 when unblocking is
     * sent.
     */
    private int actionType;
    /**
     * A single view reused as the adapter header for every empty, blocked and network state. The
     * list observer takes it out again before it shows rows.
     */
    private NoDataFragmeLayout noDataLayout;
    /**
     * The popup drops down below this view, offset left by 72dp and up by 5dp.
     */
    private ImageView anchorView;
    /**
     * Menu rows rebuilt by buildJurisdictionMenu. This same list instance is handed to the
     * adapter, and its size picks the popup height.
     */
    final List<UserJurisdictionEntity> jurisdictionItems = new ArrayList<>();

    /**
     * The popup height in dp, chosen from the row count each time the popup opens.
     */
    private int popupHeight = 76;
    private int popupOffset = 0;

    // 当前播放的语音位置
    private int playingPosition = -1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_iu_user_info_dynamic;
    }

    /**
     * Stores the type under "fragment_type", the key that readArguments reads back.
     */
    public static IuUserInfoDynamicFragment newInstance(final int fragmentType) {
        IuUserInfoDynamicFragment fragment = new IuUserInfoDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_type", fragmentType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        // A missing key yields -1.
        this.fragmentType = bundle.getInt("fragment_type", -1);
    }

    /**
     * The steps run in order: refresh layout, list, adapter and empty view are all set up before
     * loadUserInfo sends the first request, so the observers find every view already in place.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Logger.debug("--fragment--2");
        // The root view carries the fragment type as its tag.
        this.findView(R.id.rootView).setTag(this.fragmentType);
        this.refreshLayout = this.findView(R.id.srl_dynic);
        this.recyclerView = this.findView(R.id.rv_dynamic);
        DefaultFooter footer = new DefaultFooter(getContext());
        this.refreshLayout.setRefreshFooter(footer);
        this.refreshLayout.setOnRefreshLoadMoreListener(this);
        this.refreshLayout.setEnableLoadMore(true);
        // With auto load-more off, the next page loads only when the user pulls up at the end of
        // the list, not automatically on reaching it.
        this.refreshLayout.setEnableAutoLoadMore(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.dynamicAdapter = new UserDynamicAdapter(this.getContext());
        // The header wraps its empty content, so it takes up no visible space.
        View headerView = new View(getContext());
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.dynamicAdapter.addHeaderView(headerView);
        this.recyclerView.setAdapter(this.dynamicAdapter);
        ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Up to 13 off-screen rows are kept bound, so scrolling back to them does not rebind them.
        this.recyclerView.setItemViewCacheSize(13);
        this.dynamicAdapter.setItemActionListener(this);
        // Inflated with no parent, so the view gets its layout params only when it is added as a
        // header.
        noDataLayout = (NoDataFragmeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_user_no_dynamic, null);
        this.loadUserInfo();
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // The hosting parent must be IuUserInfoFragment; the casts fail if the fragment sits
        // anywhere else.
        this.userId = ((IuUserInfoFragment) this.getParentFragment()).userId;
        this.isOwnProfile = ((IuUserInfoFragment) this.getParentFragment()).isSelf;
        jurisdictionAdapter = new UserJurisdictionAdapter(getContext());
        // The first request uses pageIndex 1, and isRefreshing starts true, so the response
        // replaces the list.
        viewModel.loadDynamicList(userId, pageIndex);
    }

    private View createFooterView() {
        // The parent is passed only to supply layout params; with attachToRoot false the view is
        // not attached there.
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.footer_no_data, (ViewGroup) this.getRootView().getParent(), false);
        return footerView;
    }

    /**
     * Each observer is bound to this fragment's lifecycle, so events are delivered only while the
     * fragment is active.
     */
    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        //用户信息监听
        EventBus.get().with(SquareViewModel.EVENT_USER_INFO, IuUserInfoRespData.class).observe(this, new Observer<IuUserInfoRespData>() {
            @Override
            public void onChanged(@Nullable IuUserInfoRespData respData) {
                if (respData != null) {
                    Logger.debug("dyFg", "dyfg----" + respData.toString());
                    IuUserInfoDynamicFragment.this.userEntity = respData.getUser();
                    // The menu is rebuilt every time new user info arrives, so its rows follow the
                    // latest follow and block state.
                    IuUserInfoDynamicFragment.this.buildJurisdictionMenu();
                }
            }
        });

        //动态列表数据监听
        EventBus.get().with(viewModel.eventDynamicList, IuDynamicRespData.class).observe(this, new Observer<IuDynamicRespData>() {
            @Override
            public void onChanged(@Nullable IuDynamicRespData respData) {
                // The branches are: blocked by this user, an empty page 1, an empty later page, a
                // non-empty refresh, a non-empty append, and a null response. For example, a
                // pull-to-refresh returning 10 items takes the non-empty refresh branch: the old
                // data is cleared, the 10 items are set, the refresh finishes and load-more is
                // enabled again.
                if (respData != null && respData.getList() != null) {
                    // Only is_black 1 hides the list at this point; any other block value goes
                    // through the normal list handling below.
                    if (IuUserInfoDynamicFragment.this.userEntity != null && IuUserInfoDynamicFragment.this.userEntity.getIs_black() == 1) {
                        if (isRefreshing) {
                            // Passing null to setNewInstance empties the list.
                            dynamicAdapter.setNewInstance(null);
                            //显示加载到底
                            refreshLayout.setNoMoreData(true);
                            refreshLayout.finishRefresh();
                        }
                        // This runs for load-more as well as refresh, and its text comes from
                        // is_black.
                        showEmptyState(true);
                    } else {
                        List<DynamicEntity> dynamicEntityList = respData.getList();
                        if (dynamicEntityList.size() == 0) {
                            //没有数据
                            if (pageIndex == 1) { //第一页
                                dynamicAdapter.setNewInstance(null);
                                showEmptyState(false);
                                //显示刷新完成
                                refreshLayout.finishRefresh();
                            } else {
                                // The "no more data" footer is added only when rows are already
                                // showing, so an empty list never gets both the footer and the
                                // empty header.
                                if(dynamicAdapter.getData().size()>0) {
                                    dynamicAdapter.removeHeaderView(noDataLayout);
                                    dynamicAdapter.addFooterView(createFooterView());
                                }
                                //显示加载到底
                                refreshLayout.setNoMoreData(true);
                                refreshLayout.finishLoadMore();
                            }
                        } else {
                            // The empty-state header must leave before rows are shown, or it would
                            // sit above them.
                            dynamicAdapter.removeHeaderView(noDataLayout);
                            if (isRefreshing) {
                                List<DynamicEntity> list = dynamicAdapter.getData();
                                // The current data is cleared before the adapter is handed the new
                                // list.
                                list.clear();
                                dynamicAdapter.setNewInstance(dynamicEntityList);
                                //显示刷新完成
                                refreshLayout.finishRefresh();
                                // Undoes any earlier setNoMoreData(true), so load-more works again
                                // after a refresh.
                                refreshLayout.setNoMoreData(false);
                            } else {
                                // The new page is appended after the existing rows. Example: rows
                                // from pages 1 and 2 stay, and the page 3 rows follow them.
                                dynamicAdapter.addData(dynamicEntityList);
                                //显示加载完成
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }
                } else {
                    // A null response or a null list is treated like a network failure.
                    // showEmptyState(true) then chooses the text from is_black; without a user yet it
                    // shows the network state.
                    if (isRefreshing) {
                        dynamicAdapter.setNewInstance(null);
                        //显示加载到底
                        refreshLayout.setNoMoreData(true);
                        refreshLayout.finishRefresh();
                    } else {
                        // The failed page is asked for again on the next load-more.
                        pageIndex--;
                        refreshLayout.finishLoadMore();
                    }
                    showEmptyState(true);
                }
            }
        });
        //im中关注成功
        EventBus.get().with(IM_FOLLOW_PERSON_EVENT, String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (s != null) {
                    // The chat page posts all its user actions on this key; only a follow ("1") changes the state here.
                    if (!"1".equals(s)) {
                        return;
                    }
                    //关注
                    userEntity.setIs_follow(1);
                    List<DynamicEntity> list = dynamicAdapter.getData();
                    for (DynamicEntity entity : list) {
                        if (entity.getInfo().getUid() == userId) {
                            entity.setIs_follow(1);
                        }
                    }
                    dynamicAdapter.notifyDataSetChanged();
                    EventBus.get().post(CommonEventKeys.FOLLOW_STATE_NOTIFY, true);
                    EventBus.get().post(CommonEventKeys.FOLLOW_STATE_UPDATE, true);
                }
            }
        });

        //关注、取消关注
        EventBus.get().with(viewModel.eventFollow, String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (s != null) {
                    // "1" means the user was followed; any other non-null value is treated as
                    // unfollowed.
                    int isFollow = 0;
                    if ("1".equals(s)) {
                        ToastUtils.showShort("关注成功");
                        isFollow = 1;
                    } else {
                        ToastUtils.showShort("取消关注成功");
                    }
                    List<DynamicEntity> list = dynamicAdapter.getData();
                    for (DynamicEntity entity : list) {
                        if (entity.getInfo().getUid() == userId) {
                            entity.setIs_follow(isFollow);
                        }
                    }
                    userEntity.setIs_follow(isFollow);
                    dynamicAdapter.notifyDataSetChanged();
                    EventBus.get().post(CommonEventKeys.FOLLOW_STATE_NOTIFY, isFollow == 1);
                    EventBus.get().post(CommonEventKeys.FOLLOW_STATE_UPDATE, isFollow == 1);
                    // This fragment observes FOLLOW_STATE_CHANGED too, so its observer below
                    // applies the same value a second time. The second pass leaves the state
                    // unchanged.
                    EventBus.get().post(CommonEventKeys.FOLLOW_STATE_CHANGED, isFollow == 1);
                }
            }
        });

        //取消关注
        EventBus.get().with(viewModel.eventCancelFollow, BaseResponse.class).observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse baseResponse) {
                // Any non-null response is taken as a successful unfollow of this user.
                if (baseResponse != null) {
                    userEntity.setIs_follow(0);
                    List<DynamicEntity> list = dynamicAdapter.getData();
                    for (DynamicEntity entity : list) {
                        if (entity.getInfo().getUid() == userId) {
                            entity.setIs_follow(0);
                        }
                    }
                    dynamicAdapter.notifyDataSetChanged();
                    EventBus.get().post(CommonEventKeys.FOLLOW_STATE_NOTIFY, false);
                    EventBus.get().post(CommonEventKeys.FOLLOW_STATE_UPDATE, false);
                    EventBus.get().post(CommonEventKeys.FOLLOW_STATE_CHANGED, false);
                }
            }
        });
        //IM取消关注
        EventBus.get().with(IM_CANCEL_FOLLOW_PERSON_EVENT, BaseResponse.class).observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse baseResponse) {
                if (baseResponse != null) {
                    userEntity.setIs_follow(0);
                    List<DynamicEntity> list = dynamicAdapter.getData();
                    for (DynamicEntity entity : list) {
                        if (entity.getInfo().getUid() == userId) {
                            entity.setIs_follow(0);
                        }
                    }
                    dynamicAdapter.notifyDataSetChanged();
                    EventBus.get().post(CommonEventKeys.FOLLOW_STATE_NOTIFY, false);
                    EventBus.get().post(CommonEventKeys.FOLLOW_STATE_UPDATE, false);
                }
            }
        });

        //关注状态变化
        EventBus.get().with(CommonEventKeys.FOLLOW_STATE_CHANGED, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean bo) {
                // Both branches do the same work, setting is_follow on the user and on each row by
                // this author, with 1 for true and 0 for false.
                if (bo) {
                    userEntity.setIs_follow(1);
                    List<DynamicEntity> list = dynamicAdapter.getData();
                    for (DynamicEntity entity : list) {
                        if (entity.getInfo().getUid() == userId) {
                            entity.setIs_follow(1);
                        }
                    }
                    dynamicAdapter.notifyDataSetChanged();
                } else {
                    userEntity.setIs_follow(0);
                    List<DynamicEntity> list = dynamicAdapter.getData();
                    for (DynamicEntity entity : list) {
                        if (entity.getInfo().getUid() == userId) {
                            entity.setIs_follow(0);
                        }
                    }
                    dynamicAdapter.notifyDataSetChanged();
                }
            }
        });

        //删除动态
        EventBus.get().with(viewModel.eventDeleteDynamic, BaseResponse.class).observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse baseResponse) {
                ToastUtils.showShort("删除成功");
                // The index is a data index taken from onDeleteClick. Example: with one header,
                // the row at adapter position 3 is removed at data index 2.
                dynamicAdapter.getData().remove(selectedPosition);
                // When the last row goes, the no-posts state is shown and the "no more data"
                // footer is removed.
                if (dynamicAdapter.getData().size() == 0) {
                    showEmptyState(false);
                    dynamicAdapter.removeAllFooterView();
                }
                dynamicAdapter.notifyDataSetChanged();
                EventBus.get().post(UserEventKeys.DYNAMIC_DELETED, true);
            }
        });
        EventBus.get().with(viewModel.eventCancelPraise, BaseResponse.class).observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse baseResponse) {
                // Cancelling a praise reloads page 1 rather than changing the row in place.
                refreshData();
            }
        });
        EventBus.get().with(viewModel.eventComment, BaseResponse.class).observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse baseResponse) {
                // A sent comment also reloads page 1.
                refreshData();
            }
        });
        //刷新动态列表
        EventBus.get().with(UserEventKeys.DYNAMIC_LIST_REFRESH, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean bo) {
                if(bo) {
                    refreshData();
                }
            }
        });

        /**
         * 点赞更新事件
         */
        EventBus.get().with(UserEventKeys.DYNAMIC_PRAISE_UPDATE, InformUpdateDataEntity.class).observe(this, new Observer<InformUpdateDataEntity>() {
            @Override
            public void onChanged(@Nullable InformUpdateDataEntity updateDataEntity) {
                // Finds the first row with the matching post id, sets its praise flag from
                // getIsFollow and moves its count by one: down for 0, up otherwise. Example: a row
                // at data index 4 with one header is notified at adapter position 5.
                if (updateDataEntity != null) {
                    List<DynamicEntity> dynamicEntities = dynamicAdapter.getData();
                    for (DynamicEntity dynamicEntity : dynamicEntities) {

                        if (TextUtils.equals(
                                dynamicEntity.getDynamicid()
                                , updateDataEntity.getDynamicId())) {
                            dynamicEntity.setIs_praise(updateDataEntity.getIsFollow());
                            if (updateDataEntity.getIsFollow()==0){
                                dynamicEntity.setUpnum(dynamicEntity.getUpnum()-1);
                            }else {
                                dynamicEntity.setUpnum(dynamicEntity.getUpnum()+1);
                            }
                            dynamicAdapter.notifyItemChanged(dynamicEntities.indexOf(dynamicEntity) + dynamicAdapter.getHeaderLayoutCount());
                            break;
                        }
                    }
                }
            }
        });

        //评论回复
        EventBus.get().with(UserEventKeys.DYNAMIC_REPLY_UPDATE, InformUpdateDataEntity.class).observe(this, new Observer<InformUpdateDataEntity>() {
            @Override
            public void onChanged(@Nullable InformUpdateDataEntity updateDataEntity) {
                // Sets the reply count to the number carried by the event, not an increment, and
                // redraws the whole list.
                if (updateDataEntity != null) {
                    List<DynamicEntity> dynamicEntities = dynamicAdapter.getData();
                    for (DynamicEntity dynamicEntity : dynamicEntities) {

                        if (TextUtils.equals(
                                dynamicEntity.getDynamicid()
                                , updateDataEntity.getDynamicId()) ) {
                            dynamicEntity.setReplynum(updateDataEntity.getReplynum());
                            dynamicAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });

        //播放语音事件
        EventBus.get().with(USER_INFO_PLAY_EVENT, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean bo) {
                // When voice starts playing here, room audio is paused, but only if the user is in
                // a room and that audio is playing. Its flag is then cleared.
                if (bo) {
                    if(AppConfig.isInRoom && AppConfig.roomAudioPlaying) {
                        UserActionUtils.pauseRoomAudio();
                        AppConfig.setRoomAudioPlaying(false);
                    }
                }
            }
        });
        //拉黑对方
        EventBus.get().with(CommonEventKeys.BLACK_STATUS_RESULT, BlackStatusEntity.class).observe(this, new Observer<BlackStatusEntity>() {
            @Override
            public void onChanged(@Nullable BlackStatusEntity blackStatusEntity) {
                // Stores the new block type, reloads the list and posts the type on the NOTIFY and
                // UPDATE keys.
                userEntity.setIs_black(blackStatusEntity.getType());
                refreshData();

                EventBus.get().post(CommonEventKeys.BLACK_TYPE_NOTIFY, blackStatusEntity.getType());
                EventBus.get().post(CommonEventKeys.BLACK_TYPE_UPDATE, blackStatusEntity.getType());

                // A newly blocked user who was followed loses the first menu row, which is where
                // buildJurisdictionMenu places the unfollow entry, and is set to unfollowed.
                if(BlackStatusUtils.isBlacked(blackStatusEntity.getType())&&userEntity.getIs_follow()==1){
                    jurisdictionAdapter.getData().remove(0);
                    userEntity.setIs_follow(0);
                }
            }
        });

        //拉黑状态变化
        EventBus.get().with(CommonEventKeys.BLACK_TYPE_CHANGED, Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // Starts a reload of page 1, then records the new block type. If the user is now
                // blocked and was followed, it drops the first menu row and clears the follow
                // flag.
                refreshData();
                userEntity.setIs_black(integer);

                if(BlackStatusUtils.isBlacked(integer)&&userEntity.getIs_follow()==1){
                    jurisdictionAdapter.getData().remove(0);
                    userEntity.setIs_follow(0);
                }
            }
        });

        //刷新动态列表
        EventBus.get().with(CommonEventKeys.DYNAMIC_LIST_RELOAD, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean bl) {
                if(bl) {
                    refreshData();
                }
            }
        });
    }

    private void showJurisdictionPopup() {
        // The height follows the row count: 1 row gives 62dp, 2 rows give 123dp, and anything else
        // gives 175dp. Example: a followed, unblocked user has 3 rows, so 175dp.
        if (jurisdictionItems.size() ==1) {
            popupHeight = 62;
            popupOffset = 100;

        }else if(jurisdictionItems.size() ==2) {
            popupHeight = 123;
            popupOffset = 155;
        } else {
            popupHeight = 175;
            popupOffset = 210;
        }
        // A new content view and list are built each time, bound to the shared
        // jurisdictionAdapter.
        View contentView = LayoutInflater.from(this.getContext()).inflate(R.layout.pop_user_jurisdiction, null);
        initJurisdictionList(contentView);

        // The popup is 108dp wide. Being focusable and outside-touchable, it closes when the user
        // taps outside it.
        popWindow = new CustomPopWindow.PopupWindowBuilder(getContext()).setView(contentView).size(SizeUtils.dp2px(108.0f), SizeUtils.dp2px(popupHeight)).setFocusable(true).setOutsideTouchable(true)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                }).create()
                .showAsDropDown(anchorView, -SizeUtils.dp2px(72.0f), -SizeUtils.dp2px(5.0f));
    }

    /**
     * Sets up the popup's list with a vertical layout and light row dividers, then attaches the
     * shared menu adapter.
     */
    private void initJurisdictionList(View contentView) {
        jurisdictionRecyclerView = contentView.findViewById(R.id.rv_mic_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        jurisdictionRecyclerView.setLayoutManager(linearLayoutManager);
        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration
                .Builder(getContext())
                .color(getResources().getColor(R.color.room_color_F8F8F8))
                .build();
        jurisdictionRecyclerView.addItemDecoration(dividerItemDecoration);
        jurisdictionRecyclerView.setAdapter(jurisdictionAdapter);
    }
    /**
     * 设置
     */
    private void openDeployPage() {
        // Opens DeployActivity.
        Intent intent = new Intent(getContext(), DeployActivity.class);
        startActivity(intent);
    }
    /**
     * 显示验证手机弹框
     */
    private void showBindPhoneDialog() {
        // Confirming starts phone binding through UserActionUtils; cancelling only closes the
        // dialog.
        new ConfirmDialogBuilder(getActivity())
                .setTitle(null)
                .setMessage(getString(R.string.bind_phone_msg))
                .setCancelText("取消")
                .setCancelable(true)
                .setConfirmText("去验证")
                .setListener(new DialogClickListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        //绑定手机
                        UserActionUtils.bindPhone();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }
    /**
     * 拉黑、取消拉黑
     */
    private void showBlackDialog(final int type) {
        // Type 1 asks whether to block; any other type asks whether to remove an existing block.
        // The button labels follow the same choice.
        String message;

        if (type == 1) {
            message = "拉黑后将不会收到对方发来的消息，可在”设置->黑名单”中解除，是否拉黑?";
        } else {
            message = "您已拉黑该用户，不可发送，是否取消拉黑";
        }

        new ConfirmDialogBuilder(getActivity())
                .setTitle(null)
                .setMessage(message)
                .setCancelText(type == 1 ? "取消" : "保持拉黑")
                .setCancelable(true)
                .setConfirmText(type == 1 ? "拉黑" : "取消拉黑")
                .setListener(new DialogClickListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // Only type 1 sends a request on confirm: block status 1 for userId, with
                        // the result posted on BLACK_STATUS_RESULT.
                        if (type == 1) {
                            actionType = 1;
                            UserActionUtils.setBlackStatus( userId,1,CommonEventKeys.BLACK_STATUS_RESULT);
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Builds 2 or 3 rows. Unfollow is added only when the user is followed and is_black is not 1,
     * report is always added, and the last row is block or unblock depending on isBlacked.
     * Example: followed and not blocked gives unfollow, report, block.
     */
    private void buildJurisdictionMenu() {
        if (userEntity == null) {
            return;
        }
        // The list is cleared and then refilled, and the same instance is given to the adapter.
        jurisdictionItems.clear();
        if (userEntity.getIs_follow() == 1 && userEntity.getIs_black()!=1) {
            jurisdictionItems.add(new UserJurisdictionEntity("取消关注"
                    , R.mipmap.icon_user_add_follow, false, true));
        }
        jurisdictionItems.add(new UserJurisdictionEntity("举报"
                , R.mipmap.dialog_icon_user_report, false, false));
        jurisdictionItems.add(new UserJurisdictionEntity(
                BlackStatusUtils.isBlacked(userEntity.getIs_black()) ? "取消拉黑" : "拉黑",
                R.mipmap.dialog_icon_user_report,
                BlackStatusUtils.isBlacked(userEntity.getIs_black()),
                false
        ));

        jurisdictionAdapter.setNewInstance(jurisdictionItems);
        jurisdictionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Repeated fast taps are dropped before the popup is closed.
                if(ClickFilter.isFastClick(view)) {
                    return;
                }
                if (popWindow != null) {
                    popWindow.dissmiss();
                }
                clickedPosition = position;
                UserJurisdictionEntity model = (UserJurisdictionEntity) adapter.getData().get(position);
                // Rows are matched by their label text, so these strings must match the labels
                // built above.
                if (model.getName().equals("举报")) {
                    UserActionUtils.report( userEntity.getUid());
                } else if(model.getName().equals("拉黑")){
                    actionType = 1;
                    showBlackDialog(actionType);
                }else if(model.getName().equals("取消拉黑")){
                    // Unblocking sends status 2 straight away, with no confirm dialog.
                    UserActionUtils.setBlackStatus( userEntity.getUid(),2,CommonEventKeys.BLACK_STATUS_RESULT);
                    actionType = 2;
                }else if (model.getName().equals("取消关注")) {
                    showCancelFollowDialog();
                }
            }
        });
    }

    /**
     * 显示空状态页面
     * @param isNetError 是否是网络错误
     */
    public void showEmptyState(boolean isNetError) {
        // The shared noDataLayout is the header while the empty state shows (taken out first when
        // it is already there). The list path removes it again before showing items.
        dynamicAdapter.removeHeaderView(noDataLayout);
        dynamicAdapter.addHeaderView(noDataLayout);
        // For a network error, the text depends on is_black. A null user or 0 shows the network
        // message with a tap-to-retry of page 1; 1, 2 and 3 each get their own block message.
        // Example: is_black 2 shows that the other user has blocked you.
        if (isNetError) {
            //如果是网络异常显示，否则显示黑名单状态
            if(userEntity == null || userEntity.getIs_black() == 0) {
                noDataLayout.setHihtText("网络不太顺畅，请点击重试~");
                noDataLayout.setHihtBg(R.mipmap.ic_status_no_net);
                noDataLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pageIndex = 1;
                        isRefreshing = true;
                        viewModel.loadDynamicList(userId, pageIndex);
                    }
                });
            } else if(userEntity.getIs_black() == 1){
                noDataLayout.setHihtText("您已经拉黑对方，看不见对方动态~");
            } else if(userEntity.getIs_black() ==2){
                noDataLayout.setHihtText("对方已经拉黑你了哦~");
            } else if(userEntity.getIs_black() == 3){
                noDataLayout.setHihtText("已进互相拉黑了哦~~");
            }
        }else {
            // With no network error, the no-data image is shown, and the text depends on whether
            // this is the user's own profile.
            noDataLayout.setHihtBg(R.mipmap.ic_status_no_data);
            noDataLayout.setHihtText(isOwnProfile ? "还没有发动态呢，赶快行动起来~":"他太懒了，一条动态都没有呢~");

        }
    }

    private void showCancelFollowDialog() {
        // The message includes the user's nickname. Confirming sends the unfollow request with
        // IM_CANCEL_FOLLOW_PERSON_EVENT as its result key.
        new ConfirmDialogBuilder(this.getActivity())
                .setMessage("确认不在关注@" + this.userEntity.getNickname() + "了吗？")
                .setListener(new DialogClickListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        viewModel.cancelFollow(userId, IM_CANCEL_FOLLOW_PERSON_EVENT);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 设置时间的显示与隐藏
     *
     * @param list 当前界面所有动态列表的数据
     */
    public void markTimeVisibility(List<DynamicEntity> list) {

        // A single item always shows its time. An empty list passes through both loops and changes
        // nothing.
        if (list.size() == 1) {
            list.get(0).setDatetime(TimeFormatUtils.formatDate(list.get(0).getCurtime()));
            list.get(0).setShowTime(true);
            return;
        }

        for (DynamicEntity entity:list) {
            entity.setDatetime(TimeFormatUtils.formatDate(entity.getCurtime()));
        }

        // The first item always shows its time, and each later item shows it when its formatted
        // date differs from the one before. Items with the same date as the one before keep their
        // current flag. Example: dates A, A, B mark items 0 and 2.
        for (int index = 1; index < list.size(); index++) {

            list.get(0).setShowTime(true);

            if (!TextUtils.equals(list.get(index).getDatetime(), list.get(index - 1).getDatetime())) {
                list.get(index).setShowTime(true);
            }

        }

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // A load-more asks for the next page in append mode; if it fails, the list observer lowers
        // pageIndex again.
        pageIndex++;
        this.isRefreshing = false;
        viewModel.loadDynamicList(userId,pageIndex);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshData();
    }

    private void refreshData() {
        this.pageIndex = 1;
        this.isRefreshing = true;
        // Footers are removed so that a "no more data" footer left by an earlier load does not
        // stay under the refreshed list.
        dynamicAdapter.removeAllFooterView();
        viewModel.loadDynamicList(userId,pageIndex);
    }

    @Override
    public void onPraiseClick(int isPraise, long dynamicId, int position) {
        // The position is stored as the adapter passes it.
        this.selectedPosition = position;
        // isPraise 0 sends a praise; any other value cancels the praise, and that result reloads
        // the list through eventCancelPraise.
        if (isPraise == 0) {
            viewModel.praise(dynamicId, viewModel.eventPraise);
        } else {
            viewModel.cancelPraise(dynamicId);
        }
    }

    @Override
    public void onPraiseClickExtended(int isPraise, long dynamicId, int position, int[] arrayId, int appType, int smallType) {
        // Behaves the same as onPraiseClick; the praise request takes only dynamicId.
        this.selectedPosition = position;
        if (isPraise == 0) {
            viewModel.praise(dynamicId, viewModel.eventPraise);
        } else {
            viewModel.cancelPraise(dynamicId);
        }
    }

    @Override
    public void onCommentSend(int type,long dynamicId,int position, String msg) {
        this.selectedPosition = position;
        // Types 0 and 1 send the same request; any other type sends nothing.
        if(type == 0){
            viewModel.sendComment(dynamicId, msg);
        }else  if(type == 1){
             viewModel.sendComment(dynamicId, msg);
        }
    }

    @Override
    public void onFollowToggle(int status, long userId) {
        // The parameter userId is the row author's id and shadows the field of the same name.
        viewModel.changeFollow(userId, status);
    }

    @Override
    public void onDeleteClick(int positionInList, long dynamicId) {
        // Turns the adapter position into a data index by subtracting the header count, for the
        // delete observer.
        this.selectedPosition = positionInList-dynamicAdapter.getHeaderLayoutCount();
        viewModel.deleteDynamic(dynamicId);
    }

    @Override
    public void onVoicePlay(int position, String url) {

        List<DynamicEntity> list = dynamicAdapter.getData();

        // A playingPosition of -1 means nothing is playing. Otherwise the previous item is cleared
        // before the new one is marked. The payloads 1 and 2 let the adapter rebind only the voice
        // part of those rows. The position is a data index; the rows are notified at their adapter
        // positions, behind the headers.
        if (playingPosition == -1) {
            list.get(position).setVoicePlaying(true);
            dynamicAdapter.notifyItemChanged(position + dynamicAdapter.getHeaderLayoutCount(), 1);
            playingPosition = position;
        } else {
            list.get(playingPosition).setVoicePlaying(false);
            dynamicAdapter.notifyItemChanged(playingPosition + dynamicAdapter.getHeaderLayoutCount(), 1);

            list.get(position).setVoicePlaying(true);
            dynamicAdapter.notifyItemChanged(position + dynamicAdapter.getHeaderLayoutCount(), 2);
            playingPosition = position;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the audio that UserActionUtils plays and the shared MediaPlayerManager player
        // when the fragment is destroyed.
        UserActionUtils.releaseAudio();
        MediaPlayerManager.getInstance().release();
    }
}
