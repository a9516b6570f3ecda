/*
 * Stand-in for the Tencent IM UI kit (project-customised): the conversations. The "new" ones (who
 * liked me) are those the other user started and the signed-in user has not answered yet.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class ConversationManagerKit {
    public interface UpdateConversion {
        void updateMessage(List<ConversationInfo> sender);
    }

    private static final ConversationManagerKit instance = new ConversationManagerKit();

    public static ConversationManagerKit getInstance() {
        return instance;
    }

    private List<V2TIMConversation> newConversations() {
        List<V2TIMConversation> found = new ArrayList<>();
        V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<List<V2TIMConversation>>() {
            @Override
            public void onSuccess(List<V2TIMConversation> list) {
                for (V2TIMConversation conversation : list) {
                    boolean answered = false;
                    for (V2TIMMessage message : conversation.getMessages()) {
                        answered |= message.isSelf();
                    }
                    if (!answered) found.add(conversation);
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        return found;
    }

    public void loadNewConversation(UpdateConversion callback) {
        List<ConversationInfo> list = new ArrayList<>();
        for (V2TIMConversation conversation : newConversations()) {
            list.add(new ConversationInfo(conversation.getUserID(), conversation.getShowName(),
                    MessageInfoUtil.createMessageInfo(conversation.getLastMessage())));
        }
        callback.updateMessage(list);
    }

    public void resetLikeMeUnRead() {
        for (V2TIMConversation conversation : newConversations()) {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(conversation.getUserID(), null);
        }
    }

    /** Drops the conversation (the "ignore" of the like list). */
    public void checkLoadCoversion(ConversationInfo info) {
        V2TIMManager.getConversationManager().deleteConversation("c2c_" + info.getId(), null);
    }
}
