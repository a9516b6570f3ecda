/*
 * Covers room 1002 with two clients: the app, signed in as 10001, and user 10003 connected
 * straight to the backend's room socket. Socket frames are JSON of the form
 * {"type":N,"data":{...}}. The second client's frames drive room events, and every frame it
 * receives is kept in seen so tests can check what the app broadcast. enterWithOther waits until
 * each side has seen the other, and tests then act through the UI, the event bus or the socket,
 * waiting on the screen, toasts and seen together.
 */
package com.ixsatra.iu.room;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.utils.*;
import com.ixsatra.iu.common.inline.DpUtils;
import com.ixsatra.iu.message.ui.LikeMeListFragment;
import com.ixsatra.iu.room.ui.*;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.umeng.Platform;
import com.ixsatra.iu.pb.SocketUser;
import com.ixsatra.iu.room.model.entity.MicInfoEntity;
import com.ixsatra.iu.room.util.*;
import com.ixsatra.iu.common.model.entity.UserEntity;
import com.ixsatra.iu.common.utils.track.TrackConstants;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.*;

public class RoomChatTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * OkHttp's listener thread writes this list while the test thread reads it, hence a
     * copy-on-write list.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    /**
     * The second user's socket; leave closes it with the normal-closure code 1000.
     */
    private WebSocket other;
    /**
     * The signed-in user's entity; socket events are checked through its money and wealth level.
     */
    private UserEntity me;

    @After
    public void leave() {
        RoomUtils.exitRoom();
        if (other != null) other.close(1000, null);
        screens.forEach(screen -> screen.pause().stop().destroy());
    }

    private WebSocket join(String token, List<String> received) {
        return new OkHttpClient().newWebSocket(new Request.Builder()
                .url(backend.url().replace("http", "ws") + "v1/room/socket?rid=1002").header("token", token).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        received.add(text);
                    }
                });
    }

    /** Entered once the other client has seen this user come in and the room's prompt is in the chat. */
    private RoomActivity enterWithOther() {
        me = signIn(8, "13800000001", 0);
        other = join("token-10003", seen);
        // A first frame shows the socket is open, so the second user is already in the room before
        // this user enters and sees the entry.
        waitFor(() -> !seen.isEmpty());
        RoomLauncher.enterRoom(app, "1002", TrackConstants.ROOM_SOURCE_HALL);
        RoomActivity room = show(RoomActivity.class);
        // Both signs of a complete join must appear: the entry frame carrying uid 10001 and the
        // backend's room_prompt line in the chat.
        waitFor(() -> sent("\"uid\":10001") && shows(room, backend.state().get("room_prompt").getAsString()));
        return room;
    }

    private boolean sent(String part) {
        return seen.stream().anyMatch(m -> m.contains(part));
    }

    private static void send(WebSocket from, int type, String data) {
        // data is spliced in as bare JSON members; an empty string gives "data":{}.
        from.send("{\"type\":" + type + ",\"data\":{" + data + "}}");
    }

    private void send(int type, String data) {
        send(other, type, data);
    }

    private <T extends Activity> T show(Class<T> type) {
        // Activities start asynchronously; the class check fails fast when a different page
        // opened.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Advances the clock half a second and always returns true, so it can lead a waitFor condition
     * and move time forward on each poll.
     */
    private static boolean ticked() {
        idle(500);
        return true;
    }

    private static String lastLine(RoomActivity room) {
        // 600 ms of clock lets posted chat updates and scrolling run before the read. A last row
        // with no bound view reads as "".
        idle(600);
        RecyclerView chat = room.findViewById(R.id.rv_chat);
        RecyclerView.ViewHolder last = chat.findViewHolderForAdapterPosition(chat.getAdapter().getItemCount() - 1);
        return last == null ? "" : ((TextView) last.itemView).getText().toString();
    }

    private static boolean shows(RoomActivity room, String line) {
        idle(600);
        RecyclerView chat = room.findViewById(R.id.rv_chat);
        // Only rows with a bound view holder are compared, so a line scrolled out of view is not
        // found.
        for (int i = 0; i < chat.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = chat.findViewHolderForAdapterPosition(i);
            if (row != null && ((TextView) row.itemView).getText().toString().equals(line)) return true;
        }
        return false;
    }

    private static String text(Object view, int id) {
        // Works for an Activity or a Dialog; any other object fails the cast.
        View found = view instanceof Activity ? ((Activity) view).findViewById(id) : ((Dialog) view).findViewById(id);
        return ((TextView) found).getText().toString();
    }

    private static RecyclerView dialogList() {
        // Runs pending main-looper work without moving the clock, so a dialog just requested is
        // shown.
        idle(0);
        return ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_list);
    }

    private static String row(int position) {
        return ((TextView) dialogList().findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    private static String dialogTitle() {
        return text(ShadowDialog.getLatestDialog(), R.id.tv_dialog_title);
    }

    private ChatInputActivity openInput(RoomActivity room) {
        room.findViewById(R.id.tv_chat_input).performClick();
        return show(ChatInputActivity.class);
    }

    @Test
    public void aLineTypedInTheChatInputReachesEveryClientInTheRoomAndItsChatList() {
        RoomActivity room = enterWithOther();
        ChatInputActivity input = openInput(room);
        EditText text = input.findViewById(R.id.et_input_chat_msg);
        input.findViewById(R.id.tv_send_msg).performClick();
        // An empty input is refused with a toast before anything is sent.
        assertEquals("请输入聊天内容", toast());

        input.findViewById(R.id.iv_emoj).performClick();
        idle(0);
        text.setText("大家好");
        // The cursor sits between the second and third characters, so the first emoji lands there:
        // 大家好 becomes 大家😀好.
        text.setSelection(2);
        ((RecyclerView) input.findViewById(R.id.rv_emoj)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Sending through the keyboard action closes the input page. The line reaches the other
        // client and this chat list, prefixed with the sender's nickname.
        text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(input.isFinishing());
        waitFor(() -> sent("\"content\":\"大家😀好\""));
        waitFor(() -> lastLine(room).equals("小鹿：大家😀好"));

        // Type 19 is a chat line from the other user.
        send(19, "\"content\":\"欢迎\"");
        waitFor(() -> lastLine(room).equals("阿木：欢迎"));

        input = openInput(room);
        ((EditText) input.findViewById(R.id.et_input_chat_msg)).setText("还没写完");
        // Closing by tapping ll_content keeps the draft, and the next input page shows it again.
        input.findViewById(R.id.ll_content).performClick();
        input = openInput(room);
        assertEquals("还没写完", text(input, R.id.et_input_chat_msg));

        RecyclerView quick = input.findViewById(R.id.rv_chat_bottom);
        quick.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> sent("\"content\":\"主持人好\""));
        input = openInput(room);
        ((RecyclerView) input.findViewById(R.id.rv_chat_bottom)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("您的操作过快，请稍后再试", toast());

        // Type 15 with mod 2 closes public chat, after which sending is refused with a toast.
        send(15, "\"mod\":2");
        waitFor(() -> RoomManager.getInstance().getRoomInfo().getChat_type() == 2);
        ((EditText) input.findViewById(R.id.et_input_chat_msg)).setText("还能说吗");
        input.findViewById(R.id.tv_send_msg).performClick();
        assertEquals("主持人关闭了公聊噢", toast());
    }

    @Test
    public void theSocketsRoomEventsChangeTheRoom() {
        RoomActivity room = enterWithOther();
        // Type 6 puts the sender on mic 0 as compere, and type 11 takes it off.
        send(6, "\"micId\":0");
        waitFor(() -> RoomUtils.isCompereUid(10003));
        send(11, "");
        waitFor(() -> !RoomUtils.isCompereUid(10003));
        // Type 21 carries the room's new heat, shown in the heat label.
        send(21, "\"room\":{\"hot\":88}");
        waitFor(() -> text(room, R.id.tv_room_heat).equals("热度 88"));
        // Type 26 with allowMic 1 opens free mic and announces it with a toast.
        send(26, "\"allowMic\":1");
        waitFor(() -> "房间已开启自由上麦~".equals(toast()));
        // Type -101 sets the song name shown as the room's music.
        send(-101, "\"songName\":\"晴天\"");
        waitFor(() -> text(room, R.id.tv_room_music).equals("晴天"));

        // A socket with this user's own token acts as another device. Type 20 updates the money
        // and type 29 with type 1 updates the wealth level on the signed-in entity.
        WebSocket myOtherDevice = join("token-10001", new ArrayList<>());
        send(myOtherDevice, 20, "\"timestamp\":" + System.currentTimeMillis() + ",\"money\":500,\"tokencoin\":3");
        waitFor(() -> me.getMoney() == 500);
        send(myOtherDevice, 29, "\"type\":1,\"wealthLevel\":9");
        waitFor(() -> me.getWealth_level() == 9);
        myOtherDevice.close(1000, null);
        // Type 28 closes the room, which finishes the page and shows a toast.
        send(28, "");
        waitFor(room::isFinishing);
        assertEquals("房间已关闭", toast());
    }

    @Test
    public void theContentPagesActionsReachTheBackendAndTheRoom() {
        RoomActivity room = enterWithOther();
        room.findViewById(R.id.tv_follow_owner).performClick();
        // Following the owner changes the button label.
        waitFor(() -> text(room, R.id.tv_follow_owner).equals("已关注"));

        EventBus.get().post(RoomEventKeys.roomShareEvent, Platform.WEIXIN);
        // The share event reaches the backend, which records it under "shares".
        waitFor(() -> backend.state().has("shares"));
        assertEquals("分享成功", toast());

        room.findViewById(R.id.tv_online_num).performClick();
        // The online list holds two users, with the second client first.
        waitFor(() -> dialogList().getAdapter().getItemCount() == 2);
        assertEquals("阿木", row(0));

        EventBus.get().post(RoomEventKeys.musicShow, true);
        waitFor(() -> dialogList().getAdapter().getItemCount() == 2);
        // Picking the second song records it in the backend and shows its name as the room's
        // music.
        dialogList().findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> backend.state().has("songs"));
        assertEquals("稻香", text(room, R.id.tv_room_music));

        // A welcome event builds the greeting line for that user.
        EventBus.get().post(RoomEventKeys.welcomeArrive, new Gson().fromJson("{\"uid\":10003,\"nick\":\"阿木\"}", SocketUser.class));
        assertEquals("阿木：欢迎来到房间，一起聊聊吧~", lastLine(room));
        // The phrase passed to the input-open event is then sent by tapping ll_award_word.
        EventBus.get().post(RoomEventKeys.chatInputOpen, "主持人好棒");
        idle(0);
        room.findViewById(R.id.ll_award_word).performClick();
        assertEquals("小鹿：主持人好棒", lastLine(room));

        room.findViewById(R.id.tv_room_gift).performClick();
        waitFor(() -> dialogList().getAdapter().getItemCount() == 2);
        MicInfoEntity mic = new MicInfoEntity();
        mic.setNickname("阿木");
        // A mic-seat event sets the gift target, and the title then shows its nickname and 0
        // diamonds.
        EventBus.get().post(RoomEventKeys.microSeat, mic);
        idle(0);
        assertEquals("送给阿木（钻石 0）", dialogTitle());

        // This event opens the chat-mode list, where row 0 is the current mode. Row 2 turns public
        // chat off by sending type 15 with mod 2, which comes back and sets chat type 2.
        EventBus.get().post(RoomEventKeys.rechargeDialogShowEvent, true);
        assertEquals("公聊开启（当前）", row(0));
        dialogList().findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> seen.contains("{\"type\":15,\"data\":{\"mod\":2}}"));
        waitFor(() -> RoomManager.getInstance().getRoomInfo().getChat_type() == 2);
    }

    @Test
    public void aTappedGiftIsPaidAndSeenByEveryClientAndOnePastTheDiamondsLeadsToTheFirstCharge() {
        RoomActivity room = enterWithOther();
        waitFor(() -> text(room, R.id.tv_room_title).equals("一起唱歌"));
        room.findViewById(R.id.tv_room_gift).performClick();
        waitFor(() -> dialogList().getAdapter().getItemCount() == 2);
        // Sending the first gift leaves 1270 diamonds, broadcasts type 21 with giftId 1 and heat
        // 10, and shows the gift banner.
        dialogList().findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> dialogTitle().equals("送礼（钻石 1270）"));
        assertEquals(1270, me.getMoney());
        waitFor(() -> sent("{\"type\":21,\"data\":{\"gift\":{\"giftId\":1},\"room\":{\"hot\":10}}}") && sent("\"nick\":\"小鹿\""));
        waitFor(() -> text(room, R.id.tv_room_heat).equals("热度 10"));
        waitFor(() -> text(room, R.id.tvGiftContent).equals("小鹿 送给 阿木 1个玫瑰"));

        // The second gift costs more than what is left, so the first-charge page opens and neither
        // the title nor the backend wallet changes.
        dialogList().findViewHolderForAdapterPosition(1).itemView.performClick();
        show(FirstChargeActivity.class);
        assertEquals("送礼（钻石 1270）", dialogTitle());
        assertEquals(1270, backend.state().getAsJsonObject("wallets").getAsJsonObject("10001").get("money").getAsInt());
    }

    @Test
    public void theValentineTopShowsTheWallsBestAndItsConfessionOfTheLastGiftFloatsForTheRoom() {
        RoomActivity room = enterWithOther();
        waitFor(() -> text(room, R.id.tv_room_title).equals("一起唱歌"));
        room.findViewById(R.id.tv_room_gift).performClick();
        waitFor(() -> dialogList().getAdapter().getItemCount() == 2);
        dialogList().findViewHolderForAdapterPosition(0).itemView.performClick();
        // Type 25 is the gift broadcast; a type 200005 frame with id 7 then opens the top dialog
        // with its confess entry.
        waitFor(() -> sent("\"type\":25"));
        send(200005, "\"id\":7");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvTopConfess) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvTopConfess).performClick();
        Dialog confess = ShadowDialog.getLatestDialog();
        EditText content = confess.findViewById(R.id.etContent);
        // The confess box is filled in before it is sent.
        waitFor(() -> content.length() > 0);
        confess.findViewById(R.id.tvConfess).performClick();
        waitFor(() -> !confess.isShowing());
        String tips = "恭喜小鹿告白阿木送1个玫瑰[gift]";
        // Confessing closes the dialog, shows the tip line and broadcasts type 36 with the typed
        // content. The content then floats, in quotes, for the whole room.
        waitFor(() -> text(room, R.id.tvLoveTips).equals(tips) && sent("\"type\":36"));
        assertTrue(sent("\"content\":\"" + content.getText() + "\""));
        waitFor(() -> room.findViewById(R.id.roomLoveFloatView).getVisibility() == View.VISIBLE);
        assertEquals("告白语录～“" + content.getText() + "”", text(room, R.id.tvLoveContent));
        send(200005, "\"id\":8");
        // A later type 200005 frame with id 8 opens a new dialog showing the same tip.
        waitFor(() -> ShadowDialog.getLatestDialog() != confess && text(ShadowDialog.getLatestDialog(), R.id.tvLoveTips).equals(tips));
    }

    @Test
    public void theMessagePageHoldsTheConversationList() {
        signIn(8, "13800000001", 0);
        ActivityController<ChatMsgActivity> page = Robolectric.buildActivity(ChatMsgActivity.class, ChatMsgActivity.newInstance(app)).setup();
        assertTrue(page.get().getSupportFragmentManager().findFragmentById(R.id.fl_msg_content) instanceof LikeMeListFragment);
        // The flag stays true while the page lives and turns false once the page is destroyed.
        assertTrue(AppConfig.isChatMsgPageOpen);
        page.pause().stop().destroy();
        assertFalse(AppConfig.isChatMsgPageOpen);
    }

    /**
     * One gift entry (gid 1, quantity 3, total 30), reused by the runway test.
     */
    private static final String GIFT = "\"gift\":{\"gid\":1,\"name\":\"玫瑰\",\"quantity\":3,\"totalPrice\":30}";

    /** At x, y on the screen; on the view, which follows the finger, the finger stays where it took it. */
    private static void touch(View view, long time, int action, int x, int y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        event.setLocation(5, 10);
        view.dispatchTouchEvent(event);
    }

    @Test
    public void runwayBannersAndConfessionsQueueWhileOneRuns() {
        RoomActivity room = enterWithOther();
        waitFor(() -> room.findViewById(R.id.ll_welfare_red_pack_view).getVisibility() == View.VISIBLE);
        idle(300);
        for (String to : new String[]{"小鹿", "阿月"}) {
            send(36, "\"fromUser\":{\"nickname\":\"阿木\"},\"toUser\":{\"nickname\":\"" + to + "\"},\"content\":\"在一起\"," + GIFT);
            // Each type 36 confession shows its tip and quoted content at once, even while another
            // one is on show.
            waitFor(() -> text(room, R.id.tvLoveTips).equals("恭喜阿木告白" + to + "送3个玫瑰[gift]"));
            assertEquals("告白语录～“在一起”", text(room, R.id.tvLoveContent));
            // The protection timer must read 保护: followed by a value from 100 to 189 and then s: a
            // 1, a digit from 0 to 8, and any digit.
            assertTrue(text(room, R.id.tvTime).matches("保护:1[0-8]\\ds"));
        }
        List<String> shown = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        ((TextView) room.findViewById(R.id.tvGiftContent)).addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
                times.add(SystemClock.uptimeMillis());
            }

            public void afterTextChanged(android.text.Editable s) {
            }
        });
        // The type 25 frames below cover one target, two targets, all mics, a nobleLevel 9 sender
        // to one and to two targets, and a type 2 game win; each renders its own banner wording.
        String from = "\"type\":1,\"giftSend\":{\"fromUser\":{\"nick\":\"阿木\"},\"toUser\":[{\"nick\":\"小鹿\"}";
        send(25, from + "]," + GIFT + "}");
        send(25, from + ",{\"nick\":\"阿月\"}]," + GIFT + "}");
        send(25, from + ",{\"nick\":\"阿月\"}],\"isAll\":1," + GIFT + "}");
        String noble = from.replace("阿木\"}", "阿木\",\"nobleLevel\":9}");
        send(25, noble + "]," + GIFT + "}");
        send(25, noble + ",{\"nick\":\"阿月\"}]," + GIFT + "}");
        send(25, "\"type\":2,\"game\":{\"fromUser\":{\"nick\":\"阿木\"},\"game\":{\"name\":\"摇骰子\"}," + GIFT + "}");
        waitFor(() -> shown.size() == 6);
        assertEquals(List.of("阿木 送给 小鹿 3个玫瑰", "阿木 一起送给 小鹿,阿月 3个玫瑰", "阿木 送给全麦 3个玫瑰", "阿木 尊贵的至尊王者送礼给小鹿 3个玫瑰",
                "阿木 尊贵的至尊王者大人一起送礼给小鹿,阿月 3个玫瑰", "阿木 在摇骰子中赢得3个玫瑰"), shown);
        // Banners show one at a time. At least 8400 ms pass between the first two and between the
        // last two, so later banners wait in the queue.
        assertTrue(times.get(5) - times.get(4) >= 8400 && times.get(1) - times.get(0) >= 8400);

        View love = room.findViewById(R.id.ivLove);
        boolean[] tapped = {false};
        love.setOnClickListener(v -> tapped[0] = true);
        long t = SystemClock.uptimeMillis();
        // Dragging from raw y 300 to 400 moves the heart so its top margin becomes 400 minus 25
        // dp, and the drag does not count as a tap.
        touch(love, t, MotionEvent.ACTION_DOWN, 5, 300);
        touch(love, t + 50, MotionEvent.ACTION_MOVE, 5, 400);
        touch(love, t + 100, MotionEvent.ACTION_UP, 5, 400);
        assertEquals(400 - DpUtils.dp2px(25), ((ViewGroup.MarginLayoutParams) love.getLayoutParams()).topMargin);
        assertFalse(tapped[0]);
        // A press released one pixel away does count as a tap.
        touch(love, t + 200, MotionEvent.ACTION_DOWN, 5, 400);
        touch(love, t + 250, MotionEvent.ACTION_UP, 6, 401);
        assertTrue(tapped[0]);
    }

    @Test
    public void newLinesWhileScrolledUpShowTheUnreadTip() {
        RoomActivity room = enterWithOther();
        RecyclerView chat = room.findViewById(R.id.rv_chat);
        // Thirty lines from the other user give the list enough rows that scrolling to position 0
        // leaves the newest line out of view.
        for (int i = 0; i < 30; i++) {
            send(19, "\"content\":\"第" + i + "句\"");
        }
        waitFor(() -> lastLine(room).equals("阿木：第29句"));
        idle(1000);
        // stopScroll ends any running scroll so the jump to the top holds.
        chat.stopScroll();
        chat.scrollToPosition(0);
        idle(0);
        TextView tip = room.findViewById(R.id.tv_unread_tips);
        // Type 16 changes the topic. While the list is scrolled up, each new line adds one to the
        // unread tip.
        send(16, "\"title\":\"新话题\"");
        waitFor(() -> ticked() && tip.getVisibility() == View.VISIBLE && tip.getText().toString().equals("1条未读消息"));
        send(16, "\"title\":\"又一个话题\"");
        waitFor(() -> ticked() && tip.getText().toString().equals("2条未读消息"));
        // Tapping the tip hides it and brings the chat back to its newest line.
        tip.performClick();
        idle(1000);
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals("房间话题：又一个话题", lastLine(room));
        assertEquals("又一个话题", text(room, R.id.tv_room_title));
    }

    @Test
    public void aRoomsRedPacksOpenOncePerUser() {
        RoomActivity room = enterWithOther();
        for (String owner : new String[]{"阿木", "阿月"}) {
            // The second client owns the welfare pack and the other owner the truth pack; each
            // stays shown until it is grabbed.
            View pack = room.findViewById(owner.equals("阿木") ? R.id.ll_welfare_red_pack_view : R.id.ll_truth_pack_view);
            waitFor(() -> pack.getVisibility() == View.VISIBLE);
            pack.performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogTitle().equals(owner + "的红包"));
            dialogList().findViewHolderForAdapterPosition(0).itemView.performClick();
            waitFor(() -> pack.getVisibility() == View.GONE);
        }
        // The backend records both grabs, rp-1 before rp-2.
        assertTrue(backend.state().getAsJsonArray("grabs").toString().matches(".*rp-1.*rp-2.*"));
    }

    @Test
    public void anEmptyWalletPromptsAPaidUserToRechargeAndAGiftChosenElsewhereOpensChosen() {
        // Being in chat_pay.paid makes the empty-wallet event ask to recharge instead of opening a
        // page.
        backend.state().getAsJsonObject("chat_pay").getAsJsonArray("paid").add(10001);
        RoomActivity room = enterWithOther();
        waitFor(() -> text(room, R.id.tv_room_title).equals("一起唱歌"));
        EventBus.get().post(RoomEventKeys.is_empty_wallent_event, false);
        idle(0);
        assertEquals("钻石不足，是否前往充值？", text(ShadowDialog.getLatestDialog(), com.ixsatra.iu.common.R.id.tv_tips_message));
        // Showing the panel with 2 marks the second gift as the chosen one.
        EventBus.get().post(CommonEventKeys.ShowGiftPanel, 2);
        waitFor(() -> dialogList().getAdapter().getItemCount() == 2);
        assertEquals("送礼（钻石 0）", dialogTitle());
        assertEquals("玫瑰 10钻石", row(0));
        assertEquals("跑车 5200钻石（已选）", row(1));
    }
}
