/*
 * Stand-in for the Tencent IM UI kit (project-customised): the chat's message list. It keeps the
 * other user's name, avatar and frame for their rows; frames and noble ids are kept as state.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageLayout extends RecyclerView {
    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    public interface OnCustomMessageDrawListener {
        void onDraw(ViewGroup parent, MessageInfo info);
    }

    public interface OnResendClickListener {
        void onResendClick(MessageInfo info);
    }

    int chatTimeFontColor = 0xff999999;
    Drawable chatTimeBubble;
    int nobleChatMessageColor;
    String nickName;
    String headImage;
    String avatarFrame;
    float frameRatio;
    int chatUserNobleId;
    OnItemClickListener onItemClickListener;
    OnCustomMessageDrawListener customMessageDrawListener;
    OnResendClickListener resendClickListener;
    private final ChatManagerKit chatManager;

    public MessageLayout(Context context, ChatManagerKit chatManager) {
        super(context);
        this.chatManager = chatManager;
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new MessageListAdapter(this, chatManager.getData()));
    }

    public void dataChanged() {
        ((MessageListAdapter) getAdapter()).dataChanged();
        scrollToPosition(getAdapter().getItemCount() - 1);
    }

    public void setChatTimeFontColor(int color) {
        chatTimeFontColor = color;
    }

    public void setChatTimeBubble(Drawable bubble) {
        chatTimeBubble = bubble;
    }

    public void setNobleChatMessageColor(int color) {
        nobleChatMessageColor = color;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        getAdapter().notifyDataSetChanged();
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
        getAdapter().notifyDataSetChanged();
    }

    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    public void setFrameRatio(float frameRatio) {
        this.frameRatio = frameRatio;
    }

    public void setChatUserNobleId(int chatUserNobleId) {
        this.chatUserNobleId = chatUserNobleId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnCustomMessageDrawListener(OnCustomMessageDrawListener listener) {
        customMessageDrawListener = listener;
    }

    public void setOnResendClickListener(OnResendClickListener listener) {
        resendClickListener = listener;
    }

    /** The long-press menu of message index (0 = first message): delete it from this chat. */
    public void showItemPopMenu(int index, MessageInfo messageInfo, View view) {
        PopupMenu menu = new PopupMenu(getContext(), view);
        // Only a delete item is offered; the UI kit's menu also has copy for text and revoke for
        // the user's own messages.
        menu.getMenu().add("删除");
        menu.setOnMenuItemClickListener(item -> {
            chatManager.deleteLocalMessage(chatManager.getData().get(index), null);
            return true;
        });
        menu.show();
    }
}
