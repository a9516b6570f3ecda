/*
 * Drives the one-to-one chat page end to end against in-process IM clients and the fake backend.
 * It covers text and truth-game messages both ways, follow and block through confirm dialogs,
 * resending, phone binding, the recharge entry and the assistant chat. Each test opens
 * ImChatFragment in a sub page, either through the app's router or with a ChatInfo argument, and
 * reads what the peer received through a listener-filled list. A live room component registered
 * for every test records the kpm parameter of each call, so room-side effects can be checked
 * without entering a room.
 */
package com.ixsatra.iu.message;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.base.SubPageActivity;
import com.ixsatra.iu.common.utils.constants.ComponentKeys;
import com.ixsatra.iu.common.utils.router.UserRouter;
import com.ixsatra.iu.message.model.entity.TruthQuestionEntity;
import com.ixsatra.iu.message.model.entity.UserMessageEntity;
import com.ixsatra.iu.message.ui.ChatViewModel;
import com.ixsatra.iu.message.ui.ImChatFragment;
import com.ixsatra.iu.user.ui.activity.FeedBackActivity;
import com.ixsatra.signin.BindPhoneActivity;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ImChatTest extends MessageTestBase {
    /**
     * Filled by recorder with each call's kpmKey value, in call order; each test gets a fresh
     * list.
     */
    private final List<String> roomCalls = new ArrayList<>();
    private final IComponent room = recorder(ComponentKeys.liveRoomComponentKey, roomCalls);

    @Before
    public void setUp() {
        signIn(8, "13800000001", 0);
        CC.registerComponent(room);
    }

    @After
    public void unregister() {
        CC.unregisterComponent(room);
        // The notice flag is static, so a test that set it must not leave it set for the next
        // test.
        AppConfig.chatFromNotice = false;
    }

    @Test
    public void showsTheUserCardSendsTextBothWaysAndPlaysTruth() {
        // Signed in before any send; the resend test calls this only after its send has failed.
        appSignIn();
        V2TIMManager peer = imClient("20001", "阿杰");
        List<V2TIMMessage> peerGot = received(peer);
        UserRouter.toChat(20001, "阿杰");
        SubPageActivity page = startedPage();
        waitFor(() -> text(page, R.id.tv_nickname).equals("阿杰"));

        ChatLayout chat = page.findViewById(R.id.im_chat_layout);
        // Whitespace-only text never reaches the peer.
        send(chat, "   ");
        assertTrue(peerGot.isEmpty());
        send(chat, "你好");
        assertEquals("你好", peerGot.get(0).getTextElem().getText());
        // The warning tip stays hidden after a successful send.
        assertEquals(View.GONE, page.findViewById(R.id.chat_waring_tip).getVisibility());
        peer.sendC2CTextMessage("你好呀", "10001", null);
        MessageListAdapter rows = (MessageListAdapter) chat.getMessageLayout().getAdapter();
        // After one sent and one received message, the list holds three rows, with the reply last
        // at index 2.
        assertEquals(3, rows.getItemCount());
        assertEquals("你好呀", rows.getItem(2).getExtra());

        Fragment fragment = page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The key belongs to this fragment's view model, so the bus entry read next is the one
        // this chat fills.
        String question = new ViewModelProvider(fragment).get(ChatViewModel.class).truthQuestionKey;
        // The truth button is tapped only after a question has been loaded onto the bus.
        waitFor(() -> EventBus.get().with(question, TruthQuestionEntity.class).getValue() != null);
        withText(chat.getInputLayout(), "真心话").performClick();
        assertEquals(4, custom(peerGot.get(1)).get("type").getAsInt());
        // A second tap adds no message for the peer.
        withText(chat.getInputLayout(), "真心话").performClick();
        assertEquals(2, peerGot.size());
        // A type 4 custom message carrying a question plays the peer's side of the game.
        peer.messageManager.sendMessage(peer.messageManager.createCustomMessage(
                "{\"type\":4,\"question\":\"你心里有喜欢的人吗？\"}".getBytes(StandardCharsets.UTF_8)), "10001", null);
        layout(chat.getMessageLayout());
        clearTapFilter();
        ArrayList<View> asked = new ArrayList<>();
        // Collects every view showing the question text and taps the last match, which opens the
        // answer dialog.
        chat.getMessageLayout().findViewsWithText(asked, "[真心话] 你心里有喜欢的人吗？", View.FIND_VIEWS_WITH_TEXT);
        asked.get(asked.size() - 1).performClick();
        Dialog answer = ShadowDialog.getLatestDialog();
        ((EditText) answer.findViewById(R.id.et_truth_answer)).setText("有");
        answer.findViewById(R.id.tv_truth_send).performClick();
        // The answer goes back to the peer as a custom message with an answer field.
        assertEquals("有", custom(peerGot.get(2)).get("answer").getAsString());
    }

    @Test
    public void followsAndBlocksAndUnblocksOnlyAfterTheConfirmAndSendsTheChatsOwnMessageOnce() {
        appSignIn();
        List<V2TIMMessage> peerGot = received(imClient("20002", "小雨"));
        Bundle args = new Bundle();
        // chatMsg is a message the chat sends by itself once opened; the final checks see it
        // delivered exactly once, even after the block and unblock.
        args.putSerializable("chatInfo", new Gson().fromJson("{\"type\":1,\"id\":\"20002\",\"chatName\":\"小雨\",\"chatMsg\":\"你好\"}", ChatInfo.class));
        SubPageActivity page = openPage(ImChatFragment.class, args);
        waitFor(() -> text(page, R.id.tv_nickname).equals("小雨"));
        Fragment fragment = page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        EventBus.BusLiveData<UserMessageEntity> card = EventBus.get().with(new ViewModelProvider(fragment).get(ChatViewModel.class).userMessageKey, UserMessageEntity.class);

        // Cancelling the block dialog must leave the backend unchanged, which the check after the
        // follow confirms.
        menuItem(page, "拉黑").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_cancel).performClick();
        page.findViewById(R.id.tv_follow).performClick();
        waitFor(() -> page.findViewById(R.id.tv_follow).getVisibility() == View.GONE);
        assertTrue(related("follows"));
        assertFalse(related("blacks"));

        menuItem(page, "拉黑").performClick();
        confirm();
        // Block takes effect only after confirm; the menu then offers unblock, and the card's
        // is_black flag follows.
        waitFor(() -> related("blacks") && menuItem(page, "取消拉黑") != null);
        waitFor(() -> card.getValue().getUser().getIs_black() == 1);

        menuItem(page, "取消拉黑").performClick();
        confirm();
        waitFor(() -> !related("blacks") && card.getValue().getUser().getIs_black() == 0);
        // Only the chat's own opening message reached the peer.
        assertEquals(1, peerGot.size());
        assertEquals("你好", peerGot.get(0).getTextElem().getText());
    }

    @Test
    public void aChatOpenedWithoutItsInfoFinishesAndClosesCleanly() {
        SubPageActivity page = openPage(ImChatFragment.class, new Bundle());
        // Without a chatInfo argument the page finishes during setup, and closePages must still
        // tear it down without error.
        assertTrue(page.isFinishing());
        closePages();
    }

    @Test
    public void resendsAFailedMessageAfterTheConfirm() {
        V2TIMManager peer = imClient("20001", "阿杰");
        List<V2TIMMessage> peerGot = received(peer);
        SubPageActivity page = openChat("20001", "阿杰");
        ChatLayout chat = page.findViewById(R.id.im_chat_layout);
        // Sent before appSignIn, so the send fails and the row shows the "!" retry marker.
        send(chat, "在吗");
        layout(chat.getMessageLayout());
        withText(chat.getMessageLayout(), "!").performClick();
        // A confirm dialog asks before resending.
        assertEquals("确定重发此消息吗？", message());

        appSignIn();
        confirm();
        // One second of virtual time lets the resend finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("在吗", peerGot.get(0).getTextElem().getText());
        assertEquals(2, chat.getMessageLayout().getAdapter().getItemCount());
    }

    @Test
    public void asksToBindAPhoneBeforeSendingAndTheSignInPageBindsIt() {
        JsonObject me = backend.state().getAsJsonArray("users").get(0).getAsJsonObject();
        // A blank phone on the first backend user makes sending ask for a phone binding first.
        me.addProperty("phone", "");
        appSignIn();
        List<V2TIMMessage> peerGot = received(imClient("20001", "阿杰"));
        SubPageActivity page = openChat("20001", "阿杰");
        send(page.findViewById(R.id.im_chat_layout), "你好");
        assertTrue(peerGot.isEmpty());
        assertEquals("为了账号安全，请先验证手机号", message());
        confirm();

        // Confirm starts the bind page, which is built here from the started intent.
        Activity bind = Robolectric.buildActivity(BindPhoneActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The form's first child is the number input and its second the submit button, found by
        // position.
        ViewGroup form = (ViewGroup) ((ViewGroup) bind.findViewById(android.R.id.content)).getChildAt(0);
        // Submitting with no number shows a toast and does not finish the page.
        form.getChildAt(1).performClick();
        waitFor(() -> "请输入手机号".equals(toast()));
        ((EditText) form.getChildAt(0)).setText("13900000009");
        form.getChildAt(1).performClick();
        waitFor(bind::isFinishing);
        // The bound number is written both to the app's user info and to the backend record.
        assertEquals("13900000009", AppConfig.getUserInfo().getPhone());
        assertEquals("13900000009", me.get("phone").getAsString());
        send(page.findViewById(R.id.im_chat_layout), "你好");
        assertEquals("你好", peerGot.get(0).getTextElem().getText());
    }

    @Test
    public void showsTheRechargeEntranceAsThePayStateSays() {
        SubPageActivity page = openChat("20001", "阿杰");
        // While unpaid, the entry shows; tapping it calls the live room component with
        // show_first_charge.
        waitFor(() -> page.findViewById(R.id.ll_go_recharge).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.ll_go_recharge).performClick();
        assertEquals(List.of("show_first_charge"), roomCalls);

        // Marks 10001 as paid in the backend before the second chat opens.
        backend.state().getAsJsonObject("chat_pay").getAsJsonArray("paid").add(10001);
        SubPageActivity paid = openChat("20002", "小雨");
        waitFor(() -> text(paid, R.id.tv_nickname).equals("小雨"));
        // Idles a further half second so that a late visibility change would happen before the
        // hidden state is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, paid.findViewById(R.id.ll_go_recharge).getVisibility());
    }

    @Test
    public void theAssistantHasNoCardNorMenuButFeedbackAndANoticeChatGoesBackToTheRoomOnce() {
        // 10000 is the assistant: no user card, no right-side menu, and a feedback link.
        SubPageActivity page = openChat("10000", "小助手");
        assertEquals(View.GONE, page.findViewById(R.id.cl_user_card).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_iubar_right_btn).getVisibility());
        page.findViewById(R.id.tv_assistant_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        closePages();
        // With the notice flag set, closing the first chat calls the room component once with the
        // float view flag; closing the next chat adds nothing, since the flag has been cleared.
        AppConfig.chatFromNotice = true;
        openChat("20001", "阿杰");
        closePages();
        openChat("20002", "小雨");
        closePages();
        assertEquals(List.of(ComponentKeys.floatViewEnterFlag), roomCalls);
        assertFalse(AppConfig.chatFromNotice);
    }

    private static IComponent recorder(String name, List<String> calls) {
        return new IComponent() {
            public String getName() { return name; }
            // Records the kpmKey parameter of each call and returns false.
            public boolean onCall(CC cc) { calls.add(cc.getParamItem(ComponentKeys.kpmKey)); return false; }
        };
    }

    private static SubPageActivity openChat(String uid, String name) {
        ChatInfo info = new ChatInfo();
        // Type 1, as in the JSON-built ChatInfo of the follow test.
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
            // Only new-message callbacks are recorded, appended in arrival order.
            public void onRecvNewMessage(V2TIMMessage msg) { got.add(msg); }
        });
        return got;
    }

    private static void send(ChatLayout chat, String text) {
        // Sets the input's text, then taps the control labelled with the send text.
        chat.getInputLayout().getInputText().setText(text);
        withText(chat.getInputLayout(), "发送").performClick();
    }

    private static View menuItem(SubPageActivity page, String name) {
        // Opens the right-side menu and returns the parent of the view holding the named text, or
        // null when no item has it, which lets callers wait for an item to appear.
        clearTapFilter();
        page.findViewById(R.id.iv_iubar_right_btn).performClick(); // the "更多" text the user taps
        // The popup's content is the menu list, laid out so that its rows exist.
        RecyclerView menu = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        layout(menu);
        View item = withText(menu, name);
        return item == null ? null : (View) item.getParent();
    }

    private static boolean related(String list) {
        // Relations are stored as [from, to] pairs; this checks only 10001 to 20002.
        return backend.state().getAsJsonArray(list).contains(JsonParser.parseString("[10001, 20002]"));
    }

    private static String text(SubPageActivity page, int id) { return ((TextView) page.findViewById(id)).getText().toString(); }

    private static String message() { return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_message)).getText().toString(); }

    private static void confirm() { ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_confirm).performClick(); }

    private static JsonObject custom(V2TIMMessage message) {
        // Custom message data is read as UTF-8 JSON.
        return JsonParser.parseString(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
