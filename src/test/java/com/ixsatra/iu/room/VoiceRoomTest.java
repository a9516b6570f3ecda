package com.ixsatra.iu.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.common.base.SubPageActivity;
import com.ixsatra.iu.common.utils.RoomLauncher;
import com.ixsatra.iu.common.utils.track.TrackConstants;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.hall.ui.fragment.RoomListSubFragment;
import com.ixsatra.iu.room.thirdpart.agora.AgoraEngine;
import com.ixsatra.iu.room.thirdpart.agora.IAgoraEventHandler;
import com.ixsatra.iu.room.ui.ReportActivity;
import com.ixsatra.iu.room.ui.RoomActivity;
import com.ixsatra.iu.room.ui.game.RoomH5HalfActivity;
import com.ixsatra.iu.room.ui.gift.GiftWallActivity;
import com.ixsatra.iu.room.ui.gift.HonorWallActivity;
import com.ixsatra.iu.room.util.RoomUtils;
import com.ixsatra.iuzb.common.base.AppMemContext;
import com.ixsatra.iuzb.ui.MainActivity;
import com.ixsatra.iuzb.ui.weiget.floatview.FloatWindowManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class VoiceRoomTest extends AppTestBase {
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final List<WebSocket> others = new ArrayList<>();

    @After
    public void leave() {
        RoomUtils.exitRoom();
        others.forEach(other -> other.close(1000, null));
        screens.forEach(screen -> screen.pause().stop().destroy());
    }

    private <T extends Activity> T show(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Records the RTC callbacks by name and first argument, e.g. "onJoinChannelSuccess 1001". */
    private List<String> recordRtc() {
        List<String> rtc = new ArrayList<>();
        AgoraEngine.getInstance().addEventHandler((IAgoraEventHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IAgoraEventHandler.class}, (proxy, method, args) -> rtc.add(method.getName() + " " + args[0])));
        return rtc;
    }

    /** Another signed-in client (user 10003) in a room's chat: the messages it receives. */
    private List<String> otherClientIn(String rid) {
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

    /** Enters a room the way the hall does (the room component's enter action) and shows the room screen. */
    private RoomActivity enter(String rid) {
        RoomLauncher.enterRoom(app, rid, TrackConstants.ROOM_SOURCE_HALL);
        RoomActivity room = started(RoomActivity.class);
        waitFor(() -> text(room, R.id.tv_online_num).length() > 0);
        return room;
    }

    private <T extends Activity> T started(Class<T> type) {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return show(type);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aTapInTheHallGridOpensTheVoiceRoomJoinedToItsChannelAndChat() {
        signIn(8, "13800000001", 0);
        List<String> rtc = recordRtc();
        SubPageActivity.startSubPageActivity(app, RoomListSubFragment.class, RoomListSubFragment.newInstance(2, "").getArguments());
        SubPageActivity hall = show(SubPageActivity.class);
        RecyclerView grid = hall.findViewById(com.ixsatra.iu.hall.R.id.rv_recommand);
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        RoomActivity room = started(RoomActivity.class);
        waitFor(() -> text(room, R.id.tv_online_num).equals("在线 1"));
        assertEquals("深夜电台", text(room, R.id.tv_room_title));
        assertEquals("小鹿", text(room, R.id.tv_room_owner));
        assertTrue(rtc.contains("onJoinChannelSuccess 1001"));

        otherClientIn("1001");
        waitFor(() -> text(room, R.id.tv_online_num).equals("在线 2"));
        RecyclerView chat = room.findViewById(R.id.rv_chat);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("阿木 进入了房间", ((TextView) chat.getLayoutManager().findViewByPosition(chat.getAdapter().getItemCount() - 1)).getText().toString());
    }

    @Test
    public void theLeaveButtonLeavesTheChannelAndTheChatAndTheRoomIsTold() {
        signIn(8, "13800000001", 0);
        List<String> rtc = recordRtc();
        List<String> other = otherClientIn("1002");
        RoomActivity room = enter("1002");
        room.findViewById(R.id.tv_leave_room).performClick();
        waitFor(() -> other.contains("{\"type\":2,\"data\":{\"uid\":10001,\"vNum\":1}}"));
        assertTrue(room.isFinishing());
        assertTrue(rtc.stream().anyMatch(call -> call.startsWith("onLeaveChannel")));
    }

    @Test
    public void aLockedRoomAsksForItsPasswordAndTheRightOneEntersIt() throws Exception {
        signIn(8, "13800000001", 0);
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        RoomLauncher.enterRoom(app, "1005", TrackConstants.ROOM_SOURCE_HALL);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog lock = ShadowDialog.getLatestDialog();
        lock.findViewById(R.id.tv_message_confirm).performClick();
        assertEquals("请输入密码！", toast());
        ((EditText) lock.findViewById(R.id.ed_paw)).setText("0000");
        Thread.sleep(600);
        lock.findViewById(R.id.tv_message_confirm).performClick();
        waitFor(() -> "密码错误".equals(toast()));
        assertTrue(lock.isShowing());
        ((EditText) lock.findViewById(R.id.ed_paw)).setText("1234");
        Thread.sleep(600);
        lock.findViewById(R.id.tv_message_confirm).performClick();
        RoomActivity room = started(RoomActivity.class);
        waitFor(() -> text(room, R.id.tv_room_title).equals("情感树洞"));
        waitFor(() -> !lock.isShowing());
    }

    @Test
    public void cancellingThePasswordOrLettingItsCountdownEndLeaves() {
        signIn(8, "13800000001", 0);
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        RoomLauncher.enterRoom(app, "1005", TrackConstants.ROOM_SOURCE_HALL);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.tv_message_cancel).performClick();
        assertFalse(first.isShowing());
        RoomLauncher.enterRoom(app, "1005", TrackConstants.ROOM_SOURCE_HALL);
        waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog second = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(second.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The enter answer decides the page: signed out or an unknown room only tells why; a video room opens in the voice room for now. */
    @Test
    public void theEnterAnswerChoosesThePage() {
        RoomLauncher.enterRoom(app, "1001", TrackConstants.ROOM_SOURCE_HALL);
        waitFor(() -> "请先登录".equals(toast()));
        signIn(8, "13800000001", 0);
        RoomLauncher.enterRoom(app, "9999", TrackConstants.ROOM_SOURCE_HALL);
        waitFor(() -> "房间不存在".equals(toast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        RoomLauncher.enterRoom(app, "1004", TrackConstants.ROOM_SOURCE_HALL);
        started(com.ixsatra.iu.room.ui.videolive.VideoLiveActivity.class);
    }
    private void startAction(String kpm, Object... params) {
        CC.Builder builder = CC.obtainBuilder("cpt_lroom").setContext(app).setActionName("a_start_act").addParam("kpm", kpm);
        for (int i = 0; i < params.length; i += 2) {
            builder.addParam((String) params[i], params[i + 1]);
        }
        builder.build().call();
    }

    private int beats(String path) {
        int count = 0;
        if (backend.state().has("heartbeats")) {
            for (com.google.gson.JsonElement beat : backend.state().getAsJsonArray("heartbeats")) {
                count += beat.getAsJsonObject().get("path").getAsString().equals(path) ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void backMinimisesTheRoomToADraggableFloatingWindowWhoseTapRestoresIt() {
        signIn(8, "13800000001", 0);
        List<String> rtc = recordRtc();
        RoomActivity room = enter("1001");
        ShadowSettings.setCanDrawOverlays(false);
        room.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("设置悬浮窗权限后，可以最小化房间哦~", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.ixsatra.iu.common.R.id.tv_tips_message)).getText().toString());
        assertFalse(room.isFinishing());
        ShadowSettings.setCanDrawOverlays(true);
        room.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(room.isFinishing());

        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        View bubble = FloatWindowManager.getInstance().getMView();
        assertEquals(backend.url() + "avatar/10001.png", AppMemContext.hostHeadImg);
        long t = SystemClock.uptimeMillis();
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        assertEquals(90, AppMemContext.floatViewX);

        bubble.performClick();
        RoomActivity restored = started(RoomActivity.class);
        waitFor(() -> text(restored, R.id.tv_room_title).equals("深夜电台"));
        assertNull(FloatWindowManager.getInstance().getMView());
        assertEquals(1, rtc.stream().filter(call -> call.startsWith("onJoinChannelSuccess")).count());
    }

    @Test
    public void closingTheFloatingWindowAsksAUserOnAMicThenLeaves() {
        signIn(8, "13800000001", 0);
        List<String> other = otherClientIn("1001");
        RoomActivity room = enter("1001");
        ShadowSettings.setCanDrawOverlays(true);
        room.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        FloatWindowManager.getInstance().getMView().findViewById(R.id.iv_chat_swift_message).performClick();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("将断开连麦并于3分钟后关闭房间，是否退出？", ((TextView) confirm.findViewById(com.ixsatra.iu.common.R.id.tv_tips_message)).getText().toString());
        confirm.findViewById(com.ixsatra.iu.common.R.id.tv_tips_cancel).performClick();
        waitFor(() -> other.stream().anyMatch(message -> message.startsWith("{\"type\":2")));
        assertNull(FloatWindowManager.getInstance().getMView());
    }

    /** A room entered while another floats replaces it; the floating room itself is restored, not entered again. */
    @Test
    public void enteringWhileARoomFloatsRestoresThatRoomOrLeavesItForAnother() {
        signIn(8, "13800000001", 0);
        List<String> other = otherClientIn("1001");
        RoomActivity room = enter("1001");
        ShadowSettings.setCanDrawOverlays(true);
        room.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RoomActivity restored = enter("1001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, other.stream().filter(message -> message.contains("\"uid\":10001")).count());
        restored.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RoomActivity next = enter("1002");
        waitFor(() -> other.stream().anyMatch(message -> message.startsWith("{\"type\":2")));
        assertEquals("一起唱歌", text(next, R.id.tv_room_title));
    }

    @Test
    public void theOwnersAndMicHeartbeatsReachTheBackendAtTheirIntervals() {
        signIn(8, "13800000001", 0);
        CC.obtainBuilder("cpt_lroom").setContext(app).setActionName("a_task").addParam("kpm", "action_iu_enter_room")
                .addParam("kpm2", "1001").addParam("key_iu_room_is_build", true).build().call();
        started(RoomActivity.class);
        waitFor(() -> beats("v1/room/heartLive") == 1);
        SystemClock.sleep(15_000);
        waitFor(() -> beats("v1/room/heartLive") == 2);
        assertEquals(0, beats("v1/room/micTime"));
        SystemClock.sleep(45_000);
        waitFor(() -> beats("v1/room/micTime") == 1 && beats("v1/user/action") == 1);
    }

    /** Swiping a room list switches rooms: down gives the next room, up from the first gives the last. */
    @Test
    public void aRoomListSwipesToOtherRoomsLeavingTheOldChannelAndChat() {
        signIn(8, "13800000001", 0);
        List<String> rtc = recordRtc();
        List<String> other = otherClientIn("1001");
        startAction("live_room_list", "k_room", "[{\"rid\":1001},{\"rid\":1002},{\"rid\":1003}]", "kpm2", 0);
        RoomActivity room = started(RoomActivity.class);
        waitFor(() -> rtc.contains("onJoinChannelSuccess 1001"));
        RecyclerView pages = room.findViewById(R.id.recyclerView);
        pages.smoothScrollToPosition(1073741824);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> rtc.contains("onJoinChannelSuccess 1002"));
        waitFor(() -> other.stream().anyMatch(message -> message.startsWith("{\"type\":2")));
        pages.smoothScrollToPosition(1073741822);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> rtc.contains("onJoinChannelSuccess 1003"));
    }

    @Test
    public void theRoomComponentOpensEachOfItsPages() {
        signIn(8, "13800000001", 0);
        startAction("gift_wall", "k_u_uid", 10001L);
        GiftWallActivity gifts = started(GiftWallActivity.class);
        waitFor(() -> text(gifts, R.id.tv_wall_count).equals("已点亮 12/60"));
        startAction("medal_wall", "k_u_uid", 10001L);
        HonorWallActivity medals = started(HonorWallActivity.class);
        waitFor(() -> text(medals, R.id.tv_wall_count).equals("已点亮 3/30"));
        startAction("user_report", "k_u_uid", 10003L);
        ReportActivity report = started(ReportActivity.class);
        ((EditText) report.findViewById(R.id.et_report_content)).setText("骚扰");
        report.findViewById(R.id.tv_report_submit).performClick();
        waitFor(report::isFinishing);
        assertEquals("10003", backend.state().getAsJsonArray("reports").get(0).getAsJsonObject().get("uid").getAsString());
        startAction("charm_ranking", "k_u_uid", 10001L);
        started(RoomH5HalfActivity.class);
        Bundle web = new Bundle();
        web.putString("url", backend.url());
        startAction("go_half_web", "open_notification_ulrtitle", web);
        started(RoomH5HalfActivity.class);
        startAction("key_jump_game_activity", "kpm2", "{\"show_type\":1,\"game_url\":\"" + backend.url() + "\"}");
        started(RoomH5HalfActivity.class);
        startAction("prepare_many", "k_room", "{\"rid\":1001}");
        started(RoomActivity.class);
        Bundle single = new Bundle();
        single.putBoolean("key_single_room", true);
        single.putString("key_room_data", "{\"rid\":1002,\"room_type\":1}");
        startAction("live_room_whith_bd", "k_room_bundle", single);
        RoomActivity room = started(RoomActivity.class);
        waitFor(() -> text(room, R.id.tv_room_title).equals("一起唱歌"));
        CC.obtainBuilder("cpt_lroom").setActionName("a_task").addParam("kpm", "app_terminate_release").build().call();
        assertNull(AgoraEngine.getInstance().getRtcEngine());
    }
}
