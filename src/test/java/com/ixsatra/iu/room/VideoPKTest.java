/*
 * Robolectric tests for video PK between anchors: the mode chooser and its paged record list,
 * invitations sent and received, random matching, channel relay setup, and event-bus cleanup when
 * dialogs close. anchorRoom signs in as anchor 10003 and opens their video room. The other anchor
 * is played by a WebSocket client in room 1008 using token-10001 (otherAnchorMessages) and by form
 * posts sent with the same token (asOtherAnchor). Tests read the backend's "pk" JSON state and set
 * values in it directly. close shuts every recorded socket, leaves the room and destroys the
 * recorded controllers.
 */
package com.ixsatra.iu.room;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.*;
import android.view.*;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.model.entity.UserEntity;
import com.ixsatra.iu.common.utils.RoomLauncher;
import com.ixsatra.iu.common.utils.prefs.CommonPrefs;
import com.ixsatra.iu.room.model.entity.VideoRoomStrideChannelToken;
import com.ixsatra.iu.room.thirdpart.agora.AgoraEngine;
import com.ixsatra.iu.room.ui.RoomViewModel;
import com.ixsatra.iu.room.ui.videolive.*;
import com.ixsatra.iu.room.ui.videolive.videopk.VideoPKModelChooseDialog;
import com.ixsatra.iu.room.ui.videolive.videopk.VideoPKRecordDialog;
import com.ixsatra.iu.room.ui.videolive.widget.VideoPKLayout;
import com.ixsatra.iu.room.util.*;
import com.ixsatra.iu.server.PkRoutes;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class VideoPKTest extends AppTestBase {
    /**
     * Every socket opened by otherAnchorMessages, so close can shut each one with code 1000.
     */
    private final List<WebSocket> sockets = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        sockets.forEach(socket -> socket.close(1000, null));
        RoomUtils.exitRoom();
        screens.forEach(screen -> screen.pause().stop().destroy());
    }

    private List<String> otherAnchorMessages() {
        // OkHttp calls onMessage on its own thread, so the list must be concurrent. Waiting for
        // the first message makes sure the socket is connected before the test acts.
        List<String> seen = new CopyOnWriteArrayList<>();
        sockets.add(new OkHttpClient().newWebSocket(new Request.Builder()
                .url(backend.url().replace("http", "ws") + "v1/room/socket?rid=1008").header("token", "token-10001").build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        seen.add(text);
                    }
                }));
        waitFor(() -> !seen.isEmpty());
        return seen;
    }

    private static Dialog latestDialog() {
        // This is the most recently created dialog, which may already be closed.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static <T> List<T> observe(String key, Class<T> type) {
        List<T> values = new ArrayList<>();
        // The observer is registered before anything is posted, so every value sent on key is
        // collected. It is never removed.
        EventBus.get().with(key, type).observeForever(values::add);
        return values;
    }

    @Test
    public void theModeChooserLoadsItsConfigOpensRulesSettingsAndPagedRecords() {
        signIn(8, "13800000001", 0);
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Object> config = observe(RoomEventKeys.videoPKRandomConfig, Object.class);
        new VideoPKModelChooseDialog.Builder(screen).setViewModel(new ViewModelProvider(screen).get(RoomViewModel.class)).show();
        Dialog chooser = latestDialog();
        // The config post shows that the chooser has loaded its data. Rules and settings each open
        // a dialog, which is identified by its title.
        waitFor(() -> !config.isEmpty());
        chooser.findViewById(R.id.tvPKTitleRule).performClick();
        assertEquals("PK玩法说明", text(latestDialog(), R.id.tv_iubar_title));
        chooser.findViewById(R.id.tvPKSetting).performClick();
        assertEquals("PK设置", text(latestDialog(), R.id.tv_iubar_title));

        chooser.findViewById(R.id.tvPKRecord).performClick();
        Dialog records = latestDialog();
        RecyclerView list = records.findViewById(R.id.rvRecord);
        // The first page holds ten records, and the win rate shown for it is 50%.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("50%", text(records.findViewById(R.id.includePKWinRate).findViewById(R.id.tvPKNum)));
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        View layout = records.findViewById(R.id.srlRec);
        // After scrolling to the end, a drag from y=300 to y=50 (250 px upward) over the refresh
        // layout must load two more records, for a total of 12.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 50, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 50, 0));
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Each close key is posted separately, and each post must close its own dialog at once.
        EventBus.get().post(RoomEventKeys.closeVideoPKRecords, true);
        assertFalse(records.isShowing());
        EventBus.get().post(RoomEventKeys.closeVideoPKModeChoose, true);
        assertFalse(chooser.isShowing());
    }

    private VideoLiveActivity anchorRoom() {
        // The signed-in user is set directly as uid 10003 owning room 1004. The watermark reading
        // "ID:1004" is the sign that the room has loaded.
        UserEntity user = new UserEntity();
        user.setUid(10003);
        user.setNickname("阿木");
        user.setRid(1004);
        AppConfig.setUserInfo(user, "token-10003");
        RoomLauncher.launchRoom(app, 1004, 2, true, 1, true, "1", "2");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<VideoLiveActivity> screen = Robolectric.buildActivity(VideoLiveActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        screens.add(screen);
        VideoLiveActivity room = screen.get();
        waitFor(() -> text(room.findViewById(R.id.tvIDWatermark)).equals("ID:1004"));
        return room;
    }

    /**
     * form holds alternating names and values. For example, ("pkid", id, "action", "2") posts
     * pkid=id&action=2. An odd length fails with an out-of-bounds index. The call runs
     * synchronously, and the response is closed without its status being checked.
     */
    private static void asOtherAnchor(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        new OkHttpClient().newCall(new Request.Builder().url(backend.url() + path)
                .header("token", "token-10001").post(body.build()).build()).execute().close();
    }

    private static JsonObject pkState() {
        return backend.state().getAsJsonObject("pk");
    }

    private static String firstPkid() {
        return pkState().getAsJsonArray("pks").get(0).getAsJsonObject().get("pkid").getAsString();
    }

    private static void inviteTheFirstAnchor() {
        // Starts from whichever dialog is newest, which must be the mode chooser. It waits for the
        // first anchor row and checks that it is the anchor of room 1008 before sending the
        // invitation.
        latestDialog().findViewById(R.id.linInvitePK).performClick();
        RecyclerView anchors = latestDialog().findViewById(R.id.rvAnchors);
        waitFor(() -> anchors.findViewHolderForAdapterPosition(0) != null);
        View anchor = anchors.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("小鹿（1008）", text(anchor.findViewById(R.id.tvAnchorName)));
        anchor.findViewById(R.id.tvAnchorInvite).performClick();
    }

    @Test
    public void thePkButtonAsksForTheProtocolThenInvitesAndARefusalOrAnAcceptedPkFollows() throws Exception {
        VideoLiveActivity room = anchorRoom();
        List<String> other = otherAnchorMessages();
        // Sets pk_seconds to 2 in the backend state before the PK begins.
        pkState().addProperty("pk_seconds", 2);
        room.findViewById(R.id.tv_footer_pk).performClick();
        latestDialog().findViewById(R.id.tvAgree).performClick();
        inviteTheFirstAnchor();
        View inviting = room.findViewById(R.id.pkInvitingView);
        waitFor(() -> inviting.getVisibility() == View.VISIBLE);
        // The invitation must reach the other anchor as type 30001 carrying this anchor's
        // nickname.
        waitFor(() -> other.stream().anyMatch(m -> m.contains("\"type\":30001") && m.contains("\"nick\":\"阿木\"")));

        Dialog before = latestDialog();
        // While an invitation is pending, the PK button opens no new dialog and shows a notice in
        // a popup instead.
        room.findViewById(R.id.tv_footer_pk).performClick();
        assertEquals(before, latestDialog());
        assertEquals("正在邀请主播PK，请稍候", text(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvContent)));

        // Action 2 refuses the invitation. That must hide the inviting view and open a feedback
        // dialog.
        asOtherAnchor("v1/room/video/actionPK", "pkid", firstPkid(), "action", "2");
        waitFor(() -> inviting.getVisibility() == View.GONE && latestDialog() != before);
        assertEquals("对方拒绝了你的PK邀请", text(latestDialog(), R.id.tvFeedback));

        room.findViewById(R.id.tv_footer_pk).performClick();
        inviteTheFirstAnchor();
        // Waits until exactly one pending PK exists, so firstPkid returns the new invitation and
        // not the refused one.
        waitFor(() -> pkState().getAsJsonArray("pks").size() == 1);
        String pkid = firstPkid();
        asOtherAnchor("v1/room/video/actionPK", "pkid", pkid, "action", "1");

        VideoPKLayout pk = room.findViewById(R.id.pkVideoLayout);
        waitFor(() -> pk.getVisibility() == View.VISIBLE && AgoraEngine.getInstance().getRtcEngine().getRelay() != null);
        assertEquals("对方已接受你的PK邀请，PK即将开始", text(latestDialog(), R.id.tvFeedback));
        // Once accepted, the relay targets channel "1008" with the token "relay-1008-" followed by
        // the PK id.
        assertEquals("relay-1008-" + pkid, AgoraEngine.getInstance().getRtcEngine().getRelay().getDestChannelMediaInfos().get("1008").token);
        View follow = pk.findViewById(R.id.tvPKFollow);
        waitFor(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        waitFor(() -> follow.getVisibility() == View.GONE);

        // Scores 50 points for this anchor on the backend. The host score and the early-finish
        // button must then follow.
        PkRoutes.score(backend.state(), 10003, 50);
        waitFor(() -> text(pk.findViewById(R.id.tvPKHostScore)).equals("50"));
        waitFor(() -> pk.findViewById(R.id.tvPKEarlyFinish).getVisibility() == View.VISIBLE);
        assertEquals("本场胜利！惩罚：真心话", text(pk.findViewById(R.id.tvPKPunish)));
        pk.findViewById(R.id.tvPKEarlyFinish).performClick();
        latestDialog().findViewById(R.id.tv_tips_confirm).performClick();
        waitFor(() -> pk.getVisibility() == View.GONE);
        // Finishing early must remove the relay, tell the other anchor with state 3 and record a
        // result of 1 for anchor 10003.
        assertNull(AgoraEngine.getInstance().getRtcEngine().getRelay());
        assertTrue(other.stream().anyMatch(m -> m.contains("\"state\":3")));
        assertEquals(1, pkState().getAsJsonObject("records").getAsJsonArray("10003").get(0).getAsJsonObject().get("result").getAsInt());
    }

    @Test
    public void anInvitationToThisAnchorIsRefusedOrCancelled() throws Exception {
        anchorRoom();
        List<String> other = otherAnchorMessages();
        // Type 1 with touid 10003 is an invitation addressed to this anchor. The dialog counts as
        // open once its challenger field exists.
        asOtherAnchor("v1/room/video/applyPK", "type", "1", "topic", "", "punish", "唱首歌", "touid", "10003");
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.tvChallengerName) != null);
        Dialog invitation = latestDialog();
        assertEquals("小鹿发来约战1v1 PK是否接受？", text(invitation, R.id.tvChallengerName));
        // After five simulated seconds the countdown reads "5秒内".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("5秒内", text(invitation, R.id.tvCountdownTime));
        invitation.findViewById(R.id.tvRefuse).performClick();
        // The refusal reaches the other anchor as a type 30002 message whose inner type is 2, and
        // the invitation dialog closes.
        waitFor(() -> other.stream().anyMatch(m -> m.contains("\"type\":30002") && m.contains("\"type\":2,")));
        assertFalse(invitation.isShowing());

        asOtherAnchor("v1/room/video/applyPK", "type", "1", "topic", "", "punish", "", "touid", "10003");
        waitFor(() -> latestDialog() != invitation && latestDialog().isShowing());
        Dialog second = latestDialog();
        // Action 4 cancels the second invitation from the sender's side. That closes the dialog
        // and shows a toast.
        asOtherAnchor("v1/room/video/actionPK", "pkid", firstPkid(), "action", "4");
        waitFor(() -> !second.isShowing());
        assertEquals("对方已取消邀请", toast());
    }

    @Test
    public void aRandomMatchShowsTheMatchDialogThenThePk() throws Exception {
        VideoLiveActivity room = anchorRoom();
        pkState().addProperty("match_seconds", 1);
        // The other anchor applies for a random match (type 2, touid 0) first, so there is already
        // a partner waiting. Setting the protocol preference means the PK button goes straight to
        // the chooser, where the first test had to tap agree.
        asOtherAnchor("v1/room/video/applyPK", "type", "2", "topic", "", "punish", "", "touid", "0");
        CommonPrefs.getInstance().setVideoPKProtocolAgreed(true);
        room.findViewById(R.id.tv_footer_pk).performClick();
        latestDialog().findViewById(R.id.linRandomPK).performClick();
        waitFor(() -> latestDialog().findViewById(R.id.tvMatchName) != null);
        assertEquals("匹配成功：小鹿（房间号 1008）", text(latestDialog(), R.id.tvMatchName));
        VideoPKLayout pk = room.findViewById(R.id.pkVideoLayout);
        waitFor(() -> pk.getVisibility() == View.VISIBLE);
        // Once the PK layout shows, the match dialog must already be closed.
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void aRelayIsSkippedWhenNotToBeAddedAndAFailingOneStopsRetryingAfterTen() {
        VideoLiveActivity room = anchorRoom();
        // Takes the RoomViewModel scoped to the VideoLiveContentFragment, so the post goes to the
        // key that fragment's view model uses.
        RoomViewModel viewModel = new ViewModelProvider(room.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof VideoLiveContentFragment).findFirst().get()).get(RoomViewModel.class);
        VideoRoomStrideChannelToken token = new VideoRoomStrideChannelToken();
        token.setSrc_token("relay-1004-1");
        // With is_add 0 the token is ignored and no relay is created.
        token.setIs_add(0);
        EventBus.get().post(viewModel.strideChannelTokenKey, token);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AgoraEngine.getInstance().getRtcEngine().getRelay());
        List<Integer> states = observe(RoomEventKeys.pushStreamState, Integer.class);
        token.setIs_add(1);
        EventBus.get().post(viewModel.strideChannelTokenKey, token);
        waitFor(() -> "PK异常，请尝试重新开播".equals(toast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Eleven failures with code 2 are expected: the first attempt plus ten retries, after
        // which retrying stops.
        assertEquals(11, states.stream().filter(code -> code == 2).count());
    }

    @Test
    public void closedModeChoosersAndRecordListsTakeNoMoreEventsAndReopenedOnesDo() {
        signIn(8, "13800000001", 0);
        var screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screens.add(screen);
        new VideoPKModelChooseDialog.Builder(screen.get()).show();
        // Cancelling the chooser must leave nothing observing its close key.
        latestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(EventBus.get().with(RoomEventKeys.closeVideoPKModeChoose, Boolean.class).hasObservers());
        var closed = new VideoPKRecordDialog.Builder(screen.get());
        closed.show();
        closed.getDialog().cancel();
        var chooser = new VideoPKModelChooseDialog.Builder(screen.get());
        chooser.show();
        var records = new VideoPKRecordDialog.Builder(screen.get());
        records.show();
        // The records are requested on the open dialog's own key. The closed dialog's list must
        // stay empty while the open one loads ten.
        new RoomViewModel().requestPKRecord(records.getRecordEventKey());
        waitFor(() -> ((RecyclerView) records.findViewById(R.id.rvRecord)).getAdapter().getItemCount() == 10);
        assertEquals(0, ((RecyclerView) closed.findViewById(R.id.rvRecord)).getAdapter().getItemCount());
        // The close key must still reach a chooser opened after an earlier one was cancelled.
        EventBus.get().post(RoomEventKeys.closeVideoPKModeChoose, true);
        assertFalse(chooser.getDialog().isShowing());
    }
}
