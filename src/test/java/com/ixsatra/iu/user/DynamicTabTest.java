/*
 * Robolectric tests drive another user's or the signed-in user's post feed, opened through
 * UserRouter into SubPageActivity, and check the list rows and header hint against the JSON state
 * held by `backend`. open() builds each started page and keeps its controller in screens so that
 * tearDown can destroy all of them. The helpers find a row by its content text, scroll it into
 * view and read or click its child views. Paging and refreshing are driven by a down-move-up touch
 * sequence sent to the list's parent. A recording IComponent, registered under the live-room key,
 * shows which room actions a voice tap sends.
 */
package com.ixsatra.iu.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;
import com.google.gson.*;
import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.base.SubPageActivity;
import com.ixsatra.iu.common.model.entity.UserEntity;
import com.ixsatra.iu.common.utils.CommonEventKeys;
import com.ixsatra.iu.common.utils.constants.ComponentKeys;
import com.ixsatra.iu.common.utils.router.UserRouter;
import com.ixsatra.iu.user.model.entity.DynamicEntity;
import com.ixsatra.iu.user.ui.dynamic.adapter.UserDynamicAdapter;
import com.ixsatra.iu.user.utils.UserEventKeys;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class DynamicTabTest extends AppTestBase {
    /**
     * Filled by roomComponent with the kpmKey parameter of each call, in call order; tests compare
     * the whole list, so an extra or repeated call fails them.
     */
    private final List<String> roomTasks = new ArrayList<>();
    /**
     * Registered in setUp and unregistered in tearDown, so it only receives calls made during the
     * current test.
     */
    private final IComponent roomComponent = new IComponent() {
        public String getName() { return ComponentKeys.liveRoomComponentKey; }
        public boolean onCall(CC cc) { roomTasks.add(cc.getParamItem(ComponentKeys.kpmKey)); return false; }
    };
    /**
     * One entry per open() call; a single test can open several pages, and tearDown runs pause,
     * stop and destroy on each of them.
     */
    private final List<ActivityController<SubPageActivity>> screens = new ArrayList<>();
    /**
     * Always the RecyclerView of the most recently opened page; every helper below reads and
     * scrolls this list.
     */
    private RecyclerView list;

    @Before
    public void setUp() {
        // The tests treat the signed-in user as 10001: open(10001) is the own feed, follows()
        // looks for 10001 as follower, and the valid token restored later is "token-10001".
        signIn(8, "13800000001", 0);
        CC.registerComponent(roomComponent);
        // AppConfig fields are static and outlive a test; the first test sets both of them to
        // true, so each test resets them here.
        AppConfig.isInRoom = false;
        AppConfig.roomAudioPlaying = false;
    }

    @After
    public void tearDown() {
        screens.forEach(screen -> screen.pause().stop().destroy());
        CC.unregisterComponent(roomComponent);
    }

    private void open(long uid) {
        // Robolectric only records the started intent; the next line takes it from the shadow
        // application and builds a real activity from it with setup().
        UserRouter.toUserDetail(uid, "nearby", "");
        screens.add(Robolectric.buildActivity(SubPageActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup());
        list = screens.get(screens.size() - 1).get().findViewById(R.id.rv_dynamic);
        // The first load has ended once there are rows or the header holds a hint; settle() then
        // runs the layout work posted by that load.
        waitFor(() -> !data().isEmpty() || hint() != null);
        settle();
    }

    private UserDynamicAdapter adapter() { return (UserDynamicAdapter) list.getAdapter(); }

    private List<DynamicEntity> data() { return adapter().getData(); }

    /**
     * Header child 1 is the hint TextView; with fewer than two header children there is no hint,
     * so null means neither the empty state nor the error state is shown.
     */
    private String hint() {
        if (adapter().getHeaderLayout().getChildCount() < 2) return null;
        return ((TextView) adapter().getHeaderLayout().getChildAt(1)).getText().toString();
    }

    /**
     * Advances the paused main looper by 100 ms, running tasks posted or delayed within that
     * window.
     */
    private static void settle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); }

    /**
     * Adapter positions count the headers first, so data index i is position i + header count; for
     * example, with one header the third post (i = 2) is position 3. The row is scrolled into view
     * first, because findViewHolderForAdapterPosition has no holder for a position that is not
     * laid out. Content must be unique on the page, because the first match wins; if nothing
     * matches, an AssertionError is thrown.
     */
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

    private String text(String content, int id) { return ((TextView) row(content).findViewById(id)).getText().toString(); }

    private void tap(String content, int id) { row(content).findViewById(id).performClick(); }

    /**
     * All three events share downTime t and are spaced 50 ms apart at x = 100: DOWN is at fromY,
     * and MOVE and UP are at toY. They go to the list's parent so that the enclosing layout sees
     * the whole gesture.
     */
    private void drag(float fromY, float toY) {
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], 100, i == 0 ? fromY : toY, 0));
    }

    private void loadMore() {
        // A 100000 px scroll reaches the end whatever the row heights, so the upward drag that
        // follows starts at the bottom.
        list.scrollBy(0, 100000);
        settle();
        drag(400, 100);
    }

    private void refresh() {
        // The downward drag only acts as a pull-to-refresh when the list is at its top, hence the
        // scroll to position 0 first.
        list.scrollToPosition(0);
        settle();
        drag(100, 400);
    }

    /**
     * Zero when the adapter has no footer layout; the tests read one footer child as the
     * end-of-feed marker.
     */
    private int footers() { return adapter().getFooterLayout() == null ? 0 : adapter().getFooterLayout().getChildCount(); }

    private JsonObject post(String id) {
        // Linear scan of the backend's posts by their string dynamicid; null means the post is
        // gone, which is how a deletion is checked.
        for (JsonElement post : backend.state().getAsJsonArray("dynamics")) if (post.getAsJsonObject().get("dynamicid").getAsString().equals(id)) return post.getAsJsonObject();
        return null;
    }

    private boolean follows(long uid) {
        // Follows are stored as [follower, followee] pairs and matched with JsonElement equality,
        // so follows(20002) looks for exactly [10001,20002] in that order.
        return backend.state().getAsJsonArray("follows").contains(JsonParser.parseString("[10001," + uid + "]"));
    }

    private void assertAllRows(String follow) {
        // Iterates over a copy, because each text() call scrolls the list and rebinds rows.
        for (DynamicEntity item : new ArrayList<>(data())) assertEquals(follow, text(item.getContent(), R.id.tv_dynamic_follow));
    }

    @Test
    public void othersFeedPagesToItsEndPlaysVoiceAndRefreshes() {
        // Gives the voice clip's URL a 3000 ms duration in ShadowMediaPlayer so that playback can
        // start when the voice view is tapped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://cdn.example/voice/502.aac"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Room audio is marked as playing, so the voice tap below must ask the room component to
        // stop it before playing the clip.
        AppConfig.isInRoom = true;
        AppConfig.roomAudioPlaying = true;
        open(20002);
        // The first page holds 5 posts and the second page adds 2 (7). A third load returns
        // nothing and shows one footer, and a fourth load leaves both the footer and the 7 rows
        // unchanged.
        assertEquals(5, data().size());
        assertEquals("关注", text("晚安", R.id.tv_dynamic_follow));
        assertEquals(View.GONE, row("晚安").findViewById(R.id.tv_dynamic_delete).getVisibility());

        loadMore();
        waitFor(() -> data().size() == 7);
        assertEquals(0, footers());
        tap("唱一首给你听", R.id.tv_dynamic_voice);
        settle();
        // Exactly one room call, disableAudioAction, and the playing flag is cleared, after a
        // single voice tap.
        assertEquals(List.of(ComponentKeys.disableAudioAction), roomTasks);
        assertFalse(AppConfig.roomAudioPlaying);
        assertEquals("播放中", text("唱一首给你听", R.id.tv_dynamic_voice));
        loadMore();
        waitFor(() -> footers() == 1);
        loadMore();
        settle();
        assertEquals(1, footers());
        assertEquals(7, data().size());

        // A refresh starts again at the first page: the rows drop back to 5 and the end footer is
        // removed.
        refresh();
        waitFor(() -> data().size() == 5);
        assertEquals(0, footers());
    }

    @Test
    public void likeCommentAndFollowReachTheBackend() {
        List<Boolean> followUpdates = new ArrayList<>();
        open(20002);
        // Observed with the page's activity as lifecycle owner, so each follow broadcast is
        // appended in order.
        EventBus.get().with(CommonEventKeys.FOLLOW_STATE_UPDATE, Boolean.class).observe(screens.get(0).get(), followUpdates::add);
        tap("早安", R.id.tv_dynamic_praise);
        waitFor(() -> text("早安", R.id.tv_dynamic_praise).equals("已赞 1"));
        // A second tap undoes the like; the check is made on the backend, where the post's
        // praisers array must become empty.
        tap("早安", R.id.tv_dynamic_praise);
        waitFor(() -> post("505").getAsJsonArray("praisers").size() == 0);

        ((EditText) row("早安").findViewById(R.id.et_dynamic_comment)).setText("早上好");
        tap("早安", R.id.tv_dynamic_send);
        waitFor(() -> text("早安", R.id.tv_dynamic_reply).equals("评论 1"));
        assertEquals("早上好", post("505").getAsJsonArray("replies").get(0).getAsJsonObject().get("content").getAsString());

        // Following from one row must relabel every row by the same author; unfollowing is then
        // done from a different row, and each change posts one broadcast (true, then false).
        tap("早安", R.id.tv_dynamic_follow);
        waitFor(() -> followUpdates.size() == 1);
        assertTrue(follows(20002));
        assertAllRows("已关注");
        tap("晚安", R.id.tv_dynamic_follow);
        waitFor(() -> followUpdates.size() == 2);
        assertFalse(follows(20002));
        assertEquals(List.of(true, false), followUpdates);
    }

    @Test
    public void ownFeedDeletesDownToTheEmptyState() {
        List<Boolean> deleted = new ArrayList<>();
        open(10001);
        EventBus.get().with(UserEventKeys.DYNAMIC_DELETED, Boolean.class).observe(screens.get(0).get(), deleted::add);
        // On the own feed the follow control is hidden on every row, while the delete control is
        // available.
        assertEquals(View.GONE, row("第二条动态").findViewById(R.id.tv_dynamic_follow).getVisibility());

        // Each delete removes the row, removes the post from the backend and posts DYNAMIC_DELETED
        // with true; deleting the last post switches the header to the own-feed empty hint.
        tap("第二条动态", R.id.tv_dynamic_delete);
        waitFor(() -> data().size() == 1);
        assertEquals(null, post("512"));
        tap("第一条动态", R.id.tv_dynamic_delete);
        waitFor(() -> data().isEmpty());
        assertEquals("还没有发动态呢，赶快行动起来~", hint());
        assertEquals(List.of(true, true), deleted);
    }

    @Test
    public void emptyStateFollowsTheBlockRelationAndOffersARetry() {
        // Users 20003, 20004 and 20005 each lead to a different header hint (the caller blocked
        // them, they blocked the caller, no posts), so the hint depends on the block relation
        // before the post count.
        open(20003);
        assertEquals("您已经拉黑对方，看不见对方动态~", hint());
        // A refresh while the empty state shows must still end; the test takes translationY back
        // at 0 as the pull having finished.
        refresh();
        waitFor(() -> list.getTranslationY() == 0);
        open(20004);
        assertEquals("对方已经拉黑你了哦~", hint());
        open(20005);
        assertEquals("他太懒了，一条动态都没有呢~", hint());
        UserEntity user = AppConfig.getUserInfo();
        // The "expired" token makes the first load fail, which gives the retry hint. Once the
        // valid token is restored, clicking that hint view (header child 1) reloads the first page
        // and removes the hint.
        AppConfig.setUserInfo(user, "expired");
        open(20002);
        assertEquals("网络不太顺畅，请点击重试~", hint());
        AppConfig.setUserInfo(user, "token-10001");
        adapter().getHeaderLayout().getChildAt(1).performClick();
        waitFor(() -> data().size() == 5);
        assertEquals(null, hint());
    }

    @Test
    public void followAndBlockStateFollowTheOtherPages() {
        open(20002);
        // A follow broadcast from elsewhere relabels all rows at once, with no backend call and no
        // waiting beyond settle().
        EventBus.get().post("im_follow_key", "1");
        settle();
        assertAllRows("已关注");

        // A block pair is added directly to the backend and BLACK_TYPE_CHANGED is then posted; the
        // page reloads and shows the block hint instead of the posts.
        backend.state().getAsJsonArray("blacks").add(JsonParser.parseString("[10001, 20002]"));
        EventBus.get().post(CommonEventKeys.BLACK_TYPE_CHANGED, 1);
        waitFor(() -> data().isEmpty());
        assertEquals("您已经拉黑对方，看不见对方动态~", hint());
    }

    @Test
    public void aReloadStartsOverAndAFailedLoadCanBeTriedAgain() {
        open(20002);
        loadMore();
        waitFor(() -> data().size() == 7);
        // A DYNAMIC_LIST_RELOAD event resets the feed to its first page, from 7 rows back to 5.
        EventBus.get().post(CommonEventKeys.DYNAMIC_LIST_RELOAD, true);
        waitFor(() -> data().size() == 5);

        UserEntity user = AppConfig.getUserInfo();
        // Both a failed refresh and a failed load-more show a hint. After the token is restored,
        // the retried load-more reaches 7 rows, so the failed page is requested again rather than
        // skipped.
        AppConfig.setUserInfo(user, "expired");
        refresh();
        waitFor(() -> hint() != null);
        AppConfig.setUserInfo(user, "token-10001");
        refresh();
        waitFor(() -> data().size() == 5);
        AppConfig.setUserInfo(user, "expired");
        loadMore();
        waitFor(() -> hint() != null);
        AppConfig.setUserInfo(user, "token-10001");
        loadMore();
        waitFor(() -> data().size() == 7);
    }

    @Test
    public void refreshingToAnEmptyFeedEmptiesTheList() {
        open(10001);
        // The backend's posts are replaced by an empty array. The loop refreshes twice to check
        // that refreshing a list that is already empty still ends with zero rows and the own-feed
        // empty hint.
        backend.state().add("dynamics", new JsonArray());
        for (int i = 0; i < 2; i++) {
            refresh();
            waitFor(() -> list.getTranslationY() == 0);
            assertEquals("还没有发动态呢，赶快行动起来~", hint());
            assertEquals(0, data().size());
        }
    }
}
