/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose service can't be had: one-to-one
 * messages between clients in this process. A client logs in as a user; a message sent to another
 * user is stored in both users' conversations and handed to the listeners of the clients logged in
 * as the receiver. Profiles (nickname, face) travel with the messages.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class V2TIMManager {
    /** Each user's conversations by the other user's id: the in-process IM service. */
    static final Map<String, Map<String, V2TIMConversation>> conversations = new LinkedHashMap<>();
    static final Map<String, String[]> profiles = new LinkedHashMap<>();
    static final List<V2TIMManager> clients = new ArrayList<>();
    private static final V2TIMManager instance = new V2TIMManager();

    public final V2TIMMessageManager messageManager = new V2TIMMessageManager(this);
    public final V2TIMConversationManager conversationManager = new V2TIMConversationManager(this);
    String loginUser;

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return instance.messageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return instance.conversationManager;
    }

    /** Another user's client in this process. */
    public V2TIMManager() {
        synchronized (V2TIMManager.class) {
            clients.add(this);
        }
    }

    /** Empties the service (all users' conversations and profiles) and logs every client out. */
    public static synchronized void reset() {
        conversations.clear();
        profiles.clear();
        for (V2TIMManager client : clients) {
            client.loginUser = null;
        }
    }

    /**
     * userSig is ignored and the login always succeeds, unlike the SDK, which checks the signature
     * with the IM service and reports a failure through onError.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        loginUser = userID;
        if (callback != null) callback.onSuccess();
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        synchronized (V2TIMManager.class) {
            profiles.put(loginUser, new String[]{info.nickName, info.faceUrl});
        }
        if (callback != null) callback.onSuccess();
    }

    /**
     * Returns the message object itself, unlike the SDK, which returns the new message's ID
     * string.
     */
    public V2TIMMessage sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessage message = messageManager.createTextMessage(text);
        messageManager.sendMessage(message, userID, callback);
        return message;
    }

    static synchronized V2TIMConversation conversation(String owner, String other) {
        return conversations.computeIfAbsent(owner, k -> new LinkedHashMap<>())
                .computeIfAbsent(other, V2TIMConversation::new);
    }
}
