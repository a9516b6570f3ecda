/* Stand-in for the Tencent IM SDK's conversation manager (see V2TIMManager). */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class V2TIMConversationManager {
    private final V2TIMManager client;

    V2TIMConversationManager(V2TIMManager client) {
        this.client = client;
    }

    /** The logged-in user's conversations that hold messages, latest first. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<List<V2TIMConversation>> callback) {
        // nextSeq is ignored and no next cursor is handed back, so every call gives the first
        // count conversations, unlike the SDK, which pages on from nextSeq.
        List<V2TIMConversation> list = new ArrayList<>();
        synchronized (V2TIMManager.class) {
            Map<String, V2TIMConversation> own = V2TIMManager.conversations.get(client.loginUser);
            if (own != null) {
                for (V2TIMConversation conversation : own.values()) {
                    if (conversation.getLastMessage() != null) list.add(conversation);
                }
            }
        }
        list.sort((a, b) -> Long.compare(b.getLastMessage().getTimestamp(), a.getLastMessage().getTimestamp()));
        callback.onSuccess(list.subList(0, Math.min(count, list.size())));
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        synchronized (V2TIMManager.class) {
            Map<String, V2TIMConversation> own = V2TIMManager.conversations.get(client.loginUser);
            if (own != null) own.remove(conversationID.substring("c2c_".length()));
        }
        if (callback != null) callback.onSuccess();
    }
}
