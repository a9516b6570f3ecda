package com.ixsatra.iu.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;
import com.google.gson.JsonObject;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.base.SubPageActivity;
import com.ixsatra.iu.common.utils.constants.ComponentKeys;
import com.ixsatra.iu.common.utils.router.UserRouter;
import com.ixsatra.iu.message.ui.ImChatFragment;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ImChatTest extends MessageTestBase {
    private final List<String> roomCalls = new ArrayList<>();
    private final IComponent room = new IComponent() {
        @Override
        public String getName() {
            return ComponentKeys.liveRoomComponentKey;
        }

        @Override
        public boolean onCall(CC cc) {
            roomCalls.add(cc.getParamItem(ComponentKeys.kpmKey));
            return false;
        }
    };

    @After
    public void unregister() {
        CC.unregisterComponent(room);
        AppConfig.chatFromNotice = false;
    }

    @Test
    public void showsTheUserCardAndSendsTextBothWays() {
        signIn(8, "13800000001", 0);
        imClient("10001", "小鹿");
        V2TIMManager peer = imClient("20001", "阿杰");
        List<V2TIMMessage> peerGot = received(peer);
        UserRouter.toChat(20001, "阿杰");
        SubPageActivity page = startedPage();
        assertEquals("阿杰", text(page, R.id.tv_iubar_title));
        waitFor(() -> text(page, R.id.tv_nickname).equals("阿杰"));
        assertEquals("27", text(page, R.id.tv_age_sex));
        assertEquals("北京市", text(page, R.id.tv_age_adress));
        assertEquals("周末一起打球", text(page, R.id.tv_sign));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_anchor).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_rooming).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_follow).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.chat_waring_tip).getVisibility());

        ChatLayout chat = page.findViewById(R.id.im_chat_layout);
        send(chat, "   ");
        assertTrue(peerGot.isEmpty());
        send(chat, "你好");
        assertEquals("你好", peerGot.get(0).getTextElem().getText());
        assertEquals(View.GONE, page.findViewById(R.id.chat_waring_tip).getVisibility());
        peer.sendC2CTextMessage("你好呀", "10001", null);
        MessageListAdapter rows = (MessageListAdapter) chat.getMessageLayout().getAdapter();
        assertEquals(3, rows.getItemCount());
        assertEquals("你好呀", rows.getItem(2).getExtra());
    }

    @Test
    public void followsAndBlocksAndUnblocksOnlyAfterTheConfirm() {
        signIn(8, "13800000001", 0);
        imClient("10001", "小鹿");
        SubPageActivity page = openChat("20002", "小雨");
        waitFor(() -> text(page, R.id.tv_nickname).equals("小雨"));

        menuItem(page, "拉黑").performClick();
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("拉黑后将不会收到对方发来的消息"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_cancel).performClick();
        page.findViewById(R.id.tv_follow).performClick();
        waitFor(() -> page.findViewById(R.id.tv_follow).getVisibility() == View.GONE);
        assertTrue(related("follows"));
        assertFalse(related("blacks"));

        menuItem(page, "拉黑").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_confirm).performClick();
        waitFor(() -> related("blacks") && menuItem(page, "取消拉黑") != null);

        menuItem(page, "取消拉黑").performClick();
        assertEquals("您已拉黑该用户，不可发送，是否取消拉黑", message(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_confirm).performClick();
        waitFor(() -> !related("blacks"));
    }

    @Test
    public void truthGameAsksAndAnswers() {
        signIn(8, "13800000001", 0);
        imClient("10001", "小鹿");
        V2TIMManager peer = imClient("20001", "阿杰");
        List<V2TIMMessage> peerGot = received(peer);
        SubPageActivity page = openChat("20001", "阿杰");
        ChatLayout chat = page.findViewById(R.id.im_chat_layout);
        waitFor(() -> text(page, R.id.tv_nickname).equals("阿杰"));

        withText(chat.getInputLayout(), "真心话").performClick();
        assertEquals(4, custom(peerGot.get(0)).get("type").getAsInt());
        assertEquals("你最近一次哭是因为什么？", custom(peerGot.get(0)).get("question").getAsString());
        withText(chat.getInputLayout(), "真心话").performClick();
        assertEquals(1, peerGot.size());

        V2TIMMessage question = peer.messageManager.createCustomMessage(
                "{\"type\":4,\"question\":\"你心里有喜欢的人吗？\"}".getBytes(StandardCharsets.UTF_8));
        peer.messageManager.sendMessage(question, "10001", null);
        RecyclerView rows = chat.getMessageLayout();
        layout(rows);
        withText(rows, "[真心话] 你心里有喜欢的人吗？").performClick();
        Dialog answer = ShadowDialog.getLatestDialog();
        ((EditText) answer.findViewById(R.id.et_truth_answer)).setText("有");
        answer.findViewById(R.id.tv_truth_send).performClick();
        assertEquals(5, custom(peerGot.get(1)).get("type").getAsInt());
        assertEquals("有", custom(peerGot.get(1)).get("answer").getAsString());
        waitFor(() -> {
            withText(chat.getInputLayout(), "真心话").performClick();
            return peerGot.size() == 3;
        });
    }

    @Test
    public void resendsAFailedMessageAfterTheConfirm() {
        signIn(8, "13800000001", 0);
        V2TIMManager peer = imClient("20001", "阿杰");
        List<V2TIMMessage> peerGot = received(peer);
        SubPageActivity page = openChat("20001", "阿杰");
        ChatLayout chat = page.findViewById(R.id.im_chat_layout);
        send(chat, "在吗");
        MessageListAdapter rows = (MessageListAdapter) chat.getMessageLayout().getAdapter();
        assertEquals(3, rows.getItemCount());
        layout(chat.getMessageLayout());
        withText(chat.getMessageLayout(), "!").performClick();
        assertEquals("确定重发此消息吗？", message(ShadowDialog.getLatestDialog()));

        imClient("10001", "小鹿");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("在吗", peerGot.get(0).getTextElem().getText());
        assertEquals(2, rows.getItemCount());
    }

    @Test
    public void asksToBindAPhoneBeforeSending() {
        signIn(8, "", 0);
        imClient("10001", "小鹿");
        List<V2TIMMessage> peerGot = received(imClient("20001", "阿杰"));
        List<String> userCalls = new ArrayList<>();
        IComponent user = new IComponent() {
            @Override
            public String getName() {
                return ComponentKeys.userComponentKey;
            }

            @Override
            public boolean onCall(CC cc) {
                userCalls.add(cc.getParamItem(ComponentKeys.kpmKey));
                return false;
            }
        };
        CC.registerComponent(user);
        try {
            SubPageActivity page = openChat("20001", "阿杰");
            send(page.findViewById(R.id.im_chat_layout), "你好");
            assertTrue(peerGot.isEmpty());
            assertEquals("为了账号安全，请先验证手机号", message(ShadowDialog.getLatestDialog()));
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_confirm).performClick();
            assertEquals(List.of(ComponentKeys.jumpBindPhoneKey), userCalls);
        } finally {
            CC.unregisterComponent(user);
        }
    }

    @Test
    public void showsTheRechargeEntranceAsThePayStateSays() {
        signIn(8, "13800000001", 0);
        CC.registerComponent(room);
        SubPageActivity page = openChat("20001", "阿杰");
        waitFor(() -> page.findViewById(R.id.ll_go_recharge).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.ll_go_recharge).performClick();
        assertEquals(List.of("show_first_charge"), roomCalls);

        backend.state().getAsJsonObject("chat_pay").getAsJsonArray("paid").add(10001);
        SubPageActivity paid = openChat("20002", "小雨");
        waitFor(() -> text(paid, R.id.tv_nickname).equals("小雨"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, paid.findViewById(R.id.ll_go_recharge).getVisibility());
    }

    @Test
    public void theAssistantHasNoCardNorMenu() {
        signIn(8, "13800000001", 0);
        SubPageActivity page = openChat("10000", "小助手");
        assertEquals(View.GONE, page.findViewById(R.id.cl_user_card).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_iubar_right_btn).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_assistant_feedback).getVisibility());
    }

    @Test
    public void goesBackToTheRoomOnceAfterAChatOpenedFromANotice() {
        signIn(8, "13800000001", 0);
        CC.registerComponent(room);
        AppConfig.chatFromNotice = true;
        openChat("20001", "阿杰");
        closePages();
        openChat("20002", "小雨");
        closePages();
        assertEquals(List.of(ComponentKeys.floatViewEnterFlag), roomCalls);
        assertFalse(AppConfig.chatFromNotice);
    }

    private static SubPageActivity openChat(String uid, String name) {
        ChatInfo info = new ChatInfo();
        info.setType(1);
        info.setId(uid);
        info.setChatName(name);
        Bundle args = new Bundle();
        args.putSerializable("chatInfo", info);
        return openPage(ImChatFragment.class, args);
    }

    private static List<V2TIMMessage> received(V2TIMManager client) {
        List<V2TIMMessage> got = new ArrayList<>();
        client.messageManager.addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                got.add(msg);
            }
        });
        return got;
    }

    private static void send(ChatLayout chat, String text) {
        chat.getInputLayout().getInputText().setText(text);
        withText(chat.getInputLayout(), "发送").performClick();
    }

    private static View menuItem(SubPageActivity page, String name) {
        clearTapFilter();
        page.findViewById(R.id.ll_iubar_right_btn).performClick();
        RecyclerView menu = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        layout(menu);
        View item = withText(menu, name);
        return item == null ? null : (View) item.getParent();
    }

    /** Whether 10001 follows or blocks 20002 on the server. */
    private static boolean related(String list) {
        for (com.google.gson.JsonElement pair : backend.state().getAsJsonArray(list)) {
            if (pair.getAsJsonArray().get(0).getAsLong() == 10001 && pair.getAsJsonArray().get(1).getAsLong() == 20002) return true;
        }
        return false;
    }

    private static String text(SubPageActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_tips_message)).getText().toString();
    }

    private static JsonObject custom(V2TIMMessage message) {
        return com.google.gson.JsonParser.parseString(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
