/*
 * Shows the conversations whose last message can be turned into a like-me row, and opens a chat
 * for a tapped row. Each resume asks ConversationManagerKit for the conversation list. Its
 * callback rebuilds the adapter data and a parallel conversations list in the same order, so row
 * position i maps to conversations.get(i). Row taps and the chat button open ImChatFragment in a
 * SubPageActivity, while the ignore button passes the conversation to the manager and reloads. The
 * static accessors let the anonymous listeners and the callback reach the fragment's private
 * state.
 */
package com.ixsatra.iu.message.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.ixsatra.iu.arch.mvvm.base.AbsLifecycleFragment;
import com.ixsatra.iu.arch.mvvm.log.Logger;
import com.ixsatra.iu.common.base.SubPageActivity;
import com.ixsatra.iu.common.utils.ClickFilter;
import com.ixsatra.iu.message.R;
import com.ixsatra.iu.message.model.entity.LikeMeEntity;

import java.util.ArrayList;
import java.util.List;

public class LikeMeListFragment extends AbsLifecycleFragment<MessageCenterViewModel> implements View.OnClickListener {
    private static final String TAG = LikeMeListFragment.class.getSimpleName();
    //没有数据的视图
    private View noDataView;
    private RecyclerView recyclerView;
    /**
     * Holds the same number of entries, in the same order, as the adapter data; each load replaces
     * it with a new list rather than clearing it.
     */
    private List<ConversationInfo> conversations = new ArrayList<>();
    private LikeMeAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.im_like_me_list_fragment;
    }

    @Override
    public void initImmersionBar() {
        // Gives a white status bar with dark icons and fits the content below it.
        ImmersionBar
                .with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .init();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The title bar, empty view and recycler view must exist before loadConversations runs,
        // because it returns early while any of them is null.
        initTitleBar();
        initNoDataView();
        initRecyclerView();
        // Clears the like-me unread count once, when the view is built, not on each resume.
        ConversationManagerKit.getInstance().resetLikeMeUnRead();
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left button is registered with this listener, so any other view id
        // does nothing.
        if (v.getId() == R.id.iv_iubar_left_btn) {
            getActivity().finish();
        }
    }

    private void initNoDataView() {
        noDataView = findView(R.id.ll_no_data);
        ImageView iv_hiht_bg = findView(R.id.iv_hiht_bg);
        TextView tv_hiht = findView(R.id.tv_hiht);
        iv_hiht_bg.setImageResource(R.mipmap.icon_im_no_data);
        tv_hiht.setText("还没有喜欢你的人哦");
    }

    private void initTitleBar() {
        TextView tv_iubar_title = findView(R.id.tv_iubar_title);
        tv_iubar_title.setText("喜欢我的");
        findView(R.id.iv_iubar_left_btn).setOnClickListener(this);
    }

    private void initRecyclerView() {
        recyclerView = findView(R.id.rv_like_me_list);
        adapter = new LikeMeAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps that ClickFilter reports as too quick are dropped, so a double tap does not
                // open the chat twice.
                if (ClickFilter.isFastClick(view)) {
                    //双击
                    return;
                }
                // Each load gives the adapter data the same length as conversations, so checking
                // the adapter size keeps the get below in range.
                if (LikeMeListFragment.getAdapter(LikeMeListFragment.this).getData().size() > position) {  //防止意外的闪退
                    ConversationInfo item = conversations.get(position);
                    openChat(item);
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // BaseQuickAdapter reports child clicks only for ids registered here; without this, the
        // chat and ignore buttons would never reach the listener below.
        adapter.addChildClickViewIds(R.id.tv_like_me_chat, R.id.tv_like_me_ignore);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (LikeMeListFragment.getAdapter(LikeMeListFragment.this).getData().size() > position) {  //防止意外的闪退
                    ConversationInfo item = conversations.get(position);
                    if (view.getId() == R.id.tv_like_me_chat) {
                        //去交友
                        openChat(item);
                    } else if (view.getId() == R.id.tv_like_me_ignore) {
                        //删除 item
                        ConversationManagerKit.getInstance().checkLoadCoversion(item);
                        // Reloading rebuilds both lists from the manager, so the ignored row goes
                        // away once the manager stops returning that conversation.
                        loadConversations();
                    }
                }
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from a chat shows the latest last messages.
        loadConversations();
    }

    private void loadConversations() {
        // Returns without loading when called before initView has bound the views and the adapter.
        if (noDataView == null || adapter == null || recyclerView == null) {
            return;
        }
        ConversationManagerKit.getInstance().loadNewConversation(new ConversationManagerKit.UpdateConversion() {
            @Override
            public void updateMessage(List<ConversationInfo> conversationList) {
                // Logs the raw count before filtering; the number of rows built can be smaller.
                Logger.debug("tim_msg", "updateMessage  size = " + conversationList.size());

                // A conversation is kept only when it makes a row, so clicks resolve against the
                // row's own conversation.
                LikeMeListFragment.setConversations(LikeMeListFragment.this, new ArrayList<>());
                List<LikeMeEntity> dataList = new ArrayList<>();
                for (ConversationInfo conversationInfo : conversationList) {
                    LikeMeEntity likeMeEntity = null;
                    // Only elem types 1 (text), 2 (custom), 3 (image) and 4 (voice) produce a row.
                    // Any other type, and a conversation without a last message yet, is skipped.
                    if (conversationInfo.getLastMessage() == null) {
                        continue;
                    }
                    // Types 3 and 4 are compared as plain literals, alongside the SDK's text and
                    // custom constants.
                    int lastMessageType = conversationInfo.getLastMessage().getTimMessage().getElemType();
                    if (lastMessageType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {//自定义消息
                        try {
                            // The custom element's bytes become a String in the platform default
                            // charset and are parsed as a LikeMeEntity; the message time and
                            // conversation title then overwrite whatever the payload carried.
                            likeMeEntity = LikeMeEntity.objectFromData(new String(conversationInfo.getLastMessage().getTimMessage().getCustomElem().getData()));
                            likeMeEntity.getData().setDuration(conversationInfo.getLastMessage().getMsgTime() + "");
                            likeMeEntity.getData().setNickName(conversationInfo.getTitle());
                        } catch (Exception e) {
                            // Any failure falls back to a bare entity holding only the time and
                            // the name, so the row still appears; a payload that will not parse,
                            // or one without a data object, both end here.
                            e.printStackTrace();
                            likeMeEntity = new LikeMeEntity();
                            likeMeEntity.setType(2);
                            LikeMeEntity.DataBean data = new LikeMeEntity.DataBean();
                            data.setDuration(conversationInfo.getLastMessage().getMsgTime() + "");
                            data.setNickName(conversationInfo.getTitle());
                            likeMeEntity.setData(data);
                        }
                    } else if (lastMessageType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {//文字消息
                        V2TIMTextElem lastMessageInfoBean = conversationInfo.getLastMessage().getTimMessage().getTextElem();
                        likeMeEntity = new LikeMeEntity();
                        likeMeEntity.setType(2);
                        LikeMeEntity.DataBean data = new LikeMeEntity.DataBean();
                        // The text body is stored as the signature, and the time and title are
                        // filled in as in the other branches.
                        data.setSignature(lastMessageInfoBean.getText());
                        // getMsgTime is stored as a string; LikeMeAdapter multiplies it by 1000,
                        // so it is treated as seconds.
                        data.setDuration(conversationInfo.getLastMessage().getMsgTime() + "");
                        data.setNickName(conversationInfo.getTitle());
                        likeMeEntity.setData(data);
                    } else if (lastMessageType == 3) {//图片
                        likeMeEntity = new LikeMeEntity();
                        likeMeEntity.setType(2);
                        LikeMeEntity.DataBean data = new LikeMeEntity.DataBean();
                        data.setSignature("收到了一张图片");
                        data.setDuration(conversationInfo.getLastMessage().getMsgTime() + "");
                        data.setNickName(conversationInfo.getTitle());
                        likeMeEntity.setData(data);
                    } else if (lastMessageType == 4) {//语音
                        likeMeEntity = new LikeMeEntity();
                        likeMeEntity.setType(2);
                        LikeMeEntity.DataBean data = new LikeMeEntity.DataBean();
                        data.setSignature("收到了一条语音");
                        data.setDuration(conversationInfo.getLastMessage().getMsgTime() + "");
                        data.setNickName(conversationInfo.getTitle());
                        likeMeEntity.setData(data);
                    }
                    if (likeMeEntity != null) {
                        // For every type, the avatar comes from the last message's face URL and
                        // replaces any head image in a custom payload; getData is non-null here
                        // because each branch either sets it or falls back.
                        likeMeEntity.getData().setHeadimage(conversationInfo.getLastMessage().getTimMessage().getFaceUrl());
                        dataList.add(likeMeEntity);
                        // A conversation is added only together with its row, which keeps index i
                        // of both lists on the same conversation.
                        LikeMeListFragment.getConversations(LikeMeListFragment.this).add(conversationInfo);
                    }
                }
                // An empty result shows the no-data view, while the recycler view is made visible
                // either way.
                LikeMeListFragment.updateNoDataVisibility(LikeMeListFragment.this, dataList.size());
                LikeMeListFragment.getAdapter(LikeMeListFragment.this).replaceData(dataList);
                LikeMeListFragment.getRecyclerView(LikeMeListFragment.this).setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * 跳到交友页面
     */
    private void openChat(ConversationInfo conversation) {
        // Builds a ChatInfo from the conversation id and title and passes it under the "chatInfo"
        // key; the opened fragment has to read that same key.
        Bundle bundle = new Bundle();
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(1);
        chatInfo.setId(conversation.getId());
        chatInfo.setChatName(conversation.getTitle());
        bundle.putSerializable("chatInfo", chatInfo);
        SubPageActivity.startSubPageActivity(getActivity(), ImChatFragment.class, bundle);
    }

    private void updateNoDataVisibility(int count) {
        // Any positive count hides the empty view, and zero shows it.
        if (count > 0) {
            //有数据
            noDataView.setVisibility(View.GONE);
        } else {
            //没有数据
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    public static RecyclerView getRecyclerView(LikeMeListFragment fragment) {
        return fragment.recyclerView;
    }

    /**
     * Returns the live list with a raw type, so callers add ConversationInfo entries without a
     * type check.
     */
    public static List getConversations(LikeMeListFragment fragment) {
        return fragment.conversations;
    }

    /**
     * Swaps in the given list and returns it; the old list is dropped, not cleared.
     */
    public static List setConversations(LikeMeListFragment fragment, List conversations) {
        fragment.conversations = conversations;
        return fragment.conversations;
    }

    public static void updateNoDataVisibility(LikeMeListFragment fragment, int count) {
        fragment.updateNoDataVisibility(count);
    }

    public static LikeMeAdapter getAdapter(LikeMeListFragment fragment) {
        return fragment.adapter;
    }

    public static void openChatWith(LikeMeListFragment fragment, ConversationInfo item) {
        fragment.openChat(item);
    }

    /**
     * Behaves exactly like loadConversations, including the early return while the views are
     * unbound.
     */
    public static void reloadConversationList(LikeMeListFragment fragment) {
        fragment.loadConversations();
    }

}
