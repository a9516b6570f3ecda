package com.ixsatra.iu.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.common.base.SubPageActivity;
import com.ixsatra.iu.hall.R;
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

    @After
    public void leave() {
        RoomUtils.exitRoom();
        screens.forEach(screen -> screen.pause().stop().destroy());
    }

    private <T extends Activity> T show(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aTapInTheHallGridOpensTheVoiceRoomJoinedToItsChannelAndChat() {
        signIn(8, "13800000001", 0);
        List<String> rtc = new ArrayList<>();
        AgoraEngine.getInstance().addEventHandler((IAgoraEventHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IAgoraEventHandler.class}, (proxy, method, args) -> rtc.add(method.getName() + " " + args[0])));
        SubPageActivity.startSubPageActivity(RuntimeEnvironment.getApplication(), RoomListSubFragment.class,
                RoomListSubFragment.newInstance(2, "").getArguments());
        SubPageActivity hall = show(SubPageActivity.class);
        RecyclerView grid = hall.findViewById(R.id.rv_recommand);
        waitFor(() -> grid.getAdapter().getItemCount() > 1 && grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        RoomActivity room = show(RoomActivity.class);
        int title = com.ixsatra.iu.room.R.id.tv_room_title;
        waitFor(() -> room.findViewById(title) != null && text(room, title).length() > 0);
        assertEquals("深夜电台", text(room, title));
        assertEquals("小鹿", text(room, com.ixsatra.iu.room.R.id.tv_room_owner));
        waitFor(() -> text(room, com.ixsatra.iu.room.R.id.tv_online_num).equals("在线 1"));
        assertTrue(rtc.contains("onJoinChannelSuccess 1001"));

        String[] seen = new String[1];
        WebSocket other = new OkHttpClient().newWebSocket(new Request.Builder()
                .url(backend.url().replace("http", "ws") + "v1/room/socket?rid=1001").header("token", "token-10003").build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        seen[0] = text;
                    }
                });
        waitFor(() -> text(room, com.ixsatra.iu.room.R.id.tv_online_num).equals("在线 2"));
        RecyclerView chat = room.findViewById(com.ixsatra.iu.room.R.id.rv_chat);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("阿木 进入了房间", ((TextView) chat.getLayoutManager().findViewByPosition(chat.getAdapter().getItemCount() - 1)).getText().toString());
        other.close(1000, null);
        assertTrue(seen[0] != null);
    }
}
