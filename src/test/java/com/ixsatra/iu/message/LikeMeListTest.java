/*
 * Checks the list of users who liked the signed-in user 10001. Four other IM users message 10001
 * in different ways: a custom type-1 payload carrying a constellation, a face message, plain text,
 * and text that 10001 answers. The page is then opened as the app opens it and laid out. Only the
 * custom-message sender and the unanswered text sender are expected as rows, and their
 * conversations end with no unread messages while the answered one keeps its one. A row tap must
 * start a chat for that row's user, and ignoring each row in turn must leave the empty-state hint.
 */
package com.ixsatra.iu.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatra.iu.common.base.SubPageActivity;
import com.ixsatra.iu.message.ui.LikeMeListFragment;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LikeMeListTest extends MessageTestBase {

    @Test
    public void listsWhoLikedMeOpensTheirChatAndIgnoresThem() {
        V2TIMManager me = appSignIn();
        V2TIMManager liker = imClient("20001", "阿杰");
        // The row shows data.constellation from this payload in its region field, which the
        // assertion below reads.
        liker.messageManager.sendMessage(liker.messageManager.createCustomMessage(
                "{\"type\":1,\"data\":{\"constellation\":\"白羊座\"}}".getBytes(StandardCharsets.UTF_8)), "10001", null);
        V2TIMManager face = imClient("20002", "小雨");
        face.messageManager.sendMessage(face.messageManager.createFaceMessage(1, null), "10001", null);
        imClient("20003", "晴天").sendC2CTextMessage("在吗", "10001", null);
        imClient("20004", "木子").sendC2CTextMessage("你好", "10001", null);
        // Answering 20004 keeps that sender out of the list even though, like 20003, it only wrote
        // plain text.
        me.sendC2CTextMessage("你好呀", "20004", null);

        SubPageActivity page = openPage(LikeMeListFragment.class, null);
        RecyclerView list = page.findViewById(R.id.rv_like_me_list);
        // A RecyclerView creates no child rows until it is measured and laid out, so without this
        // getChildCount would be zero.
        layout(list);
        assertEquals(2, list.getChildCount());
        // Row order is not pinned, so the custom-message sender's row is found by name; the other
        // index is then the text sender.
        View likeRow = list.getChildAt(text(list.getChildAt(0), R.id.tv_like_me_name).equals("阿杰") ? 0 : 1);
        assertEquals("白羊座", text(likeRow, R.id.tv_like_me_region));
        assertEquals(0, unread(me, "20001") + unread(me, "20003"));
        assertEquals(1, unread(me, "20004"));

        list.getChildAt(1).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // SubPageActivity carries page arguments in the bundle extra "sub_page_args", and the chat
        // page's ChatInfo sits under "chatInfo" inside it.
        ChatInfo info = (ChatInfo) chat.getBundleExtra("sub_page_args").getSerializable("chatInfo");
        assertEquals(text(list.getChildAt(1), R.id.tv_like_me_name), info.getChatName());
        assertEquals(info.getChatName().equals("阿杰") ? "20001" : "20003", info.getId());

        likeRow.findViewById(R.id.tv_like_me_ignore).performClick();
        // Laid out again so the ignored row has left the children before they are counted.
        layout(list);
        assertEquals(1, list.getChildCount());
        assertEquals("晴天", text(list.getChildAt(0), R.id.tv_like_me_name));
        list.getChildAt(0).findViewById(R.id.tv_like_me_ignore).performClick();
        // No layout is needed here because ll_no_data lies outside the list.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals("还没有喜欢你的人哦", ((TextView) page.findViewById(R.id.tv_hiht)).getText().toString());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Sums the unread counts of the client's conversations with uid, fetching at most 100 from
     * index 0. The list is read right after the call, so only conversations the callback has
     * already delivered are counted; onError adds nothing, which gives 0.
     */
    private static int unread(V2TIMManager client, String uid) {
        List<V2TIMConversation> all = new ArrayList<>();
        client.conversationManager.getConversationList(0, 100, new V2TIMValueCallback<List<V2TIMConversation>>() {
            @Override
            public void onSuccess(List<V2TIMConversation> list) {
                all.addAll(list);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        int unread = 0;
        for (V2TIMConversation conversation : all) {
            if (conversation.getUserID().equals(uid)) unread += conversation.getUnreadCount();
        }
        return unread;
    }
}
