/*
 * Drives the room component end to end under Robolectric against the fake backend. Tests sign in,
 * enter rooms through RoomLauncher or cpt_lroom component calls, then take the activity start that
 * the launch queued and build that activity with a controller. recordRtc logs RTC engine callbacks
 * through a dynamic proxy. otherClientIn joins a second chat client, sending token-10003, so a
 * test can watch both the channel and the chat from outside the app. Screens and sockets a test
 * opens are kept in fields and released in leave, after the room is exited; waiting, toasts and
 * the backend state come from AppTestBase.
 */
package com.ixsatra.iu.room;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.utils.*;
import com.ixsatra.iu.common.utils.track.TrackConstants;
import com.ixsatra.iu.common.widget.banner.live.BannerView;
import com.ixsatra.iu.room.model.entity.response.ChargeBagRespData;
import com.ixsatra.iu.room.model.source.service.LiveNotificationService;
import com.ixsatra.iu.room.thirdpart.agora.*;
import com.ixsatra.iu.room.ui.*;
import com.ixsatra.iu.room.ui.game.RoomH5HalfActivity;
import com.ixsatra.iu.room.ui.gift.*;
import com.ixsatra.iu.room.util.*;
import com.ixsatra.iuzb.common.base.AppMemContext;
import com.ixsatra.iuzb.ui.MainActivity;
import com.ixsatra.iuzb.ui.weiget.floatview.FloatWindowManager;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;

import okhttp3.*;

public class VoiceRoomTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity a test builds is added here so leave can pause, stop and destroy it; the
     * socket list below holds the clients opened by otherClientIn, which leave closes with code
     * 1000.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final List<WebSocket> others = new ArrayList<>();

    @After
    public void leave() {
        // The room is exited first, then the extra clients are closed, then the screens are torn
        // down in the order they were built.
        RoomUtils.exitRoom();
        others.forEach(other -> other.close(1000, null));
        screens.forEach(screen -> screen.pause().stop().destroy());
    }

    /**
     * Waits until something queues an activity start and takes that intent off the queue, so a
     * later call sees only the next start. It asserts the intent names type, then runs setup on a
     * controller built with that same intent, so the activity receives the launch extras.
     */
    private <T extends Activity> T started(Class<T> type) {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task due by then; idle(0)
     * runs only what is due now.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /**
     * Every handler callback appends its method name and first argument, for example
     * "onJoinChannelSuccess 1001", so tests can match joins and leaves by prefix or by exact
     * string.
     */
    private List<String> recordRtc() {
        List<String> rtc = new ArrayList<>();
        AgoraEngine.getInstance().addEventHandler((IAgoraEventHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IAgoraEventHandler.class}, (proxy, method, args) -> rtc.add(method.getName() + " " + args[0])));
        return rtc;
    }

    /**
     * Builds the room socket URL from the backend's http URL by swapping the scheme to ws. It
     * returns only after the first message arrives, so this client is in the room before the test
     * goes on.
     */
    private List<String> otherClientIn(String rid) {
        // Copy-on-write because OkHttp delivers onMessage on its own thread while the test thread
        // reads the list.
        List<String> seen = new java.util.concurrent.CopyOnWriteArrayList<>();
        others.add(new OkHttpClient().newWebSocket(new Request.Builder()
                .url(backend.url().replace("http", "ws") + "v1/room/socket?rid=" + rid).header("token", "token-10003").build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        seen.add(text);
                    }
                }));
        waitFor(() -> !seen.isEmpty());
        return seen;
    }

    /**
     * True once any collected message begins with {"type":2, the form the leave-button test waits
     * for after user 10001 leaves.
     */
    private static boolean left(List<String> seen) {
        return seen.stream().anyMatch(message -> message.startsWith("{\"type\":2"));
    }

    private void fromHall(String rid) {
        // Entering is asynchronous, so callers wait on a toast, a dialog or a queued activity
        // start.
        RoomLauncher.enterRoom(app, rid, TrackConstants.ROOM_SOURCE_HALL);
    }

    private RoomActivity enter(String rid) {
        fromHall(rid);
        RoomActivity room = started(RoomActivity.class);
        // The online count has text only once the room data has loaded, so callers get a filled
        // screen.
        waitFor(() -> text(room, R.id.tv_online_num).length() > 0);
        return room;
    }

    /**
     * With overlay permission granted, back minimises the room into the floating window rather
     * than showing the permission prompt; idle(100) runs the work that back posts.
     */
    private static void minimise(RoomActivity room) {
        ShadowSettings.setCanDrawOverlays(true);
        room.onBackPressed();
        idle(100);
    }

    private Dialog lockedRoomDialog() {
        // Room 1005 answers with a password dialog instead of opening the room; this waits for the
        // newest dialog to be showing.
        fromHall("1005");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anEnteredVoiceRoomJoinsItsChannelChatAndNotificationAndTheLeaveButtonLeavesThem() {
        signIn(8, "13800000001", 0);
        List<String> rtc = recordRtc();
        RoomActivity room = enter("1001");
        // The count reads "在线 1" once this user's own join is counted; the second client below
        // raises it to 2.
        waitFor(() -> text(room, R.id.tv_online_num).equals("在线 1"));
        assertEquals("深夜电台", text(room, R.id.tv_room_title));
        assertEquals("小鹿", text(room, R.id.tv_room_owner));
        assertTrue(rtc.contains("onJoinChannelSuccess 1001"));
        waitFor(() -> shadowOf(app).getAllStartedServices().stream().anyMatch(intent -> intent.getComponent().getClassName().equals(LiveNotificationService.class.getName())));

        List<String> other = otherClientIn("1001");
        waitFor(() -> text(room, R.id.tv_online_num).equals("在线 2"));
        room.findViewById(R.id.tv_leave_room).performClick();
        // The other client must receive the leave message for uid 10001 with vNum 1 before the
        // screen, channel and notification service are checked.
        waitFor(() -> other.contains("{\"type\":2,\"data\":{\"uid\":10001,\"vNum\":1}}"));
        assertTrue(room.isFinishing());
        assertTrue(rtc.stream().anyMatch(call -> call.startsWith("onLeaveChannel")));
        assertEquals(LiveNotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aLockedRoomLeavesOnCancelOrCountdownAndEntersWithTheRightPassword() throws Exception {
        signIn(8, "13800000001", 0);
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        Dialog first = lockedRoomDialog();
        first.findViewById(R.id.tv_message_cancel).performClick();
        assertFalse(first.isShowing());
        Dialog second = lockedRoomDialog();
        // Thirty seconds of looper time run out the dialog's countdown; it closes and no room
        // activity is queued.
        idle(30_000);
        assertFalse(second.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        Dialog lock = lockedRoomDialog();
        lock.findViewById(R.id.tv_message_confirm).performClick();
        // Confirming with an empty password field only toasts, and the dialog stays usable.
        assertEquals("请输入密码！", toast());
        ((EditText) lock.findViewById(R.id.ed_paw)).setText("0000");
        // Thread.sleep moves wall time, not the paused looper clock, so this spaces the confirm
        // taps in real time.
        Thread.sleep(600);
        lock.findViewById(R.id.tv_message_confirm).performClick();
        waitFor(() -> "密码错误".equals(toast()));
        // A wrong password keeps the dialog open; the right one below starts RoomActivity for
        // 情感树洞, and the dialog then closes.
        assertTrue(lock.isShowing());
        ((EditText) lock.findViewById(R.id.ed_paw)).setText("1234");
        Thread.sleep(600);
        lock.findViewById(R.id.tv_message_confirm).performClick();
        RoomActivity room = started(RoomActivity.class);
        waitFor(() -> text(room, R.id.tv_room_title).equals("情感树洞"));
        waitFor(() -> !lock.isShowing());
    }

    @Test
    public void theEnterAnswerChoosesThePage() {
        fromHall("1001");
        // Without a signed-in user, entering only toasts; after signing in, the unknown room 9999
        // also only toasts, and no activity is queued in either case.
        waitFor(() -> "请先登录".equals(toast()));
        signIn(8, "13800000001", 0);
        fromHall("9999");
        waitFor(() -> "房间不存在".equals(toast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theMinimisePromptsLeaveButtonLeavesTheRoomItsChannelAndChat() {
        signIn(8, "13800000001", 0);
        List<String> rtc = recordRtc();
        RoomActivity room = enter("1001");
        List<String> other = otherClientIn("1001");
        // Without overlay permission, back shows a tips dialog instead of minimising. Its cancel
        // button leaves, which the other client sees as a leave message.
        ShadowSettings.setCanDrawOverlays(false);
        room.onBackPressed();
        idle(0);
        ShadowDialog.getLatestDialog().findViewById(com.ixsatra.iu.common.R.id.tv_tips_cancel).performClick();
        waitFor(() -> left(other));
        assertTrue(room.isFinishing());
        assertTrue(rtc.stream().anyMatch(call -> call.startsWith("onLeaveChannel")));
    }

    @Test
    public void theHeadShowsTheAvatarOfEachUserWhoCameInUntilTheyLeave() {
        signIn(8, "13800000001", 0);
        LinearLayout head = enter("1001").findViewById(R.id.ll_online_users);
        // The head starts with this user's own avatar; each row's tag is the user's uid as a Long,
        // in join order, 10001 then 10003.
        waitFor(() -> head.getChildCount() == 1);
        otherClientIn("1001");
        waitFor(() -> head.getChildCount() == 2);
        assertEquals(List.of(10001L, 10003L), List.of(head.getChildAt(0).getTag(), head.getChildAt(1).getTag()));
        // Closing the second client's socket is enough to drop its avatar from the head.
        others.get(0).close(1000, null);
        waitFor(() -> head.getChildCount() == 1);
        assertEquals(10001L, head.getChildAt(0).getTag());
    }

    @Test
    public void theRoomsActivityShowsInItsBannerAndATapOpensItsPage() {
        signIn(8, "13800000001", 0);
        // Room 1001 carries no activity, so its banner is gone; room 1003 carries one page.
        assertEquals(View.GONE, enter("1001").findViewById(R.id.bv_banner).getVisibility());
        BannerView banner = enter("1003").findViewById(R.id.bv_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getRealCount());
        // ViewPager2's first child is its internal RecyclerView; the holder for the current item
        // exists only after layout, hence the wait before tapping it.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        waitFor(() -> pages.findViewHolderForAdapterPosition(banner.getCurrentItem()) != null);
        pages.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView.performClick();
        assertEquals(backend.url() + "activity/weekly_star", started(RoomH5HalfActivity.class).getIntent().getStringExtra("url"));
    }

    private void startAction(String kpm, Object... params) {
        // Params are read as alternating key and value, so startAction("gift_wall", "k_u_uid",
        // 10001L) adds one param, k_u_uid=10001; the count must be even.
        CC.Builder builder = CC.obtainBuilder("cpt_lroom").setContext(app).setActionName("a_start_act").addParam("kpm", kpm);
        for (int i = 0; i < params.length; i += 2) {
            builder.addParam((String) params[i], params[i + 1]);
        }
        builder.build().call();
    }

    private int beats(String path) {
        // Counts the quoted path in the serialised heartbeats array. Because of split's -1 limit,
        // n matches give n+1 pieces, for example ["a","a"] split on "a" with its quotes gives 3
        // pieces, so the count is 2. The count is 0 before any heartbeat is recorded.
        return backend.state().has("heartbeats") ? backend.state().getAsJsonArray("heartbeats").toString().split("\"" + path + "\"", -1).length - 1 : 0;
    }

    @Test
    public void backMinimisesTheRoomToADraggableFloatingWindowWhoseTapRestoresIt() {
        signIn(8, "13800000001", 0);
        List<String> rtc = recordRtc();
        RoomActivity room = enter("1001");
        ShadowSettings.setCanDrawOverlays(false);
        room.onBackPressed();
        idle(0);
        // The prompt appears and the room stays open; only the second back, with permission
        // granted, finishes it into the floating window.
        assertEquals("设置悬浮窗权限后，可以最小化房间哦~", text(ShadowDialog.getLatestDialog().findViewById(com.ixsatra.iu.common.R.id.tv_tips_message)));
        assertFalse(room.isFinishing());
        minimise(room);
        assertTrue(room.isFinishing());

        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        View bubble = FloatWindowManager.getInstance().getMView();
        long t = SystemClock.uptimeMillis();
        // The down event is at (10,10). The move and up events start at raw (100,400), and the
        // offset puts their local position back at (10,10). The raw point thus moves by (90,390)
        // while the finger stays on the same spot of the view, and the stored x of 90 follows that
        // raw move.
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t + 50, action, 100, 400, 0);
            event.offsetLocation(-90, -390);
            bubble.dispatchTouchEvent(event);
        }
        assertEquals(90, AppMemContext.floatViewX);
        // A drag is not treated as a tap, so nothing is launched until performClick.
        assertNull(shadowOf(app).peekNextStartedActivity());

        bubble.performClick();
        RoomActivity restored = started(RoomActivity.class);
        waitFor(() -> text(restored, R.id.tv_room_title).equals("深夜电台"));
        assertNull(FloatWindowManager.getInstance().getMView());
        // Restoring reuses the channel: only one join success is logged across both the enter and
        // the restore.
        assertEquals(1, rtc.stream().filter(call -> call.startsWith("onJoinChannelSuccess")).count());
    }

    @Test
    public void closingTheFloatingWindowAsksAUserOnAMicThenLeaves() {
        signIn(8, "13800000001", 0);
        // The other client joins first so it can see this user leave after the floating window's
        // close control is confirmed.
        List<String> other = otherClientIn("1001");
        minimise(enter("1001"));
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        FloatWindowManager.getInstance().getMView().findViewById(R.id.iv_chat_swift_message).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("将断开连麦并于3分钟后关闭房间，是否退出？", text(confirm.findViewById(com.ixsatra.iu.common.R.id.tv_tips_message)));
        // For a user on a mic, the close control asks first; its cancel button leaves the room and
        // removes the floating view.
        confirm.findViewById(com.ixsatra.iu.common.R.id.tv_tips_cancel).performClick();
        waitFor(() -> left(other));
        assertNull(FloatWindowManager.getInstance().getMView());
    }

    @Test
    public void enteringWhileARoomFloatsRestoresThatRoomOrLeavesItForAnother() {
        signIn(8, "13800000001", 0);
        List<String> other = otherClientIn("1001");
        minimise(enter("1001"));
        // Entering the floating room again restores it, so the other client sees uid 10001 only
        // once. Entering 1002 next leaves 1001 first.
        minimise(enter("1001"));
        assertEquals(1, other.stream().filter(message -> message.contains("\"uid\":10001")).count());
        RoomActivity next = enter("1002");
        waitFor(() -> left(other));
        assertEquals("一起唱歌", text(next, R.id.tv_room_title));
    }

    @Test
    public void theOwnersAndMicHeartbeatsReachTheBackendAtTheirIntervals() {
        signIn(8, "13800000001", 0);
        // Enters room 1001 through the a_task action with key_iu_room_is_build set, rather than
        // from the hall.
        CC.obtainBuilder("cpt_lroom").setContext(app).setActionName("a_task").addParam("kpm", "action_iu_enter_room")
                .addParam("kpm2", "1001").addParam("key_iu_room_is_build", true).build().call();
        started(RoomActivity.class);
        waitFor(() -> beats("v1/room/heartLive") == 1);
        // SystemClock.sleep advances Robolectric's clock. After 15 s heartLive has been sent twice
        // and micTime not yet; after 60 s in all, micTime and v1/user/action have each been sent
        // once.
        SystemClock.sleep(15_000);
        waitFor(() -> beats("v1/room/heartLive") == 2);
        assertEquals(0, beats("v1/room/micTime"));
        SystemClock.sleep(45_000);
        waitFor(() -> beats("v1/room/micTime") == 1 && beats("v1/user/action") == 1);
    }

    @Test
    public void aRoomListSwipesToOtherRoomsLeavingTheOldChannelAndChat() {
        signIn(8, "13800000001", 0);
        List<String> rtc = recordRtc();
        List<String> other = otherClientIn("1001");
        // k_room holds the room list as JSON and kpm2 the index it opens at, here 0, so 1001 is
        // joined first.
        startAction("live_room_list", "k_room", "[{\"rid\":1001},{\"rid\":1002},{\"rid\":1003}]", "kpm2", 0);
        RecyclerView pages = started(RoomActivity.class).findViewById(R.id.recyclerView);
        waitFor(() -> rtc.contains("onJoinChannelSuccess 1001"));
        // Each scroll plus two seconds of looper time settles on another page. The first scroll
        // joins 1002, and the other client sees this user leave 1001; the second scroll joins
        // 1003.
        pages.smoothScrollToPosition(1073741824);
        idle(2000);
        waitFor(() -> rtc.contains("onJoinChannelSuccess 1002") && left(other));
        pages.smoothScrollToPosition(1073741822);
        idle(2000);
        waitFor(() -> rtc.contains("onJoinChannelSuccess 1003"));
    }

    @Test
    public void theRoomComponentOpensEachOfItsPages() {
        signIn(8, "13800000001", 0);
        startAction("gift_wall", "k_u_uid", 10001L);
        GiftWallActivity gifts = started(GiftWallActivity.class);
        // The gift and medal walls show their lit counts loaded for uid 10001; the report page
        // then submits for uid 10003.
        waitFor(() -> text(gifts, R.id.tv_wall_count).equals("已点亮 12/60"));
        startAction("medal_wall", "k_u_uid", 10001L);
        HonorWallActivity medals = started(HonorWallActivity.class);
        waitFor(() -> text(medals, R.id.tv_wall_count).equals("已点亮 3/30"));
        startAction("user_report", "k_u_uid", 10003L);
        ReportActivity report = started(ReportActivity.class);
        ((EditText) report.findViewById(R.id.et_report_content)).setText("骚扰");
        report.findViewById(R.id.tv_report_submit).performClick();
        waitFor(report::isFinishing);
        // Submitting finishes the page, and the backend records a report whose uid is 10003.
        assertEquals("10003", backend.state().getAsJsonArray("reports").get(0).getAsJsonObject().get("uid").getAsString());
        Bundle web = new Bundle();
        web.putString("url", backend.url());
        // The half-screen web page takes its URL through a bundle under the key
        // open_notification_ulrtitle; the game action passes its URL inside the kpm2 JSON instead.
        startAction("go_half_web", "open_notification_ulrtitle", web);
        started(RoomH5HalfActivity.class);
        startAction("key_jump_game_activity", "kpm2", "{\"show_type\":1,\"game_url\":\"" + backend.url() + "\"}");
        started(RoomH5HalfActivity.class);
        Bundle single = new Bundle();
        // With key_single_room set, key_room_data holds one room object rather than a list. The
        // same bundle, with its data replaced, opens room 1001 through the live_room action.
        single.putBoolean("key_single_room", true);
        single.putString("key_room_data", "{\"rid\":1002,\"room_type\":1}");
        startAction("live_room_whith_bd", "k_room_bundle", single);
        RoomActivity room = started(RoomActivity.class);
        waitFor(() -> text(room, R.id.tv_room_title).equals("一起唱歌"));
        single.putString("key_room_data", "{\"rid\":1001}");
        startAction("live_room", "k_room_bundle", single);
        RoomActivity voice = started(RoomActivity.class);
        waitFor(() -> text(voice, R.id.tv_room_title).equals("深夜电台"));
        // The app_terminate_release task releases the RTC engine, which leaves getRtcEngine null.
        CC.obtainBuilder("cpt_lroom").setActionName("a_task").addParam("kpm", "app_terminate_release").build().call();
        assertNull(AgoraEngine.getInstance().getRtcEngine());
    }

    private int ridOpened(String bundle) {
        // Takes the next queued start and reads its rid from the named bundle extra, or from the
        // intent itself when bundle is null, where a missing rid gives 0.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return bundle == null ? intent.getIntExtra("rid", 0) : intent.getBundleExtra(bundle).getInt("rid");
    }

    @Test
    public void aRoomListFromTheComponentOpensAtItsPositionAndItsChargeEntryAndPagesCarryTheShownRoom() {
        signIn(8, "13800000001", 0);
        List<String> rtc = recordRtc();
        Bundle list = new Bundle();
        list.putString("key_room_data", "[{\"rid\":1001},{\"rid\":1002,\"pay\":{\"is_first_pay\":1}}]");
        // key_room_pos 1 opens the list at its second entry, 1002, whose pay data marks a first
        // payment.
        list.putInt("key_room_pos", 1);
        startAction("live_room_whith_bd", "k_room_bundle", list);
        RoomActivity room = started(RoomActivity.class);
        waitFor(() -> rtc.contains("onJoinChannelSuccess 1002"));
        // The red-packet entry opens the first-charge page carrying 1002; posting chargeFirstKey
        // and idling a minute opens it again for the same room.
        room.findViewById(R.id.v_red_package).performClick();
        assertEquals(1002, ridOpened("first_charge"));
        EventBus.get().post(CommonEventKeys.chargeFirstKey, true);
        idle(60_000);
        assertEquals(1002, ridOpened("first_charge"));

        RecyclerView pages = room.findViewById(R.id.recyclerView);
        // After swiping to 1001, a CHARGE_TREASURE event with one bag entry opens a page whose rid
        // is the room now shown, 1001.
        pages.smoothScrollToPosition(1073741824);
        idle(2000);
        waitFor(() -> rtc.contains("onJoinChannelSuccess 1001"));
        EventBus.get().post(RoomEventKeys.CHARGE_TREASURE, new com.google.gson.Gson().fromJson("{\"bag_list\":[{}]}", ChargeBagRespData.class));
        assertEquals(1001, ridOpened(null));
    }
}
