package com.ixsatra.iu.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatra.iu.AppTestBase;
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
        assertEquals("小鹿：大家😀好", lastLine(room));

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
        waitFor(() -> seen.stream().anyMatch(m -> m.startsWith("{\"type\":15")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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
}
