/* Stand-in for the Tencent IM SDK's message manager (see V2TIMManager). */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    private final V2TIMManager client;
    final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager(V2TIMManager client) {
        this.client = client;
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage message = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT);
        message.textElem = new V2TIMTextElem(text);
        return message;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage message = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM);
        message.customElem = new V2TIMCustomElem(data);
        return message;
    }

    public V2TIMMessage createFaceMessage(int index, byte[] data) {
        // index and data are ignored and no face element is attached, unlike the SDK, which stores
        // both in the message's face element.
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_FACE);
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends to the user receiver. It fails (code 6014) while this client is not logged in;
     * otherwise the message is stored on both sides and the receiver's clients are told.
     */
    public void sendMessage(V2TIMMessage message, String receiver, V2TIMValueCallback<V2TIMMessage> callback) {
        String sender = client.loginUser;
        message.timestamp = System.currentTimeMillis() / 1000;
        if (sender == null) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            if (callback != null) callback.onError(6014, "not logged in");
            return;
        }
        List<V2TIMManager> receivers = new ArrayList<>();
        V2TIMMessage received;
        synchronized (V2TIMManager.class) {
            String[] profile = V2TIMManager.profiles.get(sender);
            message.sender = sender;
            message.userID = receiver;
            message.self = true;
            message.nickName = profile == null ? null : profile[0];
            message.faceUrl = profile == null ? null : profile[1];
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            V2TIMManager.conversation(sender, receiver).add(message, false);
            received = message.copyFor(sender);
            V2TIMManager.conversation(receiver, sender).add(received, true);
            for (V2TIMManager other : V2TIMManager.clients) {
                if (receiver.equals(other.loginUser)) receivers.add(other);
            }
        }
        if (callback != null) callback.onSuccess(message);
        for (V2TIMManager other : receivers) {
            for (V2TIMAdvancedMsgListener listener : other.messageManager.listeners) {
                listener.onRecvNewMessage(received);
            }
        }
    }

    /** The conversation with userID, oldest first. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> list;
        synchronized (V2TIMManager.class) {
            list = new ArrayList<>(V2TIMManager.conversation(client.loginUser, userID).messages);
        }
        // lastMsg is ignored and the list runs oldest first, unlike the SDK, which returns
        // messages older than lastMsg (the latest ones when it is null), newest first.
        callback.onSuccess(list.subList(Math.max(0, list.size() - count), list.size()));
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        synchronized (V2TIMManager.class) {
            V2TIMManager.conversation(client.loginUser, userID).unreadCount = 0;
        }
        if (callback != null) callback.onSuccess();
    }
}
