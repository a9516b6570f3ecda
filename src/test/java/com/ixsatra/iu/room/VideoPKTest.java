package com.ixsatra.iu.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.model.entity.UserEntity;
import com.ixsatra.iu.common.utils.RoomLauncher;
import com.ixsatra.iu.room.model.entity.VideoRoomStrideChannelToken;
import com.ixsatra.iu.room.thirdpart.agora.AgoraEngine;
import com.ixsatra.iu.room.ui.videolive.VideoLiveActivity;
import com.ixsatra.iu.room.ui.videolive.VideoLiveContentFragment;
import com.ixsatra.iu.room.ui.videolive.widget.VideoPKLayout;
import com.ixsatra.iu.room.util.RoomUtils;
import com.ixsatra.iu.server.PkRoutes;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;
import okhttp3.FormBody;
import okhttp3.Response;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.utils.prefs.CommonPrefs;
import com.ixsatra.iu.pb.PKInvitation;
import com.ixsatra.iu.room.model.entity.VideoPKActionEntity;
import com.ixsatra.iu.room.model.entity.im.ChatMsgEntity;
import com.ixsatra.iu.room.ui.RoomViewModel;
import com.ixsatra.iu.room.ui.videolive.videopk.VideoPKModelChooseDialog;
import com.ixsatra.iu.room.ui.videolive.videopk.VideoPKProtocolDialog;
import com.ixsatra.iu.room.ui.videolive.videopk.VideoPKReceiveInvitationDialog;
import com.ixsatra.iu.room.util.RoomEventKeys;
import com.ixsatra.iu.room.util.json.RoomChatJsonDeserializer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class VideoPKTest extends AppTestBase {
    private final List<WebSocket> sockets = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        sockets.forEach(socket -> socket.close(1000, null));
        RoomUtils.exitRoom();
        screens.forEach(screen -> screen.pause().stop().destroy());
    }

    /** The PK dialogs' host: a plain screen with the room view model, anchor 10001 signed in. */
    private FragmentActivity anchorScreen() {
        signIn(8, "13800000001", 0);
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static RoomViewModel viewModel(FragmentActivity screen) {
        return new ViewModelProvider(screen).get(RoomViewModel.class);
    }

    /** Another anchor's client in their room's chat: the messages it receives. */
    protected List<String> otherAnchorIn(String rid, String token) {
        List<String> seen = new CopyOnWriteArrayList<>();
        sockets.add(new OkHttpClient().newWebSocket(new Request.Builder()
                .url(backend.url().replace("http", "ws") + "v1/room/socket?rid=" + rid).header("token", token).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        seen.add(text);
                    }
                }));
        waitFor(() -> !seen.isEmpty());
        return seen;
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static <T> List<T> observe(String key, Class<T> type) {
        List<T> values = new ArrayList<>();
        EventBus.get().with(key, type).observeForever(values::add);
        return values;
    }

    @Test
    public void agreeingToTheProtocolStoresItAndPostsItsEvent() {
        FragmentActivity screen = anchorScreen();
        List<Boolean> agreed = observe(RoomEventKeys.videoPKProtocolAgreed, Boolean.class);
        new VideoPKProtocolDialog.Builder(screen).show();
        Dialog protocol = latestDialog();
        assertFalse(CommonPrefs.getInstance().hasAgreedPkProtocol());
        protocol.findViewById(R.id.tvAgree).performClick();
        assertTrue(CommonPrefs.getInstance().hasAgreedPkProtocol());
        assertEquals(List.of(true), agreed);
        assertFalse(protocol.isShowing());
    }

    @Test
    public void theModeChooserLoadsItsConfigOpensItsDialogsAndAsksForARandomMatch() {
        FragmentActivity screen = anchorScreen();
        List<Object> config = observe(RoomEventKeys.videoPKRandomConfig, Object.class);
        new VideoPKModelChooseDialog.Builder(screen).setViewModel(viewModel(screen)).show();
        Dialog chooser = latestDialog();
        waitFor(() -> !config.isEmpty());

        chooser.findViewById(R.id.tvPKTitleRule).performClick();
        assertEquals("PK玩法说明", text(latestDialog(), R.id.tv_iubar_title));
        latestDialog().findViewById(R.id.iv_iubar_left_btn).performClick();
        chooser.findViewById(R.id.tvPKSetting).performClick();
        Dialog setting = latestDialog();
        assertEquals("PK设置", text(setting, R.id.tv_iubar_title));
        setting.findViewById(R.id.iv_iubar_left_btn).performClick();
        assertFalse(setting.isShowing());

        chooser.findViewById(R.id.linInvitePK).performClick();
        Dialog invitation = latestDialog();
        assertFalse(chooser.isShowing());
        RecyclerView anchors = invitation.findViewById(R.id.rvAnchors);
        waitFor(() -> anchors.getAdapter().getItemCount() == 1);

        new VideoPKModelChooseDialog.Builder(screen).setViewModel(viewModel(screen)).show();
        latestDialog().findViewById(R.id.linRandomPK).performClick();
        waitFor(() -> backend.state().getAsJsonObject("pk").getAsJsonArray("pks").size() == 1);
        assertEquals(2, backend.state().getAsJsonObject("pk").getAsJsonArray("pks").get(0).getAsJsonObject().get("type").getAsInt());

        new VideoPKModelChooseDialog.Builder(screen).show();
        Dialog again = latestDialog();
        EventBus.get().post(RoomEventKeys.closeVideoPKModeChoose, true);
        assertFalse(again.isShowing());
    }

    @Test
    public void theRecordsShowTheSummaryAndLoadTheNextPageAtTheEnd() {
        FragmentActivity screen = anchorScreen();
        new VideoPKModelChooseDialog.Builder(screen).setViewModel(viewModel(screen)).show();
        latestDialog().findViewById(R.id.tvPKRecord).performClick();
        Dialog records = latestDialog();
        RecyclerView list = records.findViewById(R.id.rvRecord);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("12", text(records, R.id.includePKCount, R.id.tvPKNum));
        assertEquals("50%", text(records, R.id.includePKWinRate, R.id.tvPKNum));
        assertEquals("1860", text(records, R.id.includePKIncome, R.id.tvPKNum));
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        View layout = records.findViewById(R.id.srlRec);
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 50, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 50, 0));
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        EventBus.get().post(RoomEventKeys.roomKey213, true);
        assertFalse(records.isShowing());
    }

    private static String text(Dialog dialog, int card, int id) {
        return ((TextView) dialog.findViewById(card).findViewById(id)).getText().toString();
    }

    /** Anchor 10003 live in video room 1004, entered as the prepare screen enters it. */
    private VideoLiveActivity anchorRoom() {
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
        waitFor(() -> ((TextView) room.findViewById(R.id.tvIDWatermark)).getText().toString().equals("ID:1004"));
        return room;
    }

    /** The other anchor (10001, room 1008) calls the backend. */
    private static JsonObject asOtherAnchor(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(backend.url() + path)
                .header("token", "token-10001").post(body.build()).build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static JsonObject pkState() {
        return backend.state().getAsJsonObject("pk");
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void thePkButtonAsksForTheProtocolThenInvitesAndTheRefusalReachesTheInviter() throws Exception {
        VideoLiveActivity room = anchorRoom();
        List<String> other = otherAnchorIn("1008", "token-10001");
        room.findViewById(R.id.tv_footer_pk).performClick();
        latestDialog().findViewById(R.id.tvAgree).performClick();
        Dialog chooser = latestDialog();
        chooser.findViewById(R.id.linInvitePK).performClick();
        RecyclerView anchors = latestDialog().findViewById(R.id.rvAnchors);
        waitFor(() -> anchors.findViewHolderForAdapterPosition(0) != null);
        assertEquals("小鹿（1008）", ((TextView) anchors.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvAnchorName)).getText().toString());
        anchors.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvAnchorInvite).performClick();
        View inviting = room.findViewById(R.id.pkInvitingView);
        waitFor(() -> inviting.getVisibility() == View.VISIBLE);
        assertEquals("正在邀请主播PK，请稍候", ((TextView) room.findViewById(R.id.tvInvitingTip)).getText().toString());
        waitFor(() -> other.stream().anyMatch(m -> m.contains("\"type\":30001") && m.contains("\"nick\":\"阿木\"")));

        Dialog before = latestDialog();
        room.findViewById(R.id.tv_footer_pk).performClick();
        assertEquals(before, latestDialog());
        assertEquals("正在邀请主播PK，请稍候", ((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvContent)).getText().toString());

        long pkid = pkState().getAsJsonArray("pks").get(0).getAsJsonObject().get("pkid").getAsLong();
        asOtherAnchor("v1/room/video/actionPK", "pkid", String.valueOf(pkid), "action", "2");
        waitFor(() -> inviting.getVisibility() == View.GONE && latestDialog() != before);
        assertEquals("对方拒绝了你的PK邀请", text(latestDialog(), R.id.tvFeedback));
    }

    @Test
    public void anInvitationToThisAnchorIsRefusedOrCancelled() throws Exception {
        VideoLiveActivity room = anchorRoom();
        List<String> other = otherAnchorIn("1008", "token-10001");
        asOtherAnchor("v1/room/video/applyPK", "type", "1", "topic", "", "punish", "唱首歌", "touid", "10003");
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.tvChallengerName) != null);
        Dialog invitation = latestDialog();
        assertEquals("小鹿发来约战1v1 PK是否接受？", text(invitation, R.id.tvChallengerName));
        assertEquals("房间号： 1008", text(invitation, R.id.tvChallengerRid));
        assertEquals("惩罚方式： 唱首歌", text(invitation, R.id.tvPKPunish));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("5秒内", text(invitation, R.id.tvCountdownTime));
        invitation.findViewById(R.id.tvRefuse).performClick();
        waitFor(() -> other.stream().anyMatch(m -> m.contains("\"type\":30002") && m.contains("\"type\":2,")));
        assertFalse(invitation.isShowing());
        assertEquals(0, pkState().getAsJsonArray("pks").size());

        JsonObject apply = asOtherAnchor("v1/room/video/applyPK", "type", "1", "topic", "", "punish", "", "touid", "10003");
        waitFor(() -> latestDialog() != invitation && latestDialog().isShowing());
        Dialog second = latestDialog();
        asOtherAnchor("v1/room/video/actionPK", "pkid", apply.getAsJsonObject("data").getAsJsonObject("pk_info").get("pkid").getAsString(), "action", "4");
        waitFor(() -> !second.isShowing());
        assertEquals("对方已取消邀请", toast());
    }

    @Test
    public void anAcceptedInvitationRelaysAndRunsThePkThroughScorePunishAndAnEarlyEnd() throws Exception {
        VideoLiveActivity room = anchorRoom();
        List<String> other = otherAnchorIn("1008", "token-10001");
        pkState().addProperty("pk_seconds", 2);
        CommonPrefs.getInstance().setVideoPKProtocolAgreed(true);
        room.findViewById(R.id.tv_footer_pk).performClick();
        latestDialog().findViewById(R.id.linInvitePK).performClick();
        RecyclerView anchors = latestDialog().findViewById(R.id.rvAnchors);
        waitFor(() -> anchors.findViewHolderForAdapterPosition(0) != null);
        anchors.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvAnchorInvite).performClick();
        waitFor(() -> pkState().getAsJsonArray("pks").size() == 1);
        String pkid = pkState().getAsJsonArray("pks").get(0).getAsJsonObject().get("pkid").getAsString();
        asOtherAnchor("v1/room/video/actionPK", "pkid", pkid, "action", "1");

        VideoPKLayout pk = room.findViewById(R.id.pkVideoLayout);
        waitFor(() -> pk.getVisibility() == View.VISIBLE && AgoraEngine.getInstance().getRtcEngine().getRelay() != null);
        assertEquals("对方已接受你的PK邀请，PK即将开始", text(latestDialog(), R.id.tvFeedback));
        ChannelMediaRelayConfiguration relay = AgoraEngine.getInstance().getRtcEngine().getRelay();
        assertEquals("relay-1008-" + pkid, relay.getDestChannelMediaInfos().get("1008").token);
        assertEquals("小鹿", ((TextView) pk.findViewById(R.id.tvPKDestName)).getText().toString());
        waitFor(() -> pk.findViewById(R.id.tvPKFollow).getVisibility() == View.VISIBLE);
        pk.findViewById(R.id.tvPKFollow).performClick();
        waitFor(() -> pk.findViewById(R.id.tvPKFollow).getVisibility() == View.GONE);

        PkRoutes.score(backend.state(), 10003, 50);
        waitFor(() -> ((TextView) pk.findViewById(R.id.tvPKHostScore)).getText().toString().equals("50"));
        assertEquals("0", ((TextView) pk.findViewById(R.id.tvPKGuestScore)).getText().toString());
        waitFor(() -> pk.findViewById(R.id.tvPKEarlyFinish).getVisibility() == View.VISIBLE);
        assertEquals("本场胜利！惩罚：真心话", ((TextView) pk.findViewById(R.id.tvPKPunish)).getText().toString());
        pk.findViewById(R.id.tvPKEarlyFinish).performClick();
        latestDialog().findViewById(R.id.tv_tips_confirm).performClick();
        waitFor(() -> pk.getVisibility() == View.GONE);
        assertNull(AgoraEngine.getInstance().getRtcEngine().getRelay());
        assertTrue(other.stream().anyMatch(m -> m.contains("\"state\":3")));
        JsonArray records = pkState().getAsJsonObject("records").getAsJsonArray("10003");
        assertEquals(1, records.get(0).getAsJsonObject().get("result").getAsInt());
    }

    @Test
    public void aRandomMatchShowsTheMatchDialogThenThePk() throws Exception {
        VideoLiveActivity room = anchorRoom();
        pkState().addProperty("match_seconds", 1);
        asOtherAnchor("v1/room/video/applyPK", "type", "2", "topic", "", "punish", "", "touid", "0");
        CommonPrefs.getInstance().setVideoPKProtocolAgreed(true);
        room.findViewById(R.id.tv_footer_pk).performClick();
        latestDialog().findViewById(R.id.linRandomPK).performClick();
        waitFor(() -> latestDialog().findViewById(R.id.tvMatchName) != null);
        assertEquals("匹配成功：小鹿（房间号 1008）", text(latestDialog(), R.id.tvMatchName));
        VideoPKLayout pk = room.findViewById(R.id.pkVideoLayout);
        waitFor(() -> pk.getVisibility() == View.VISIBLE);
        assertFalse(latestDialog().isShowing());
        assertEquals(View.GONE, room.findViewById(R.id.pkInvitingView).getVisibility());
    }

    @Test
    public void aRelayIsSkippedWhenNotToBeAddedAndAFailingOneStopsRetryingAfterTen() {
        VideoLiveActivity room = anchorRoom();
        RoomViewModel viewModel = new ViewModelProvider(room.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof VideoLiveContentFragment).findFirst().get()).get(RoomViewModel.class);
        VideoRoomStrideChannelToken token = new VideoRoomStrideChannelToken();
        token.setSrc_token("relay-1004-1");
        token.setIs_add(0);
        EventBus.get().post(viewModel.strideChannelTokenKey, token);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AgoraEngine.getInstance().getRtcEngine().getRelay());
        List<Integer> states = observe(RoomEventKeys.pushStreamState, Integer.class);
        token.setIs_add(1);
        EventBus.get().post(viewModel.strideChannelTokenKey, token);
        waitFor(() -> "PK异常，请尝试重新开播".equals(toast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(11, states.stream().filter(code -> code == 2).count());
    }
}
