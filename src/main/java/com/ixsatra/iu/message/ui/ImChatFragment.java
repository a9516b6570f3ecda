/*
 * Runs a one-to-one chat screen on top of the IM UI kit's ChatLayout, with its own title bar, a
 * profile card for the other user, a block/report popup menu, a recharge entrance and a "truth"
 * question-and-answer game. readArguments fills chatInfo, and initView wires the views and starts
 * three view-model requests. Their results, and events from other pages, come back through
 * EventBus keys registered in observeLiveData. Follow and block actions go out through
 * PageRouter.doUserAction with FOLLOW_EVENT_KEY and return to handleFollowResult. truthFlag is
 * shared by the IM listener, the event handlers and the send path, and it is saved per
 * conversation in Preferences when the fragment is destroyed.
 */
package com.ixsatra.iu.message.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.zhouwei.library.CustomPopWindow;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.SimpleIMEventListener;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageBean;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.Preferences;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.ixsatra.iu.arch.mvvm.base.AbsLifecycleFragment;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.arch.mvvm.log.Logger;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.base.BaseDialog;
import com.ixsatra.iu.common.base.BaseEventKeys;
import com.ixsatra.iu.common.image.loader.ImageLoader;
import com.ixsatra.iu.common.model.entity.UserEntity;
import com.ixsatra.iu.common.model.entity.UserJurisdictionEntity;
import com.ixsatra.iu.common.model.entity.custom.CustomMsgEntity;
import com.ixsatra.iu.common.model.entity.custom.InvateMsgEntity;
import com.ixsatra.iu.common.ui.adapter.UserJurisdictionAdapter;
import com.ixsatra.iu.common.utils.BlackStatusUtils;
import com.ixsatra.iu.common.utils.ClickFilter;
import com.ixsatra.iu.common.utils.CommUtils;
import com.ixsatra.iu.common.utils.CommonEventKeys;
import com.ixsatra.iu.common.utils.RoomLauncher;
import com.ixsatra.iu.common.utils.UidUtils;
import com.ixsatra.iu.common.utils.router.PageRouter;
import com.ixsatra.iu.common.utils.track.EventTracker;
import com.ixsatra.iu.common.utils.track.TrackConstants;
import com.ixsatra.iu.common.widget.CircularImageView;
import com.ixsatra.iu.common.widget.dialog.tips.ConfirmDialogBuilder;
import com.ixsatra.iu.common.widget.dialog.tips.DialogClickListener;
import com.ixsatra.iu.message.R;
import com.ixsatra.iu.message.model.MessageEventKeys;
import com.ixsatra.iu.message.model.entity.ChargePayInfoEntity;
import com.ixsatra.iu.message.model.entity.TruthAnswerEntity;
import com.ixsatra.iu.message.model.entity.TruthQuestionEntity;
import com.ixsatra.iu.message.model.entity.UserMessageEntity;
import com.ixsatra.iu.message.model.entity.response.IuUserInfoRespData;
import com.ixsatra.iu.message.model.local.TruthQuestionRepository;
import com.ixsatra.iu.message.third.im.IMEventManager;
import com.ixsatra.iu.message.third.im.layout.ChatLayoutHelper;
import com.ixsatra.iu.message.third.upush.notify.NotificationHelper;
import com.ixsatra.iu.message.ui.helper.CustomMessageFactory;
import com.ixsatra.iu.message.ui.helper.TruthAnswerHelper;
import com.ixsatra.iu.message.utils.InviteEventKeys;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * One click handler serves every clickable view on the screen. onClick tells them apart by view
 * id.
 */
public class ImChatFragment extends AbsLifecycleFragment<ChatViewModel> implements View.OnClickListener {
    //关注事件
    public final static String FOLLOW_EVENT_KEY = "im_follow_key";
    //取消关注事件
    public static final String CANCEL_FOLLOW_EVENT_KEY = "im_cancel_follow_key";
    /**
     * Comes from the fragment arguments. Its id is parsed as a long uid in several places, so it
     * must be a numeric string. Several branches compare it with the FAN_QIE_ASSISTANT_UID string
     * resource.
     */
    ChatInfo chatInfo;
    ChatLayout chatLayout;

    ConstraintLayout cardLayout;//用户信息卡片
    /**
     * Latest profile response stored by updateUserCard. It stays null until the first response
     * arrives, so the room and card click handlers check it before use.
     */
    UserMessageEntity userMessage;
    CircularImageView headView;
    TextView nicknameView;
    LinearLayout anchorLayout;// 主播标志
    ImageView roomingIcon;
    ImageView vipIcon;
    ImageView yunyingIcon;
    TextView followView;
    TextView ageSexView;
    TextView addressView;
    TextView signView;
    ImageView sexIcon;
    ImageView addressIcon;
    LinearLayout closeLayout;
    ImageView liveIcon;
    //房间状态
    LinearLayout roomStatusLayout;
    TextView userInRoomView;

    MessageListAdapter messageAdapter;

    View iubarRightBtnView;
    LinearLayout iubarRightLayout;
    TextView titleView;
    ImageView officialIcon;
    TextView assistantFeedbackView;
    ImageView assistantFeedbackIcon;
    TextView chatWaringTip;

    /**
     * Room target for openRoom. onRoomIdChanged reuses or creates it, and setInviteMsg replaces
     * it.
     */
    InvateMsgEntity inviteMsg;//房间邀请消息

    RecyclerView rvMicList;

    CustomPopWindow popWindow; //pop window

    //用户权限列表
    final List<UserJurisdictionEntity> jurisdictionList = new ArrayList<>();
    UserJurisdictionAdapter jurisdictionAdapter;
    /**
     * Popup height in dp. showPopupMenu overwrites it from the row count before each show.
     */
    private int popupHeight = 76;
    private int popupWidth = 0;

    /**
     * 1 asks to block and 2 asks to unblock. The value is passed to showBlackConfirmDialog.
     */
    private int operationType;

    /**
     * Index of the menu row that updateBlackItem refreshes. Block and unblock results set it to 1,
     * which is where updateBlackMenu puts that row.
     */
    private int selectedPosition;

    /**
     * The question to send next. It comes from the view model or from the local repository, and it
     * is cleared after sending so the same question never goes out twice.
     */
    private TruthQuestionEntity truthQuestion;

    /**
     * True when a new truth question may be sent. Sending clears it. An incoming non-custom
     * message, an incoming truth answer, a sent answer that does not skip refresh, or a
     * TRUTH_ENABLED event sets it again.
     */
    private boolean truthFlag;

    /**
     * Added to IMEventManager in initView and removed in onDestroy, so it lives exactly as long as
     * the fragment.
     */
    private SimpleIMEventListener imEventListener;

    private int halfWidth;

    private ChargePayInfoEntity chargePayInfo;
    private ImageView rechargeIcon;
    /**
     * 0 means the one-package offer is shown and 1 means the first-pay offer. onClick uses it to
     * pick the recharge page.
     */
    private int packageType;
    /**
     * updateUserInfo runs on every profile response, including the refetches after block events.
     * This flag keeps chatInfo's preset message from being typed and sent again each time.
     */
    private boolean chatMsgSent;//预置消息只发一次

    @Override
    public int getLayoutId() {
        return R.layout.msg_chat_fragment;
    }


    /**
     * An offline push payload takes precedence. From it only the sender id and nickname are copied
     * into a new ChatInfo. Otherwise the serialized ChatInfo is used, which may be absent, and
     * initView handles that null.
     */
    @Override
    protected void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        OfflineMessageBean offlineInfo = (OfflineMessageBean) bundle.getSerializable("offlineInfo");
        if (offlineInfo != null) {
            chatInfo = new ChatInfo();
            chatInfo.setId(offlineInfo.sender);
            chatInfo.setChatName(offlineInfo.nickname);
        } else {
            chatInfo = (ChatInfo) bundle.getSerializable("chatInfo");
        }
    }

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);
        // The recharge icon is wired before the chatInfo check. It stays hidden until
        // showRechargeEntrance decides to show it.
        rechargeIcon = findView(R.id.ll_go_recharge);
        rechargeIcon.setOnClickListener(ImChatFragment.this);
        EventTracker.onEvent(getContext(), "2092");
        initDefaultView();
        // Without chatInfo the page shows a toast and closes. Returning here keeps the code below
        // from dereferencing null.
        if (chatInfo == null) {
            ToastUtils.showShort("数据异常，请退出重进");
            CommUtils.finishPage(this);
            return;
        } else {
            if (AppConfig.getUser() != null) {
                // The key is the chat id followed by the own uid. For example, chat "1001" and uid
                // 42 give "100142". The default of true lets a first-time conversation send a
                // question at once. onDestroy writes to the same key.
                truthFlag = Preferences.getBoolean(chatInfo.getId() + AppConfig.getUser().getUid(), true);
            }
        }
        if (chatInfo.getType() == 3) {
            EventBus.get().post(CommonEventKeys.SYSTEM_NOTICE_READ, 1);
        }
        // Clears every posted notification, because the user is now looking at a chat.
        NotificationHelper.get().cancelAll(getContext());
        cardLayout = findView(R.id.cl_user_card);
        followView = findView(R.id.tv_follow);
        // This must follow the lookups of cardLayout and followView, because initTitleBar hides
        // both for the assistant chat.
        initTitleBar();

        chatLayout = findView(R.id.im_chat_layout);
        chatLayout.initDefault();
        // The fragment supplies its own title bar, so the kit's title bar is hidden after
        // initDefault.
        chatLayout.getTitleBar().setVisibility(View.GONE);
        userInRoomView = findView(R.id.userInRoom);
        roomStatusLayout = findView(R.id.ll_room_status);
        liveIcon = findView(R.id.iv_liveing);
        headView = findView(R.id.iv_head);
        nicknameView = findView(R.id.tv_nickname);
        anchorLayout = findView(R.id.tv_anchor);
        roomingIcon = findView(R.id.iv_rooming);
        vipIcon = findView(R.id.iv_vip);
        ageSexView = findView(R.id.tv_age_sex);
        addressView = findView(R.id.tv_age_adress);
        signView = findView(R.id.tv_sign);
        sexIcon = findView(R.id.iv_sex);
        yunyingIcon = findView(R.id.iv_yunying);
        addressIcon = findView(R.id.iv_adress);
        cardLayout.setOnClickListener(this);

        closeLayout = findView(R.id.ll_close);
        closeLayout.setOnClickListener(this);
        roomStatusLayout.setOnClickListener(this);
        userInRoomView.setOnClickListener(this);
        followView.setOnClickListener(this);
        chatWaringTip = findView(R.id.chat_waring_tip);
        ChatLayoutHelper.customize(getActivity(), chatLayout);
        chatLayout.setChatInfo(chatInfo);


        MessageLayout messageLayout = chatLayout.getMessageLayout();
        // Fragment.getResources throws when the fragment is not attached, so the styling is only
        // applied while it is added.
        if (isAdded()) {
            messageLayout.setChatTimeFontColor(getResources().getColor(R.color.hall_home_bdbdbd));
            messageLayout.setChatTimeBubble(getResources().getDrawable(R.drawable.im_chat_time_bg));
            messageLayout.setBackgroundColor(getResources().getColor(R.color.iu_color_primary));
        }
        messageAdapter = (MessageListAdapter) messageLayout.getAdapter();
        if (messageAdapter != null) {
            // Exactly one item means the warning tip shows, except in the assistant chat. Any
            // other count hides it. For example, a count of 1 shows the tip and a count of 3 hides
            // it.
            messageAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    if (messageAdapter.getItemCount() == 1) {
                        if (isAdded() && TextUtils.equals(chatInfo.getId(), getString(R.string.FAN_QIE_ASSISTANT_UID))) {
                            chatWaringTip.setVisibility(View.GONE);
                        } else {
                            chatWaringTip.setVisibility(View.VISIBLE);
                        }
                    } else {
                        chatWaringTip.setVisibility(View.GONE);
                    }
                }
            });
            // This listener hides the tip once the list holds more than one item, then removes
            // itself so it stops firing.
            messageAdapter.setAdapterDataChageListener(() -> updateChatWaringTip(messageAdapter));
        }

        messageLayout.setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                messageInfo.getStatus();
                chatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                if (messageInfo == null) {
                    return;
                }
                // The sender id is parsed as a long, so a non-numeric id throws
                // NumberFormatException here. Empty ids return early.
                String id = messageInfo.getFromUser();
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                long targetUid = Long.parseLong(id);
                PageRouter.openUserPage(targetUid, TrackConstants.SOURCE_IM_USER, "");
            }
        });
        //黑名单
        chatLayout.getInputLayout().setListener((InputLayout.IBlackOnClickListener) () -> onBlackClick());

        chatLayout.getInputLayout().setListener((InputLayout.ISendMessageOnClickListener) () -> showBindPhoneDialog());
        //真心话
        chatLayout.getInputLayout().setChatTruthWordClickListener(() -> {
            sendTruthMessage();
        });

        // A non-custom message, or a custom message whose JSON type is TYPE_TRUTH_ANSWER, counts
        // as a reply. It re-enables the truth button and fetches a new question. Other custom
        // messages, and payloads that fail to parse, change nothing because the exception is
        // swallowed.
        imEventListener = new SimpleIMEventListener() {
            @Override
            public void onNewMessage(V2TIMMessage msg) {
                try {
                    if (msg.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                        truthFlag = true;
                        viewModel.requestTruthQuestion(AppConfig.getToken());
                    } else {
                        String data = new String(msg.getCustomElem().getData());
                        CustomMsgEntity msgEntity = GsonUtils.fromJson(data, CustomMsgEntity.class);
                        if (msgEntity.type == CustomMessageFactory.TYPE_TRUTH_ANSWER) {
                            truthFlag = true;
                            viewModel.requestTruthQuestion(AppConfig.getToken());
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        IMEventManager.get().addListener(imEventListener);
        // Posting defers the width read until the view has been laid out, when getWidth is no
        // longer 0.
        iubarRightBtnView.post(() -> calcHalfWidth());

        // The three requests report back through the view-model keys observed in observeLiveData:
        // the truth question, the user profile and the recharge data among them.
        viewModel.requestTruthQuestion(AppConfig.getToken());
        viewModel.requestUserMessage(Long.parseLong(chatInfo.getId()));
        viewModel.loadData();
    }

    /**
     * Fallback for the data observer above. Once more than one item exists, it hides the tip and
     * unregisters itself by setting the listener to null.
     */
    private void updateChatWaringTip(MessageListAdapter adapter) {
        int itemCount = adapter.getItemCount();
        if (itemCount > 1) {
            adapter.setAdapterDataChageListener(null);
            chatWaringTip.setVisibility(View.GONE);
        }
    }

    /**
     * 设置拉黑
     */
    private void onBlackClick() {
        // The input layout's block button always opens the unblock confirmation (type 2), unlike
        // the menu row, which chooses by its current title.
        operationType = 2;
        showBlackConfirmDialog(2);
    }

    private void sendTruthMessage() {
        // After a question is sent, further sends are refused until a reply re-enables truthFlag.
        if (!truthFlag) {
            ToastUtil.toastShortMessage("别急，对方还没回答你刚才的真心话呢");
            return;
        }
        if (truthQuestion == null) {
            //本地数据查询
            truthQuestion = TruthQuestionRepository.get().getLocalQuestion();
        }
        if (truthQuestion == null) {
            //还没有拿到过题目
            return;
        }
        truthQuestion.setHeadimage(AppConfig.getUser().getHeadimage());
        V2TIMMessage v2TIMMessage = CustomMessageFactory.buildTruthQuestion(truthQuestion);
        MessageInfo truthMessage = MessageInfoUtil.buildCustomMessage(v2TIMMessage);
        truthMessage.setExtra("[真心话]");
        chatLayout.sendMessage(truthMessage, false);
        // The flag and the question are reset together. The next send therefore waits for both a
        // reply and a freshly fetched question.
        truthFlag = false;
        truthQuestion = null;
    }

    /**
     * Half the width of the title bar's right button, read once after layout.
     */
    private void calcHalfWidth() {
        halfWidth = iubarRightBtnView.getWidth() / 2;
    }

    private void showResendDialog(MessageInfo messageInfo) {
        new ConfirmDialogBuilder(getActivity())
                .setCancelText("取消")
                .setConfirmText("重发")
                .setMessage("确定重发此消息吗？")
                .setListener(new DialogClickListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // The chat manager is told where the failed message sits and where its tip
                        // message follows. For example, a failed message at position 5 gives a
                        // retry position of 5 and a tip position of 6.
                        chatLayout.getChatManager().retryPotion = messageInfo.getPosition();
                        chatLayout.getChatManager().retryTipsPotion = messageInfo.getPosition() + 1;

                        //先删除本条后面的提示消息
                        try {
                            // The item right after the failed message is taken as its error tip
                            // and deleted locally. If no such item exists, the exception is
                            // ignored and the resend still goes ahead.
                            MessageInfo error = messageAdapter.getItem(messageInfo.getPosition() + 1);
                            chatLayout.getChatManager().mTipsMessageInfo = error;
                            chatLayout.getChatManager().deleteLocalMessage(error, null);
                        } catch (Exception ignore) {
                        }

                        // The resend runs on the main looper one second after the tip deletion is
                        // requested.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> sendMessage(messageInfo), 1000);
                    }

                    private void sendMessage(MessageInfo info) {
                        chatLayout.sendMessage(info, true);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        // Each handler is registered with this fragment as the owner. The view-model keys carry
        // the answers to the requests started in initView, and the others come from other pages.
        EventBus.get().with(CommonEventKeys.REFRESH_CHAT_DATA, Boolean.class).observe(this, this::refreshChatData);
        EventBus.get().with(viewModel.chargePayInfoKey, ChargePayInfoEntity.class).observe(this, this::showRechargeEntrance);
        EventBus.get().with(CommonEventKeys.RESEND_MESSAGE, MessageInfo.class).observe(this, this::showResendDialog);
        EventBus.get().with(BaseEventKeys.OPEN_WEB_URL, String.class).observe(this, ImChatFragment::openWebUrl);
        EventBus.get().with(BaseEventKeys.OPEN_ROOM, Integer.class).observe(this, this::onRoomIdChanged);
        EventBus.get().with(viewModel.userMessageKey, UserMessageEntity.class).observe(this, this::updateUserCard);
        EventBus.get().with(viewModel.userInfoKey, IuUserInfoRespData.class).observe(this, ImChatFragment::onUserInfoChanged);
        EventBus.get().with(InviteEventKeys.ROOM_INVITE, InvateMsgEntity.class).observe(this, this::setInviteMsg);
        EventBus.get().with(FOLLOW_EVENT_KEY, String.class).observe(this, this::handleFollowResult);
        EventBus.get().with(CommonEventKeys.FOLLOW_STATE_CHANGED, Boolean.class).observe(this, this::updateFollowState);
        EventBus.get().with(viewModel.truthQuestionKey, TruthQuestionEntity.class).observe(this, this::setTruthQuestion);
        EventBus.get().with(MessageEventKeys.TRUTH_ANSWER, TruthAnswerHelper.TruthAnswerEvent.class).observe(this, this::sendTruthAnswer);
        EventBus.get().with(CommonEventKeys.TRUTH_ENABLED, Boolean.class).observe(this, this::setTruthFlag);

    }

    /**
     * The payload is ignored. Any refresh event reloads the chat data.
     */
    private void refreshChatData(Boolean aBoolean) {
        viewModel.loadData();
    }

    /**
     * The icon is hidden first, then shown for at most one offer. The one-package offer wins over
     * first-pay, so when both flags are 1 the one-package image shows and packageType becomes 0.
     * When neither flag is 1, the icon stays hidden and packageType keeps its previous value.
     */
    private void showRechargeEntrance(ChargePayInfoEntity chargePayInfo) {
        this.chargePayInfo = chargePayInfo;
        rechargeIcon.setVisibility(View.GONE);
        if (chargePayInfo.getIs_one_package() == 1) {
            rechargeIcon.setVisibility(View.VISIBLE);
            ImageLoader.get().loadUrl(getContext(), chargePayInfo.getOne_package().getUrl(), rechargeIcon);
            packageType = 0;
        } else if (chargePayInfo.getIs_first_pay() == 1) {
            rechargeIcon.setVisibility(View.VISIBLE);
            ImageLoader.get().loadUrl(getContext(), chargePayInfo.getFirst_pay().getUrl(), rechargeIcon);
            packageType = 1;
        }
    }

    /**
     * The token is appended as the first query parameter, so "page" becomes "page?token=T". A null
     * or empty url opens nothing.
     */
    private static void openWebUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url + "?token=" + AppConfig.getToken());
            PageRouter.openWeb(bundle);
        }
    }


    /**
     * A room id of 0 is ignored. Any other id is stored with room type 1 and the room opens at
     * once.
     */
    private void onRoomIdChanged(Integer rid) {
        if (rid != 0) {
            if (inviteMsg == null) {
                inviteMsg = new InvateMsgEntity();
            }
            Logger.debug("----rid----", rid + "");
            inviteMsg.setRid(rid);
            inviteMsg.setRoom_type(1);
            openRoom();
        }
    }

    /**
     * The follow button shows only when the user is not followed and the chat is not the assistant
     * chat. Each response also rebuilds the block menu through updateBlackMenu.
     */
    private void updateUserCard(UserMessageEntity entity) {
        if (entity != null) {
            userMessage = entity;
            updateUserInfo(entity.getUser().getInfo());
            if (entity.getUser().getIs_follow() == 1) {
                followView.setVisibility(View.GONE);
            } else if (isAdded() && !TextUtils.equals(chatInfo.getId(), getString(R.string.FAN_QIE_ASSISTANT_UID))) {
                followView.setVisibility(View.VISIBLE);
            }
            updateBlackMenu(entity);
        }
        assert entity != null;
        // For online values other than 0 or 1, the room status icon is loaded into liveIcon.
        // roomStatusLayout is set to GONE in both branches.
        if (entity.getUser().getOnline() != 0 && entity.getUser().getOnline() != 1) {
            roomStatusLayout.setVisibility(View.GONE);
            ImageLoader.get().loadRes(getContext(), R.mipmap.icon_chat_room_status, liveIcon);
        } else {
            roomStatusLayout.setVisibility(View.GONE);
        }

    }

    /**
     * An invite event replaces the stored target and enters the room straight away.
     */
    private void setInviteMsg(InvateMsgEntity invateMsgEntity) {
        this.inviteMsg = invateMsgEntity;
        openRoom();
    }

    private void handleFollowResult(String event) {
        // Follow and unfollow reset selectedPosition to 0. Block and unblock set it to 1, the
        // block row, refetch the profile so updateBlackMenu rebuilds the menu from the server, and
        // also rename that row at once.
        if ("1".equals(event)) {
            //关注
            ToastUtils tu = ToastUtils.make();
            tu.setGravity(Gravity.CENTER, 0, 0);
            tu.show("关注成功");
            selectedPosition = 0;
            followView.setVisibility(View.GONE);
            onBlackStateChanged(true);
        } else if ("2".equals(event)) {
            //取消关注
            selectedPosition = 0;
            if(!TextUtils.equals(chatInfo.getId(), getString(R.string.FAN_QIE_ASSISTANT_UID))) {
                followView.setVisibility(View.VISIBLE);
            }
            onBlackStateChanged(false);
        } else if ("3".equals(event)) {
            //拉黑
            selectedPosition = 1;
            viewModel.requestUserMessage(Long.parseLong(chatInfo.getId()));
            updateBlackItem(true);
        } else if ("4".equals(event)) {
            //取消拉黑
            selectedPosition = 1;
            viewModel.requestUserMessage(Long.parseLong(chatInfo.getId()));
            updateBlackItem(false);
        }
    }

    /**
     * Same visibility rules as the follow and unfollow results, but for follow changes announced
     * by other pages.
     */
    private void updateFollowState(Boolean followed) {
        if (followed) {
            followView.setVisibility(View.GONE);
            selectedPosition = 0;
            onBlackStateChanged(true);
        } else {
            if(!TextUtils.equals(chatInfo.getId(), getString(R.string.FAN_QIE_ASSISTANT_UID))) {
                followView.setVisibility(View.VISIBLE);
            }
            onBlackStateChanged(false);
        }
    }

    private void setTruthQuestion(TruthQuestionEntity entity) {
        this.truthQuestion = entity;
    }

    /**
     * The answer goes out as a custom message whose fromUser is the chat partner's id. Unless the
     * event asks to skip refresh, the truth button is re-enabled and a new question is requested.
     */
    private void sendTruthAnswer(TruthAnswerHelper.TruthAnswerEvent event) {
        TruthAnswerEntity truthAnswerEntity = new TruthAnswerEntity();
        truthAnswerEntity.setAnswer(event.answer);
        truthAnswerEntity.setHeadimage(AppConfig.getUser().getHeadimage());
        V2TIMMessage v2TIMMessage = CustomMessageFactory.buildTruthAnswer(truthAnswerEntity);
        MessageInfo truthMessage = MessageInfoUtil.buildCustomMessage(v2TIMMessage);
        truthMessage.setFromUser(chatInfo.getId());
        chatLayout.sendMessage(truthMessage, false);
        if (!event.skipRefresh) {
            truthFlag = true;
            viewModel.requestTruthQuestion(AppConfig.getToken());
        }
    }

    private void setTruthFlag(Boolean flag) {
        this.truthFlag = flag;
    }

    private static void onUserInfoChanged(IuUserInfoRespData result) {
    }

    /**
     * A null user changes nothing. The avatar frame is not applied for the assistant chat. The
     * frame ratio, noble id, nickname and head image always pass to the message layout.
     */
    private void updateUserInfo(UserEntity userEntity) {
        if (userEntity == null) {
            return;
        }
        updateProfileCard(userEntity);
        if (!TextUtils.equals(chatInfo.getId(), getString(R.string.FAN_QIE_ASSISTANT_UID))) {
            chatLayout.getMessageLayout().setAvatarFrame(userEntity.getAvatar_frame());
        }
        chatLayout.getMessageLayout().setFrameRatio(userEntity.getFrame_ratio());
        chatLayout.getMessageLayout().setChatUserNobleId(userEntity.getNoble_id());
        if (isAdded()) {
            chatLayout.getMessageLayout().setNobleChatMessageColor(getResources().getColor(R.color.white));
        }

        chatLayout.getMessageLayout().setNickName(userEntity.getNickname());
        chatLayout.getMessageLayout().setHeadImage(userEntity.getHeadimage());
        updateIdentityIcon(userEntity.getIdentity());
        if (chatLayout.getInputLayout() != null && chatInfo != null) {
            // The preset message goes out through the input layout only the first time a profile
            // arrives with a non-empty chat message.
            if (!chatMsgSent && !TextUtils.isEmpty(chatInfo.getChatMsg())) {
                chatLayout.getInputLayout().sendTextMessage(chatInfo.getChatMsg());
                chatMsgSent = true;
            }
        }
    }

    /**
     * The server's block state is copied into chatInfo and the input layout first. Then the menu
     * is rebuilt with the report row first and the block row second. The block row is titled by
     * BlackStatusUtils, and it is marked black when is_black is 1 or 3. A new adapter is created
     * each time, and the next popup picks it up.
     */
    private void updateBlackMenu(UserMessageEntity userMessageEntity) {
        jurisdictionList.clear();
        //绑定拉黑状态
        chatInfo.setIs_black(userMessageEntity.getUser().getIs_black());
        chatLayout.getInputLayout().setBlackStatus(chatInfo.getIs_black());
        String defaultBlackTitle;
        defaultBlackTitle = "举报";
        jurisdictionList.add(new UserJurisdictionEntity(defaultBlackTitle, R.mipmap.dialog_icon_user_report, false, false));
        if (BlackStatusUtils.isBlacked(userMessageEntity.getUser().getIs_black())) {
            defaultBlackTitle = "取消拉黑";
        } else {
            defaultBlackTitle = "拉黑";
        }
        jurisdictionAdapter = new UserJurisdictionAdapter(getContext());
        jurisdictionList.add(new UserJurisdictionEntity(defaultBlackTitle, R.mipmap.dialog_icon_user_report, userMessageEntity.getUser().getIs_black() == 1 || userMessageEntity.getUser().getIs_black() == 3, false));
        jurisdictionAdapter.setNewInstance(jurisdictionList);
        jurisdictionAdapter.setOnItemClickListener((adapter, v, position) -> onJurisdictionItemClick(adapter, v, position));
    }

    /**
     * Rapid repeat taps are dropped, the popup closes, and the action is chosen by the row's
     * current title rather than its index.
     */
    private void onJurisdictionItemClick(BaseQuickAdapter adapter, View v, int position) {
        if (ClickFilter.isFastClick(v)) {
            return;
        }
        if (popWindow != null) {
            popWindow.dissmiss();
        }
        selectedPosition = position;
        UserJurisdictionEntity data = (UserJurisdictionEntity) adapter.getData().get(position);
        long uid = UidUtils.parseUid(chatInfo.getId());
        String blockTitle = data.getName();
        if ("举报".equals(blockTitle)) {
            PageRouter.openReport(uid);
        } else if ("拉黑".equals(blockTitle)) {
            operationType = 1;
            showBlackConfirmDialog(operationType);
        } else if ("取消拉黑".equals(blockTitle)) {
            operationType = 2;
            showBlackConfirmDialog(operationType);
        } else if ("取消关注".equals(blockTitle)) {
            PageRouter.doUserAction(uid, FOLLOW_EVENT_KEY, "2");
        } else if ("关注".equals(blockTitle)) {
            PageRouter.doUserAction(uid, FOLLOW_EVENT_KEY, "1");
        }
    }

    /**
     * The height follows the row count: 1 row gives 62 dp, 2 rows give 123 dp, and more give 175
     * dp. The window is always built 108 dp wide, anchored under the right title layout and
     * shifted 72 dp left and 5 dp up.
     */
    private void showPopupMenu() {
        if (jurisdictionList.size() == 1) {
            popupHeight = 62;
            popupWidth = 100;

        } else if (jurisdictionList.size() == 2) {
            popupHeight = 123;
            popupWidth = 155;
        } else {
            popupHeight = 175;
            popupWidth = 210;
        }

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_user_jurisdiction, null);

        //处理popWindow 显示内容
        initPopupList(contentView);
        //创建并显示popWindow
        popWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setView(contentView)
                .size(SizeUtils.dp2px(108), SizeUtils.dp2px(popupHeight))
                .setFocusable(true)
                .setOutsideTouchable(true)

                .setOnDissmissListener(() -> onPopupDismiss())
                .create()
                .showAsDropDown(iubarRightLayout, -SizeUtils.dp2px(72), -SizeUtils.dp2px(5));
    }

    private static void onPopupDismiss() {
    }

    /**
     * The list shows whichever adapter updateBlackMenu built last. Before the first profile
     * response that adapter is null, so the list is empty.
     */
    private void initPopupList(View contentView) {
        rvMicList = contentView.findViewById(R.id.rv_mic_list);
        rvMicList.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (isAdded()) {
            rvMicList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).color(getResources().getColor(R.color.room_color_F8F8F8)).build());
        }
        rvMicList.setAdapter(jurisdictionAdapter);
    }

    /**
     * trackUid is set to the chat partner before entering. inviteMsg must be non-null, and both
     * callers ensure it is.
     */
    private void openRoom() {
        RoomLauncher.trackUid = Long.parseLong(chatInfo.getId());
        RoomLauncher.enterRoom(getActivity(), inviteMsg.getRid() + "", inviteMsg.getRoom_type(), TrackConstants.SOURCE_IM_ROOM, "");
    }

    private void initTitleBar() {
        iubarRightBtnView = findView(R.id.iv_iubar_right_btn);
        iubarRightLayout = findView(R.id.ll_iubar_right_btn);
        iubarRightBtnView.setVisibility(View.VISIBLE);
        iubarRightBtnView.setOnClickListener(this);
        titleView = findView(R.id.tv_iubar_title);
        officialIcon = findView(R.id.iv_official);
        assistantFeedbackView = findView(R.id.tv_assistant_feedback);
        assistantFeedbackIcon = findView(R.id.iv_assistant_feedback);
        iubarRightLayout.setOnClickListener(this);
        assistantFeedbackView.setOnClickListener(this);
        assistantFeedbackIcon.setOnClickListener(this);
        titleView.setText(chatInfo.getChatName());
        // The assistant chat has no menu, profile card or follow button. It shows the feedback
        // entry instead.
        if (TextUtils.equals(chatInfo.getId(), getString(R.string.FAN_QIE_ASSISTANT_UID))) {
            iubarRightBtnView.setVisibility(View.GONE);
            iubarRightLayout.setVisibility(View.GONE);
            assistantFeedbackIcon.setVisibility(View.GONE);
            assistantFeedbackView.setVisibility(View.VISIBLE);
            followView.setVisibility(View.GONE);
            cardLayout.setVisibility(View.GONE);
        } else {
            cardLayout.setVisibility(View.VISIBLE);
        }
        // Any failure while setting the identity icon from chatInfo is logged and does not abort
        // title setup.
        try {
            updateIdentityIcon(chatInfo.getIdentity());
        } catch (Exception e) {
            Logger.error("e = " + e.toString());
        }
        findView(R.id.iv_iubar_left_btn).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Every click is debounced through ClickFilter before it is dispatched.
        if (ClickFilter.isFastClick(v)) {
            return;
        }
        if (v.getId() == R.id.ll_iubar_right_btn) {
            showPopupMenu();
        } else if (v.getId() == R.id.iv_iubar_left_btn) {
            CommUtils.finishPage(this);
        } else if (v.getId() == R.id.iv_iubar_right_btn) {
            showPopupMenu();
        } else if (v.getId() == R.id.tv_follow) {
            PageRouter.doUserAction(UidUtils.parseUid(chatInfo.getId()), FOLLOW_EVENT_KEY, "1");
        } else if (v.getId() == R.id.ll_room_status) {
            if (userMessage == null) {
                return;
            }
            RoomLauncher.trackUid = Long.parseLong(chatInfo.getId());
            RoomLauncher.enterRoom(getActivity(), userMessage.getUser().getTrack_room().getRid() + "", userMessage.getUser().getTrack_room().getType(), TrackConstants.SOURCE_IM_ROOM, "");
        } else if (v.getId() == R.id.tv_assistant_feedback || v.getId() == R.id.iv_assistant_feedback) {
            PageRouter.openFeedback();
        } else if (v.getId() == R.id.ll_close) {
            cardLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.cl_user_card) {
            //用户二级界面、直播间
            if (roomingIcon.getVisibility() == View.VISIBLE) {
                if (userMessage == null) {
                    return;
                }
                RoomLauncher.trackUid = Long.parseLong(chatInfo.getId());
                RoomLauncher.enterRoom(getActivity(), userMessage.getUser().getTrack_room().getRid() + "", userMessage.getUser().getTrack_room().getType(), TrackConstants.SOURCE_IM_ROOM, "");
            } else {
                if (userMessage != null && userMessage.getUser() != null) {
                    PageRouter.openUserPage(userMessage.getUser().getInfo().getUid(), TrackConstants.SOURCE_IM_USER, "");
                }
            }
        } else if (v.getId() == R.id.ll_go_recharge) {
            //点击充值
            EventTracker.onEvent(getContext(), "2049");
            Bundle data = new Bundle();
            data.putInt("fromPage", 1);
            // chargeType is always taken from the one-package amount. packageType then picks the
            // recharge page, with type 2, or the first-charge page.
            data.putInt("chargeType", chargePayInfo.getOne_package_money());
            data.putInt("rid", 0);
            if (packageType == 0) {
                data.putInt("type", 2);
                PageRouter.openRecharge(data);
            } else {
                data.putInt("first_charge_type", 1);
                PageRouter.openFirstCharge(data);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flags are cleared after returning to the room, so later chats do not trigger the
        // return again.
        IMEventManager.get().removeListener(imEventListener);
        if (AppConfig.roomAlive && AppConfig.chatFromRoom ) {
            PageRouter.backToRoom();
            AppConfig.setChatFromRoom(false);
        }
        if(AppConfig.chatFromNotice){
            PageRouter.backToRoom();
            AppConfig.chatFromNotice = false;
        }
        if (AppConfig.getUser() != null && chatInfo != null) {
            // truthFlag is saved under the same chat-id-plus-uid key that initView reads, so the
            // waiting state survives reopening the chat.
            Preferences.setBoolean(chatInfo.getId() + AppConfig.getUser().getUid(), truthFlag);
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(false)
                .keyboardEnable(true)
                .statusBarColor(R.color.iu_color_primary)
                .init();
    }

    /**
     * 更新是否拉黑
     */
    private void updateBlackItem(boolean isBlack) {
        // Only a row whose title contains the block word is renamed. Both "拉黑" and "取消拉黑" contain
        // it, and the report row does not. The row is redrawn either way.
        UserJurisdictionEntity item = jurisdictionAdapter.getItem(selectedPosition);
        String name = item.getName();
        if (name.contains("拉黑")) {
            if (isBlack) {
                item.setName("取消拉黑");
            } else {
                item.setName("拉黑");
            }
            item.setBlack(isBlack);
        }
        jurisdictionAdapter.notifyItemChanged(selectedPosition);
    }


    /**
     * 拉黑&取消拉黑
     */
    private void showBlackConfirmDialog(int oprationType) {
        String itemMsg = "";
        // Type 1 gets the block wording and buttons, and every other value gets the unblock
        // wording.
        if (oprationType == 1) {
            itemMsg = "拉黑后将不会收到对方发来的消息，可在”设置->黑名单”中解除，是否拉黑?";
        } else {
            itemMsg = "您已拉黑该用户，不可发送，是否取消拉黑";
        }
        new ConfirmDialogBuilder(getActivity())
                .setTitle(null)
                .setMessage(itemMsg)
                .setCancelText(oprationType == 1 ? "取消" : "保持拉黑")
                .setCancelable(true)
                .setConfirmText(oprationType == 1 ? "拉黑" : "取消拉黑")
                .setListener(new DialogClickListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // Confirming sends "3" or "4" through doUserAction. The result returns to
                        // handleFollowResult through FOLLOW_EVENT_KEY.
                        if (oprationType != 1) {
                            PageRouter.doUserAction(UidUtils.parseUid(chatInfo.getId()), FOLLOW_EVENT_KEY, "4");
                        } else {
                            PageRouter.doUserAction(UidUtils.parseUid(chatInfo.getId()), FOLLOW_EVENT_KEY, "3");
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }

                }).show();
    }

    private void onBlackStateChanged(boolean isBlack) {
    }

    /**
     * 添加绑定手机号弹框
     */
    private void showBindPhoneDialog() {
        // The input layout calls this back through its send listener. Confirming opens the
        // phone-binding page, and cancelling only dismisses the dialog.
        new ConfirmDialogBuilder(getActivity())
                .setTitle(null)
                .setMessage(getContext().getString(R.string.bind_phone_msg))
                .setCancelText("取消")
                .setCancelable(true)
                .setConfirmText("去验证")
                .setListener(new DialogClickListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        PageRouter.openBindPhone();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void updateIdentityIcon(int identity) {
        // Identity 2 shows icon_zhubo. Any higher value shows icon_guanfang, so identity 4, for
        // example, shows icon_guanfang. Values of 2 or less, other than 2, hide the icon.
        int visibility = 0;
        if (identity == 2) {
            officialIcon.setImageResource(R.mipmap.icon_zhubo);
            visibility = View.VISIBLE;
        } else if (identity > 2) {
            officialIcon.setImageResource(R.mipmap.icon_guanfang);
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        officialIcon.setVisibility(visibility);
    }

    private void updateProfileCard(UserEntity userEntity) {
        if (TextUtils.equals(chatInfo.getId(), getString(R.string.FAN_QIE_ASSISTANT_UID))) {
            //小助手不用设置用户信息
            return;
        } else {
            cardLayout.setVisibility(View.VISIBLE);
            ageSexView.setVisibility(View.VISIBLE);
            sexIcon.setVisibility(View.VISIBLE);
            // Only sex "1" gets the icon_man drawables. Any other value, including null, gets the
            // woman drawables.
            if (!"1".equals(userEntity.getSex())) {
                sexIcon.setBackgroundResource(com.tencent.qcloud.tim.uikit.R.drawable.user_info_icon_woman_nor);
                ageSexView.setBackgroundResource(R.drawable.bg_age_sex_women);
            } else {
                ageSexView.setBackgroundResource(R.drawable.bg_age_sex);
                sexIcon.setBackgroundResource(com.tencent.qcloud.tim.uikit.R.drawable.user_info_icon_man_nor);
            }
            ageSexView.setText(userEntity.getAge() + "");
            nicknameView.setText(userEntity.getNickname());
            // The address label and icon are hidden together when the province is empty.
            if (TextUtils.isEmpty(userEntity.getProvince())) {
                addressView.setVisibility(View.GONE);
                addressIcon.setVisibility(View.GONE);
            } else {
                addressView.setVisibility(View.VISIBLE);
                addressView.setText(userEntity.getProvince());
                addressIcon.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(userEntity.getSignature())) {
                signView.setText("还没有介绍呢～");
            } else {
                signView.setText(userEntity.getSignature());
            }
            int identity = userEntity.getIdentity();
            // Identity 2 shows the anchor badge. Identity 3 or 4 shows the VIP and yunying icons.
            // Any other value hides the anchor and VIP views.
            if (identity == 2) {
                anchorLayout.setVisibility(View.VISIBLE);
                vipIcon.setVisibility(View.GONE);
            } else if (identity == 3 || identity == 4) {
                vipIcon.setVisibility(View.VISIBLE);
                anchorLayout.setVisibility(View.GONE);
                yunyingIcon.setVisibility(View.VISIBLE);

            } else {
                vipIcon.setVisibility(View.GONE);
                anchorLayout.setVisibility(View.GONE);
            }
            ImageLoader.get().loadUrl(getContext(), userEntity.getHeadimage(), headView);
            // A positive tracked-room type shows the rooming icon, which also makes a card tap
            // enter that room. Types 1 and 2 get their own backgrounds, and other positive types
            // keep whatever background was set before.
            if (userEntity.getTrack_room().getType() > 0) {
                roomingIcon.setVisibility(View.VISIBLE);
                if (userEntity.getTrack_room().getType() == 1) {
                    roomingIcon.setBackgroundResource(R.drawable.bg_room_status);
                } else if (userEntity.getTrack_room().getType() == 2) {
                    roomingIcon.setBackgroundResource(R.drawable.bg_room_status2);
                }
            } else {
                roomingIcon.setVisibility(View.GONE);
            }
        }
    }
}
