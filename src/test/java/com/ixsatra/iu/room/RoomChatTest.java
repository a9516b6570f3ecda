package com.ixsatra.iu.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.inline.DpUtils;
import com.ixsatra.iu.message.ui.LikeMeListFragment;
import com.ixsatra.iu.room.ui.ChatMsgActivity;
import com.ixsatra.iu.room.ui.FirstChargeActivity;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.umeng.Platform;
import com.ixsatra.iu.pb.SocketUser;
import com.ixsatra.iu.room.model.entity.MicInfoEntity;
import com.ixsatra.iu.room.ui.RoomManager;
import com.ixsatra.iu.room.util.RoomEventKeys;
import com.ixsatra.iu.common.model.entity.UserEntity;
import com.ixsatra.iu.common.utils.RoomLauncher;
import com.ixsatra.iu.common.utils.track.TrackConstants;
import com.ixsatra.iu.room.ui.ChatInputActivity;
import com.ixsatra.iu.room.ui.RoomActivity;
import com.ixsatra.iu.room.util.RoomUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** The voice room's chat, the events its socket brings and the content page's actions, with user 10003 as another client in the room. */
public class RoomChatTest extends AppTestBase {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private WebSocket other;

    @After
    public void leave() {
        RoomUtils.exitRoom();
        if (other != null) other.close(1000, null);
        screens.forEach(screen -> screen.pause().stop().destroy());
    }

    private WebSocket join(String rid, String token, List<String> received) {
        return new OkHttpClient().newWebSocket(new Request.Builder()
                .url(backend.url().replace("http", "ws") + "v1/room/socket?rid=" + rid).header("token", token).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        received.add(text);
                    }
                });
    }

    /** User 10003 joins the room's chat; then user 10001 enters the room the way the hall does. */
    private RoomActivity enterWithOther(String rid) {
        other = join(rid, "token-10003", seen);
        waitFor(() -> !seen.isEmpty());
        RoomLauncher.enterRoom(app, rid, TrackConstants.ROOM_SOURCE_HALL);
        RoomActivity room = show(RoomActivity.class);
        waitFor(() -> seen.stream().anyMatch(m -> m.contains("\"uid\":10001")));
        return room;
    }

    /** User 10003 sends a socket message of the type, e.g. send(19, "\"content\":\"hi\""). */
    private void send(int type, String data) {
        send(other, type, data);
    }

    private void send(WebSocket from, int type, String data) {
        from.send("{\"type\":" + type + ",\"data\":{" + data + "}}");
    }

    private <T extends Activity> T show(Class<T> type) {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static String lastLine(RoomActivity room) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        RecyclerView chat = room.findViewById(R.id.rv_chat);
        RecyclerView.ViewHolder last = chat.findViewHolderForAdapterPosition(chat.getAdapter().getItemCount() - 1);
        return last == null ? "" : ((TextView) last.itemView).getText().toString();
    }

    private ChatInputActivity openInput(RoomActivity room) {
        room.findViewById(R.id.tv_chat_input).performClick();
        return show(ChatInputActivity.class);
    }

    @Test
    public void aLineTypedInTheChatInputReachesEveryClientInTheRoomAndItsChatList() {
        signIn(8, "13800000001", 0);
        RoomActivity room = enterWithOther("1002");
        ChatInputActivity input = openInput(room);
        EditText text = input.findViewById(R.id.et_input_chat_msg);
        input.findViewById(R.id.tv_send_msg).performClick();
        assertEquals("请输入聊天内容", toast());
        assertFalse(input.isFinishing());

        input.findViewById(R.id.iv_emoj).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, input.findViewById(R.id.ll_emoj).getVisibility());
        text.setText("大家好");
        text.setSelection(2);
        RecyclerView emojis = input.findViewById(R.id.rv_emoj);
        emojis.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("大家😀好", text.getText().toString());
        text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(input.isFinishing());
        waitFor(() -> seen.stream().anyMatch(m -> m.contains("\"content\":\"大家😀好\"")));
        waitFor(() -> lastLine(room).equals("小鹿：大家😀好"));

        send(19, "\"content\":\"欢迎\"");
        waitFor(() -> lastLine(room).equals("阿木：欢迎"));

        input = openInput(room);
        ((EditText) input.findViewById(R.id.et_input_chat_msg)).setText("还没写完");
        input.findViewById(R.id.ll_content).performClick();
        input = openInput(room);
        assertEquals("还没写完", ((EditText) input.findViewById(R.id.et_input_chat_msg)).getText().toString());

        RecyclerView quick = input.findViewById(R.id.rv_chat_bottom);
        assertEquals(2, quick.getAdapter().getItemCount());
        quick.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> seen.stream().anyMatch(m -> m.contains("\"content\":\"主持人好\"")));
        input = openInput(room);
        ((RecyclerView) input.findViewById(R.id.rv_chat_bottom)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("您的操作过快，请稍后再试", toast());

        send(15, "\"mod\":2");
        waitFor(() -> RoomManager.getInstance().getRoomInfo().getChat_type() == 2);
        ((EditText) input.findViewById(R.id.et_input_chat_msg)).setText("还能说吗");
        input.findViewById(R.id.tv_send_msg).performClick();
        assertEquals("主持人关闭了公聊噢", toast());
    }

    /** Events from the socket: mic seats, gift heat, free mic, topic, song, the user's wallet and level, the room closing. */
    @Test
    public void theSocketsRoomEventsChangeTheRoom() {
        UserEntity me = signIn(8, "13800000001", 0);
        RoomActivity room = enterWithOther("1002");
        send(6, "\"micId\":0");
        waitFor(() -> RoomUtils.isCompereUid(10003));
        send(11, "");
        waitFor(() -> !RoomUtils.isCompereUid(10003));
        send(21, "\"room\":{\"hot\":88}");
        waitFor(() -> text(room, R.id.tv_room_heat).equals("热度 88"));
        send(26, "\"allowMic\":1");
        waitFor(() -> "房间已开启自由上麦~".equals(toast()));
        send(16, "\"title\":\"今晚唱歌\"");
        waitFor(() -> text(room, R.id.tv_room_title).equals("今晚唱歌"));
        send(-101, "\"songName\":\"晴天\"");
        waitFor(() -> text(room, R.id.tv_room_music).equals("晴天"));

        WebSocket myOtherDevice = join("1002", "token-10001", new ArrayList<>());
        send(myOtherDevice, 20, "\"timestamp\":" + System.currentTimeMillis() + ",\"money\":500,\"tokencoin\":3");
        waitFor(() -> me.getMoney() == 500);
        send(myOtherDevice, 29, "\"type\":1,\"wealthLevel\":9");
        waitFor(() -> me.getWealth_level() == 9);
        myOtherDevice.close(1000, null);
        send(28, "");
        waitFor(room::isFinishing);
        assertEquals("房间已关闭", toast());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RecyclerView dialogList() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_list);
    }

    private static String row(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString();
    }

    /** Follow, share, online users, a song, welcome and award words, the gift panel and the chat mode, as the page's widgets ask for them. */
    @Test
    public void theContentPagesActionsReachTheBackendAndTheRoom() {
        signIn(8, "13800000001", 0);
        RoomActivity room = enterWithOther("1002");
        assertEquals("关注TA", text(room, R.id.tv_follow_owner));
        room.findViewById(R.id.tv_follow_owner).performClick();
        waitFor(() -> text(room, R.id.tv_follow_owner).equals("已关注"));
        assertTrue(backend.state().getAsJsonArray("follows").toString().contains("[10001,10003]"));

        EventBus.get().post(RoomEventKeys.roomShareEvent, Platform.WEIXIN);
        waitFor(() -> backend.state().has("shares"));
        assertEquals("分享成功", toast());
        assertEquals("1002", backend.state().getAsJsonArray("shares").get(0).getAsJsonObject().get("rid").getAsString());

        room.findViewById(R.id.tv_online_num).performClick();
        waitFor(() -> dialogList().getAdapter().getItemCount() == 2);
        assertEquals("阿木", row(dialogList(), 0));

        EventBus.get().post(RoomEventKeys.musicShow, true);
        waitFor(() -> dialogList().getAdapter().getItemCount() == 2);
        dialogList().findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> backend.state().has("songs"));
        assertEquals("稻香", text(room, R.id.tv_room_music));

        EventBus.get().post(RoomEventKeys.welcomeArrive, new Gson().fromJson("{\"uid\":10003,\"nick\":\"阿木\"}", SocketUser.class));
        assertEquals("阿木：欢迎来到房间，一起聊聊吧~", lastLine(room));
        EventBus.get().post(RoomEventKeys.chatInputOpen, "主持人好棒");
        shadowOf(Looper.getMainLooper()).idle();
        room.findViewById(R.id.ll_award_word).performClick();
        assertEquals("小鹿：主持人好棒", lastLine(room));
        assertEquals(View.GONE, room.findViewById(R.id.ll_award_word).getVisibility());

        room.findViewById(R.id.tv_room_gift).performClick();
        waitFor(() -> dialogList().getAdapter().getItemCount() == 2);
        assertEquals("送礼（钻石 0）", dialogTitle());
        assertEquals("跑车 5200钻石", row(dialogList(), 1));
        MicInfoEntity mic = new MicInfoEntity();
        mic.setNickname("阿木");
        EventBus.get().post(RoomEventKeys.microSeat, mic);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("送给阿木（钻石 0）", dialogTitle());

        EventBus.get().post(RoomEventKeys.rechargeDialogShowEvent, true);
        assertEquals("公聊开启（当前）", row(dialogList(), 0));
        dialogList().findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> seen.stream().anyMatch(m -> m.equals("{\"type\":15,\"data\":{\"mod\":2}}")));
        waitFor(() -> RoomManager.getInstance().getRoomInfo().getChat_type() == 2);
    }

    @Test
    public void theMessagePageHoldsTheConversationList() {
        signIn(8, "13800000001", 0);
        ActivityController<ChatMsgActivity> page = Robolectric.buildActivity(ChatMsgActivity.class, ChatMsgActivity.newInstance(app)).setup();
        assertTrue(page.get().getSupportFragmentManager().findFragmentById(R.id.fl_msg_content) instanceof LikeMeListFragment);
        assertTrue(AppConfig.isChatMsgPageOpen);
        page.pause().stop().destroy();
        assertFalse(AppConfig.isChatMsgPageOpen);
    }

    private static final String GIFT = "\"gift\":{\"gid\":1,\"name\":\"玫瑰\",\"quantity\":3,\"totalPrice\":30}";

    /** Gift and game banners run one at a time, the rest wait in turn; the banner's love icon drags up and down and taps. */
    @Test
    public void runwayBannersQueueWhileOneRuns() {
        signIn(8, "13800000001", 0);
        RoomActivity room = enterWithOther("1002");
        TextView runway = room.findViewById(R.id.tvGiftContent);
        List<String> shown = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        runway.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
                times.add(SystemClock.uptimeMillis());
            }

            public void afterTextChanged(android.text.Editable s) {
            }
        });
        send(25, "\"type\":1,\"giftSend\":{\"fromUser\":{\"nick\":\"阿木\"},\"toUser\":[{\"nick\":\"小鹿\"}]," + GIFT + "}");
        send(25, "\"type\":1,\"giftSend\":{\"fromUser\":{\"nick\":\"阿木\"},\"toUser\":[{\"nick\":\"小鹿\"},{\"nick\":\"阿月\"}]," + GIFT + "}");
        send(25, "\"type\":1,\"giftSend\":{\"fromUser\":{\"nick\":\"阿木\"},\"toUser\":[{\"nick\":\"小鹿\"},{\"nick\":\"阿月\"}],\"isAll\":1," + GIFT + "}");
        send(25, "\"type\":2,\"game\":{\"fromUser\":{\"nick\":\"阿木\"},\"game\":{\"name\":\"摇骰子\"}," + GIFT + "}");
        waitFor(() -> shown.size() == 4);
        assertEquals(List.of("阿木 送给 小鹿 3个玫瑰", "阿木 一起送给 小鹿,阿月 3个玫瑰", "阿木 送给全麦 3个玫瑰", "阿木 在摇骰子中赢得3个玫瑰"), shown);
        for (int i = 1; i < 4; i++) {
            assertTrue(times.get(i) - times.get(i - 1) >= 8400);
        }

        View love = room.findViewById(R.id.ivLove);
        boolean[] tapped = {false};
        love.setOnClickListener(v -> tapped[0] = true);
        long t = SystemClock.uptimeMillis();
        love.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 300, 0));
        love.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5, 400, 0));
        love.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, 400, 0));
        assertEquals(400 - DpUtils.dp2px(25), ((ViewGroup.MarginLayoutParams) love.getLayoutParams()).topMargin);
        assertFalse(tapped[0]);
        love.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_DOWN, 5, 400, 0));
        love.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 6, 401, 0));
        assertTrue(tapped[0]);
    }

    /** A confession shows with its protection countdown; the next waits until the shown one has left. */
    @Test
    public void confessionsQueueOnTheLoveBanner() {
        signIn(8, "13800000001", 0);
        RoomActivity room = enterWithOther("1002");
        waitFor(() -> room.findViewById(R.id.ll_welfare_red_pack_view).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (String to : new String[]{"小鹿", "阿月"}) {
            send(36, "\"fromUser\":{\"nickname\":\"阿木\"},\"toUser\":{\"nickname\":\"" + to + "\"},\"content\":\"在一起\"," + GIFT);
            waitFor(() -> text(room, R.id.tvLoveTips).equals("恭喜阿木告白" + to + "送3个玫瑰[gift]"));
            assertEquals(View.VISIBLE, room.findViewById(R.id.ivLove).getVisibility());
            assertEquals("告白语录～“在一起”", text(room, R.id.tvLoveContent));
            assertTrue(text(room, R.id.tvTime).matches("保护:1[0-8]\\ds"));
        }
    }

    /** With an empty wallet a user who never paid is led to the first charge, one who paid to the recharge prompt. */
    @Test
    public void anEmptyWalletLeadsToTheFirstChargeUntilTheUserHasPaid() {
        signIn(8, "13800000001", 0);
        enterWithOther("1002");
        EventBus.get().post(RoomEventKeys.is_empty_wallent_event, false);
        show(FirstChargeActivity.class);
        RoomUtils.exitRoom();
        backend.state().getAsJsonObject("chat_pay").getAsJsonArray("paid").add(10001);
        RoomLauncher.enterRoom(app, "1002", TrackConstants.ROOM_SOURCE_HALL);
        RoomActivity room = show(RoomActivity.class);
        waitFor(() -> text(room, R.id.tv_room_title).equals("一起唱歌"));
        EventBus.get().post(RoomEventKeys.is_empty_wallent_event, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("钻石不足，是否前往充值？", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.ixsatra.iu.common.R.id.tv_tips_message)).getText().toString());
    }

    /** Lets the chat list's refresh tick (every 500 ms) run. */
    private static boolean ticked() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return true;
    }

    /** A reader who scrolled up keeps the place: new lines are counted on the tip, whose tap goes back to the end. */
    @Test
    public void newLinesWhileScrolledUpShowTheUnreadTip() {
        signIn(8, "13800000001", 0);
        RoomActivity room = enterWithOther("1002");
        RecyclerView chat = room.findViewById(R.id.rv_chat);
        for (int i = 0; i < 30; i++) {
            send(19, "\"content\":\"第" + i + "句\"");
        }
        waitFor(() -> lastLine(room).equals("阿木：第29句"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        chat.stopScroll();
        chat.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView tip = room.findViewById(R.id.tv_unread_tips);
        send(16, "\"title\":\"新话题\"");
        waitFor(() -> ticked() && tip.getVisibility() == View.VISIBLE && tip.getText().toString().equals("1条未读消息"));
        send(16, "\"title\":\"又一个话题\"");
        waitFor(() -> ticked() && tip.getText().toString().equals("2条未读消息"));
        tip.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals("房间话题：又一个话题", lastLine(room));
    }

    @Test
    public void aRoomsRedPackOpensOncePerUser() {
        signIn(8, "13800000001", 0);
        RoomActivity room = enterWithOther("1002");
        View pack = room.findViewById(R.id.ll_welfare_red_pack_view);
        waitFor(() -> pack.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, room.findViewById(R.id.ll_truth_pack_view).getVisibility());
        pack.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("阿木的红包", dialogTitle());
        dialogList().findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> pack.getVisibility() == View.GONE);
        assertEquals("rp-1", backend.state().getAsJsonArray("grabs").get(0).getAsJsonObject().get("rp_id").getAsString());
    }
}
