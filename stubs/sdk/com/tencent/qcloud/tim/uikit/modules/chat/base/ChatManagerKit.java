/*
 * Stand-in for the Tencent IM UI kit (project-customised): the messages of one chat. It loads the
 * conversation, sends through the IM SDK, takes the other user's new messages, and puts a notice
 * row after a message that failed to send.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatManagerKit extends V2TIMAdvancedMsgListener {
    public int retryPotion;
    public int retryTipsPotion;
    public MessageInfo mTipsMessageInfo;
    private final List<MessageInfo> data = new ArrayList<>();
    private final Runnable onChange;
    private ChatInfo chatInfo;

    public ChatManagerKit(Runnable onChange) {
        this.onChange = onChange;
    }

    public List<MessageInfo> getData() {
        return data;
    }

    public void setChatInfo(ChatInfo info) {
        chatInfo = info;
        data.clear();
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(info.getId(), 100, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                for (V2TIMMessage message : messages) {
                    data.add(MessageInfoUtil.createMessageInfo(message));
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        V2TIMManager.getMessageManager().markC2CMessageAsRead(info.getId(), null);
        changed();
    }

    @Override
    public void onRecvNewMessage(V2TIMMessage msg) {
        if (chatInfo != null && chatInfo.getId().equals(msg.getUserID())) {
            data.add(MessageInfoUtil.createMessageInfo(msg));
            V2TIMManager.getMessageManager().markC2CMessageAsRead(chatInfo.getId(), null);
            changed();
        }
    }

    /** Sends to the chat's user; a retry takes the failed row off first and sends it again. */
    public void sendMessage(MessageInfo info, boolean retry) {
        if (retry) {
            data.remove(info);
        }
        info.setStatus(MessageInfo.MSG_STATUS_SENDING);
        data.add(info);
        V2TIMManager.getMessageManager().sendMessage(info.getTimMessage(), chatInfo.getId(), new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                info.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                changed();
            }

            @Override
            public void onError(int code, String desc) {
                info.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                data.add(data.indexOf(info) + 1, MessageInfoUtil.buildTipsMessage("消息发送失败"));
                changed();
            }
        });
    }

    public void deleteLocalMessage(MessageInfo info, V2TIMCallback callback) {
        data.remove(info);
        changed();
        if (callback != null) callback.onSuccess();
    }

    private void changed() {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setPosition(i + 1);
        }
        onChange.run();
    }
}
