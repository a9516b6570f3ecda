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

import com.google.gson.GsonBuilder;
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

    @After
    public void close() {
        sockets.forEach(socket -> socket.close(1000, null));
    }

    /** The PK dialogs' host: a plain screen with the room view model, anchor 10001 signed in. */
    private FragmentActivity anchorScreen() {
        signIn(8, "13800000001", 0);
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static RoomViewModel viewModel(FragmentActivity screen) {
        return new ViewModelProvider(screen).get(RoomViewModel.class);
    }

    /** Another anchor's client in their room's chat (10003 in 1004): the messages it receives. */
    protected List<String> otherAnchorIn(String rid) {
        List<String> seen = new CopyOnWriteArrayList<>();
        sockets.add(new OkHttpClient().newWebSocket(new Request.Builder()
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

    @Test
    public void anInvitationReachesTheOtherAnchorsRoomAndItsCountdownRefusesIt() {
        FragmentActivity screen = anchorScreen();
        List<String> other = otherAnchorIn("1004");
        new VideoPKModelChooseDialog.Builder(screen).setViewModel(viewModel(screen)).show();
        latestDialog().findViewById(R.id.linInvitePK).performClick();
        Dialog invitation = latestDialog();
        RecyclerView anchors = invitation.findViewById(R.id.rvAnchors);
        waitFor(() -> anchors.findViewHolderForAdapterPosition(0) != null);
        anchors.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvAnchorInvite).performClick();
        waitFor(() -> other.stream().anyMatch(m -> m.contains("30001")));

        String message = other.stream().filter(m -> m.contains("30001")).findFirst().get();
        ChatMsgEntity entity = new GsonBuilder().registerTypeAdapter(ChatMsgEntity.class, new RoomChatJsonDeserializer()).create()
                .fromJson(message, ChatMsgEntity.class);
        JsonObject data = JsonParser.parseString(message).getAsJsonObject().getAsJsonObject("data");
        assertEquals(1008, data.get("fromRid").getAsInt());
        List<VideoPKActionEntity> actions = observe(RoomEventKeys.pkAction, VideoPKActionEntity.class);
        VideoPKReceiveInvitationDialog.Builder received = new VideoPKReceiveInvitationDialog.Builder(screen);
        received.setData((PKInvitation) entity.getPbBody());
        received.startCountDown();
        received.show();
        Dialog dialog = latestDialog();
        assertEquals("小鹿发来约战1v1 PK是否接受？", text(dialog, R.id.tvChallengerName));
        assertEquals("PK主题： 才艺比拼", text(dialog, R.id.tvPKTheme));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("5秒内", text(dialog, R.id.tvCountdownTime));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(dialog.isShowing());
        assertEquals(1, actions.size());
        assertEquals(2, actions.get(0).getAction());
        assertEquals(data.get("pkid").getAsLong(), actions.get(0).getPkid());
    }
}
