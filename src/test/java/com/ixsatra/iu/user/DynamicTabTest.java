package com.ixsatra.iu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;
import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.base.SubPageActivity;
import com.ixsatra.iu.common.model.entity.UserEntity;
import com.ixsatra.iu.common.utils.CommonEventKeys;
import com.ixsatra.iu.common.utils.constants.ComponentKeys;
import com.ixsatra.iu.user.model.entity.DynamicEntity;
import com.ixsatra.iu.user.model.entity.InformUpdateDataEntity;
import com.ixsatra.iu.user.ui.dynamic.adapter.UserDynamicAdapter;
import com.ixsatra.iu.user.utils.UserEventKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class DynamicTabTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> roomTasks = new ArrayList<>();
    private final IComponent roomComponent = new IComponent() {
        @Override
        public String getName() {
            return ComponentKeys.liveRoomComponentKey;
        }

        @Override
        public boolean onCall(CC cc) {
            roomTasks.add(cc.getParamItem(ComponentKeys.kpmKey));
            return false;
        }
    };
    private final List<ActivityController<SubPageActivity>> screens = new ArrayList<>();
    private RecyclerView list;

    @Before
    public void setUp() {
        signIn(8, "13800000001", 0);
        CC.registerComponent(roomComponent);
        AppConfig.isInRoom = false;
        AppConfig.roomAudioPlaying = false;
    }

    /** The bus outlives a test: close the pages so they stop listening. */
    @After
    public void tearDown() {
        screens.forEach(screen -> screen.pause().stop().destroy());
        CC.unregisterComponent(roomComponent);
    }

    /** Opens the dynamics tab in a user page for uid, the page's own user's or not, and waits for the first page. */
    private void open(long uid, boolean self) {
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putBoolean("self", self);
        SubPageActivity.startSubPageActivity(app, DynamicHostPage.class, args);
        screens.add(Robolectric.buildActivity(SubPageActivity.class, shadowOf(app).getNextStartedActivity()).setup());
        list = screens.get(screens.size() - 1).get().findViewById(R.id.rv_dynamic);
        waitFor(() -> !data().isEmpty() || hint() != null);
        settle();
    }

    private UserDynamicAdapter adapter() {
        return (UserDynamicAdapter) list.getAdapter();
    }

    private List<DynamicEntity> data() {
        return adapter().getData();
    }

    /** The empty state's text, or null while it is not shown. */
    private String hint() {
        if (adapter().getHeaderLayout().getChildCount() < 2) {
            return null;
        }
        return ((TextView) adapter().getHeaderLayout().getChildAt(1)).getText().toString();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View row(String content) {
        for (int i = 0; i < data().size(); i++) {
            if (content.equals(data().get(i).getContent())) {
                int position = i + adapter().getHeaderLayoutCount();
                list.scrollToPosition(position);
                settle();
                return list.findViewHolderForAdapterPosition(position).itemView;
            }
        }
        throw new AssertionError("no row " + content);
    }

    private String text(String content, int id) {
        return ((TextView) row(content).findViewById(id)).getText().toString();
    }

    private void tap(String content, int id) {
        row(content).findViewById(id).performClick();
    }

    private void drag(float fromY, float toY) {
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private void loadMore() {
        list.scrollBy(0, 100000);
        settle();
        drag(400, 100);
    }

    private void refresh() {
        list.scrollToPosition(0);
        settle();
        drag(100, 400);
    }

    private int footers() {
        return adapter().getFooterLayout() == null ? 0 : adapter().getFooterLayout().getChildCount();
    }

    private JsonObject post(String id) {
        for (JsonElement post : backend.state().getAsJsonArray("dynamics")) {
            if (post.getAsJsonObject().get("dynamicid").getAsString().equals(id)) return post.getAsJsonObject();
        }
        return null;
    }

    private boolean follows(long uid) {
        for (JsonElement pair : backend.state().getAsJsonArray("follows")) {
            if (pair.getAsJsonArray().get(0).getAsLong() == 10001 && pair.getAsJsonArray().get(1).getAsLong() == uid) return true;
        }
        return false;
    }

    private void assertAllRows(String follow) {
        for (DynamicEntity item : new ArrayList<>(data())) {
            assertEquals(follow, text(item.getContent(), R.id.tv_dynamic_follow));
        }
    }

    @Test
    public void othersFeedPagesToItsEndAndRefreshes() {
        open(20002, false);
        assertEquals(5, data().size());
        assertEquals("晚安", data().get(0).getContent());
        assertEquals("小雨", text("晚安", R.id.tv_dynamic_name));
        assertEquals("关注", text("晚安", R.id.tv_dynamic_follow));
        assertEquals(View.GONE, row("晚安").findViewById(R.id.tv_dynamic_delete).getVisibility());

        loadMore();
        waitFor(() -> data().size() == 7);
        assertEquals("周末去看海", data().get(6).getContent());
        assertEquals(0, footers());
        loadMore();
        waitFor(() -> footers() == 1);
        loadMore();
        settle();
        waitFor(() -> true);
        assertEquals("the end asks for no further page", 1, footers());
        assertEquals(7, data().size());

        refresh();
        waitFor(() -> data().size() == 5);
        assertEquals(0, footers());
        loadMore();
        waitFor(() -> data().size() == 7);
    }

    @Test
    public void likeCommentAndFollowReachTheBackend() {
        List<Boolean> followUpdates = new ArrayList<>();
        open(20002, false);
        EventBus.get().with(CommonEventKeys.FOLLOW_STATE_UPDATE, Boolean.class).observe(screens.get(0).get(), followUpdates::add);
        assertEquals("赞 0", text("早安", R.id.tv_dynamic_praise));
        tap("早安", R.id.tv_dynamic_praise);
        waitFor(() -> text("早安", R.id.tv_dynamic_praise).equals("已赞 1"));
        assertEquals(1, post("505").getAsJsonArray("praisers").size());
        tap("早安", R.id.tv_dynamic_praise);
        waitFor(() -> text("早安", R.id.tv_dynamic_praise).equals("赞 0"));
        assertEquals(0, post("505").getAsJsonArray("praisers").size());

        ((EditText) row("早安").findViewById(R.id.et_dynamic_comment)).setText("早上好");
        tap("早安", R.id.tv_dynamic_send);
        waitFor(() -> text("早安", R.id.tv_dynamic_reply).equals("评论 1"));
        assertEquals("早上好", post("505").getAsJsonArray("replies").get(0).getAsJsonObject().get("content").getAsString());

        tap("早安", R.id.tv_dynamic_follow);
        waitFor(() -> followUpdates.size() == 1);
        assertTrue(follows(20002));
        assertAllRows("已关注");
        tap("晚安", R.id.tv_dynamic_follow);
        waitFor(() -> followUpdates.size() == 2);
        assertFalse(follows(20002));
        assertAllRows("关注");
        assertEquals(List.of(true, false), followUpdates);
    }

    @Test
    public void voicePlaysAndPausesTheRoomAudio() {
        String voice = "https://cdn.example/voice/502.aac";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AppConfig.isInRoom = true;
        AppConfig.roomAudioPlaying = true;
        open(20002, false);
        loadMore();
        waitFor(() -> data().size() == 7);
        assertEquals(View.GONE, row("晚安").findViewById(R.id.tv_dynamic_voice).getVisibility());
        assertEquals("播放语音", text("唱一首给你听", R.id.tv_dynamic_voice));

        tap("唱一首给你听", R.id.tv_dynamic_voice);
        settle();
        assertEquals(List.of(ComponentKeys.disableAudioAction), roomTasks);
        assertFalse(AppConfig.roomAudioPlaying);
        assertEquals("播放中", text("唱一首给你听", R.id.tv_dynamic_voice));
        assertTrue(players.get(players.size() - 1).isPlaying());
    }

    @Test
    public void ownFeedDeletesDownToTheEmptyState() {
        List<Boolean> deleted = new ArrayList<>();
        open(10001, true);
        EventBus.get().with(UserEventKeys.DYNAMIC_DELETED, Boolean.class).observe(screens.get(0).get(), deleted::add);
        assertEquals(2, data().size());
        assertEquals(View.VISIBLE, row("第二条动态").findViewById(R.id.tv_dynamic_delete).getVisibility());
        assertEquals(View.GONE, row("第二条动态").findViewById(R.id.tv_dynamic_follow).getVisibility());

        tap("第二条动态", R.id.tv_dynamic_delete);
        waitFor(() -> data().size() == 1);
        assertEquals("第一条动态", data().get(0).getContent());
        assertEquals(null, post("512"));
        tap("第一条动态", R.id.tv_dynamic_delete);
        waitFor(() -> data().isEmpty());
        assertEquals("还没有发动态呢，赶快行动起来~", hint());
        assertEquals(List.of(true, true), deleted);
    }

    @Test
    public void emptyStateFollowsTheBlockRelation() {
        open(20003, false);
        assertEquals("您已经拉黑对方，看不见对方动态~", hint());
        assertTrue(data().isEmpty());
        open(20004, false);
        assertEquals("对方已经拉黑你了哦~", hint());
        refresh();
        settle();
        waitFor(() -> true);
        assertEquals("对方已经拉黑你了哦~", hint());
        open(20005, false);
        assertEquals("他太懒了，一条动态都没有呢~", hint());
        JsonObject post = new JsonObject();
        post.addProperty("dynamicid", "541");
        post.addProperty("uid", 20005);
        post.addProperty("content", "安安的新动态");
        post.addProperty("curtime", 1765800000);
        post.add("praisers", new JsonArray());
        post.add("replies", new JsonArray());
        backend.state().getAsJsonArray("dynamics").add(post);
        refresh();
        waitFor(() -> data().size() == 1);
        assertEquals(null, hint());
    }

    @Test
    public void failedLoadOffersARetry() {
        UserEntity user = AppConfig.getUserInfo();
        AppConfig.setUserInfo(user, "expired");
        open(20002, false);
        assertEquals("网络不太顺畅，请点击重试~", hint());
        AppConfig.setUserInfo(user, "token-10001");
        adapter().getHeaderLayout().getChildAt(1).performClick();
        waitFor(() -> data().size() == 5);
        assertEquals(null, hint());
    }

    @Test
    public void followAndBlockStateFollowTheOtherPages() {
        open(20002, false);
        // The chat page posts its follow actions ("1" follow, "2" unfollow...) on its FOLLOW_EVENT_KEY.
        EventBus.get().post("im_follow_key", "2");
        settle();
        assertAllRows("关注");
        EventBus.get().post("im_follow_key", "1");
        settle();
        assertAllRows("已关注");
        EventBus.get().post(CommonEventKeys.FOLLOW_STATE_CHANGED, false);
        settle();
        assertAllRows("关注");
        list.scrollToPosition(0);
        settle();
        EventBus.get().post(UserEventKeys.DYNAMIC_PRAISE_UPDATE,
                new Gson().fromJson("{\"dynamicId\":\"506\",\"isFollow\":1}", InformUpdateDataEntity.class));
        settle();
        assertEquals("已赞 1", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_dynamic_praise)).getText().toString());

        backend.state().getAsJsonArray("blacks").add(JsonParser.parseString("[10001, 20002]"));
        EventBus.get().post(CommonEventKeys.BLACK_TYPE_CHANGED, 1);
        waitFor(() -> data().isEmpty());
        assertEquals("您已经拉黑对方，看不见对方动态~", hint());
    }
}
