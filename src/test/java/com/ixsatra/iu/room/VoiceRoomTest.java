package com.ixsatra.iu.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.common.base.SubPageActivity;
import com.ixsatra.iu.common.utils.RoomLauncher;
import com.ixsatra.iu.common.utils.track.TrackConstants;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.hall.ui.fragment.RoomListSubFragment;
import com.ixsatra.iu.room.thirdpart.agora.AgoraEngine;
import com.ixsatra.iu.room.thirdpart.agora.IAgoraEventHandler;
import com.ixsatra.iu.room.ui.RoomActivity;
import com.ixsatra.iu.room.util.RoomUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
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
        Intent intent = shadowOf(APP).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private final android.app.Application APP = RuntimeEnvironment.getApplication();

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
        RoomLauncher.enterRoom(APP, rid, TrackConstants.ROOM_SOURCE_HALL);
        RoomActivity room = started(RoomActivity.class);
        waitFor(() -> text(room, R.id.tv_online_num).length() > 0);
        return room;
    }

    private <T extends Activity> T started(Class<T> type) {
        waitFor(() -> shadowOf(APP).peekNextStartedActivity() != null);
        return show(type);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aTapInTheHallGridOpensTheVoiceRoomJoinedToItsChannelAndChat() {
        signIn(8, "13800000001", 0);
        List<String> rtc = recordRtc();
        SubPageActivity.startSubPageActivity(APP, RoomListSubFragment.class, RoomListSubFragment.newInstance(2, "").getArguments());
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
        screens.add(Robolectric.buildActivity(com.ixsatra.iuzb.ui.MainActivity.class).setup());
        RoomLauncher.enterRoom(APP, "1005", TrackConstants.ROOM_SOURCE_HALL);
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
        assertFalse(lock.isShowing());
    }

    @Test
    public void cancellingThePasswordOrLettingItsCountdownEndLeaves() {
        signIn(8, "13800000001", 0);
        screens.add(Robolectric.buildActivity(com.ixsatra.iuzb.ui.MainActivity.class).setup());
        RoomLauncher.enterRoom(APP, "1005", TrackConstants.ROOM_SOURCE_HALL);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.tv_message_cancel).performClick();
        assertFalse(first.isShowing());
        RoomLauncher.enterRoom(APP, "1005", TrackConstants.ROOM_SOURCE_HALL);
        waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog second = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(second.isShowing());
        assertNull(shadowOf(APP).getNextStartedActivity());
    }

    /** The enter answer decides the page: signed out or an unknown room only tells why; a video room opens in the voice room for now. */
    @Test
    public void theEnterAnswerChoosesThePage() {
        RoomLauncher.enterRoom(APP, "1001", TrackConstants.ROOM_SOURCE_HALL);
        waitFor(() -> "请先登录".equals(toast()));
        signIn(8, "13800000001", 0);
        RoomLauncher.enterRoom(APP, "9999", TrackConstants.ROOM_SOURCE_HALL);
        waitFor(() -> "房间不存在".equals(toast()));
        assertNull(shadowOf(APP).getNextStartedActivity());
        RoomActivity video = enter("1004");
        assertEquals("王者开黑", text(video, R.id.tv_room_title));
    }
}
