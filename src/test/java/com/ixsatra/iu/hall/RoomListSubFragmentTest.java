/*
 * Drives the hall's room list fragment inside real sub page activities against the fake backend,
 * checking both what the user sees and what reaches the backend. Each test opens screens through
 * start, open or show, which record their controllers in the shared screens list so closeScreens
 * can tear them all down afterwards. open and show wait until the adapter holds rooms and then
 * idle the main looper briefly, so later assertions see laid-out rows. start returns at once, for
 * the case where no rooms ever arrive. Backend state is read and edited directly as JSON, both to
 * set up cases and to check side effects.
 */
package com.ixsatra.iu.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.base.SubPageActivity;
import com.ixsatra.iu.common.utils.CommonEventKeys;
import com.ixsatra.iu.common.utils.constants.ComponentKeys;
import com.ixsatra.iu.hall.model.entity.HallHomeRoomEntity;
import com.ixsatra.iu.hall.ui.adapter.HallFragmentMultipleItemQuickAdapter;
import com.ixsatra.iu.hall.ui.fragment.RoomListSubFragment;
import com.ixsatra.iu.hall.ui.vm.HallEvents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RoomListSubFragmentTest extends AppTestBase {

    /**
     * Static so the static helpers can reach it; every controller added here must be torn down and
     * removed in closeScreens.
     */
    private static final List<ActivityController<SubPageActivity>> screens = new ArrayList<>();

    @Before
    public void freshDay() {
        // The dialog flag is static app state, so a test that showed the dialog would otherwise
        // keep the next test from showing it.
        AppConfig.signInDialogShown = false;
    }

    /** The bus outlives a test: close its screens so they stop listening. */
    @After
    public void closeScreens() {
        // Pausing before stopping and destroying walks each activity down the lifecycle the system
        // would use, so observers bound to these activities are removed.
        screens.forEach(screen -> screen.pause().stop().destroy());
        screens.clear();
    }

    /** Opens a room list the way the hall opens one: a sub page hosting the fragment with its arguments. */
    private static RecyclerView open(Bundle args) {
        RecyclerView list = start(args);
        waitFor(() -> !rooms(list).isEmpty());
        settle();
        return list;
    }

    private static RecyclerView start(Bundle args) {
        // The static starter only records the intent on the shadow application; the activity is
        // then built from that recorded intent, so the fragment class and its arguments travel the
        // same way the app sends them.
        SubPageActivity.startSubPageActivity(RuntimeEnvironment.getApplication(), RoomListSubFragment.class, args);
        screens.add(Robolectric.buildActivity(SubPageActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup());
        // Returns the list from the newest screen without waiting for data; the failing-load test
        // depends on this because its list never fills.
        return screens.get(screens.size() - 1).get().findViewById(R.id.rv_recommand);
    }

    /**
     * Builds a screen from an intent the app has already started, such as the one the title row
     * launches, then waits for rooms like open.
     */
    private static RecyclerView show(Intent intent) {
        screens.add(Robolectric.buildActivity(SubPageActivity.class, intent).setup());
        SubPageActivity activity = screens.get(screens.size() - 1).get();
        RecyclerView list = activity.findViewById(R.id.rv_recommand);
        waitFor(() -> !rooms(list).isEmpty());
        settle();
        return list;
    }

    private static void settle() {
        // Advances virtual time only: 100 ms lets posted layout and adapter updates run without
        // any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static List<HallHomeRoomEntity> rooms(RecyclerView list) {
        // Holds data items only, so a data index need not equal the adapter position.
        return ((HallFragmentMultipleItemQuickAdapter) list.getAdapter()).getData();
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up 50 ms apart at the same x make one vertical drag; going from 100 to
        // 450 pulls 350 px down, which the refresh check applies to the list's parent.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private static int exposures(long rid) {
        // Scans the backend's rooms for the rid; a room without an exposures field, or no matching
        // room at all, counts as 0.
        for (JsonElement room : backend.state().getAsJsonArray("rooms")) {
            if (room.getAsJsonObject().get("rid").getAsLong() == rid) {
                JsonElement count = room.getAsJsonObject().get("exposures");
                return count == null ? 0 : count.getAsInt();
            }
        }
        return 0;
    }

    /** Counts the sign-in answers the hall receives from now on. */
    private static int[] signInAnswers(RecyclerView list) {
        // A one-element array lets the lambda increment a value the caller still reads.
        int[] count = {0};
        // Bound to the list's activity, so the observer goes away when closeScreens destroys that
        // activity.
        EventBus.getInstance().with(HallEvents.SIGN_IN_DATA, Object.class).observe((SubPageActivity) list.getContext(), value -> count[0]++);
        return count;
    }

    private static Set<Long> rids(List<HallHomeRoomEntity> rooms) {
        Set<Long> rids = new HashSet<>();
        rooms.forEach(room -> rids.add(room.getRid()));
        return rids;
    }

    @Test
    public void recommendListShowsBannerTitlesAndRoomsTwoToARowPagesAndRefreshes() {
        RecyclerView list = open(RoomListSubFragment.newInstance(1, null).getArguments());
        List<HallHomeRoomEntity> rooms = rooms(list);
        // Recommend list (type 1) without a sign-in: a banner first, then a title row, then the
        // rooms.
        assertEquals(HallHomeRoomEntity.TYPE_BANNER, rooms.get(0).getItemType());
        assertEquals("新人推荐", rooms.get(1).getTitle_name());
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        // The title row spans 2 and each room row spans 1, so rooms pair up side by side, as the
        // top and left/right checks below confirm.
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(2));
        View first = list.findViewHolderForAdapterPosition(2).itemView;
        View second = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(first.getTop(), second.getTop());
        assertTrue(first.getRight() <= second.getLeft());
        // The last ten rows are taken as the first page's rooms, matching the ten rows the next
        // page is expected to append.
        int firstPage = rooms.size();
        Set<Long> hot = rids(rooms.subList(firstPage - 10, firstPage));

        // Scrolling far past the end triggers a load of more rooms; the wait expects exactly ten
        // rows to be appended.
        list.scrollBy(0, 100000);
        waitFor(() -> rooms(list).size() == firstPage + 10);
        Set<Long> next = rids(rooms.subList(firstPage, firstPage + 10));
        // Keeps only the rids found in both pages; an empty result means the second page repeats
        // none of the first.
        next.retainAll(hot);
        assertTrue("the next page brings other rooms", next.isEmpty());

        // Scroll back and settle first, so the pull starts with the list at position 0.
        list.scrollToPosition(0);
        settle();
        drag((View) list.getParent(), 100, 450);
        // The size dropping back to firstPage shows that a refresh replaces the loaded pages
        // instead of adding to them.
        waitFor(() -> rooms(list).size() == firstPage);
    }

    @Test
    public void tappingARoomEntersItThroughTheRoomComponentAndExposureReachesTheBackend() {
        List<CC> calls = new ArrayList<>();
        // Answers under the live room key and records each call instead of entering a room.
        IComponent room = new IComponent() {
            @Override
            public String getName() {
                return ComponentKeys.liveRoomComponentKey;
            }

            @Override
            public boolean onCall(CC cc) {
                calls.add(cc);
                return false;
            }
        };
        // Registered before the list opens and removed in finally, so a failing assertion cannot
        // leave it registered for later tests.
        CC.registerComponent(room);
        try {
            RecyclerView list = open(RoomListSubFragment.newInstance(3, "").getArguments());
            HallHomeRoomEntity shown = rooms(list).get(0);
            // Data item 0 is tapped at adapter position 1, one position after the start of this
            // type 3 list.
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            assertEquals(1, calls.size());
            // The room is passed as its rid in string form under kpm2Key, and roomTypeKey carries
            // 2 for an entry from this list.
            assertEquals(String.valueOf(shown.getRid()), calls.get(0).getParamItem(ComponentKeys.kpm2Key));
            assertEquals((Integer) 2, calls.get(0).getParamItem(ComponentKeys.roomTypeKey));
            // Exposure is reported apart from the tap, so the test polls the backend's counter
            // instead of checking right after the click.
            waitFor(() -> exposures(shown.getRid()) > 0);
        } finally {
            CC.unregisterComponent(room);
        }
    }

    @Test
    public void signInDialogShowsOnceADayAcrossTheTabsWhenNotSigned() {
        signIn(8, "13800000001", 0);
        // A second fragment of type 3 is added to the same activity below, so two tabs answer the
        // same login event.
        RecyclerView list = open(RoomListSubFragment.newInstance(2, null).getArguments());
        ((SubPageActivity) list.getContext()).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RoomListSubFragment.newInstance(3, null)).commitNow();
        int[] answers = signInAnswers(list);

        // Both fragments react to the login event, which is why two sign-in answers arrive while
        // only one dialog is shown.
        EventBus.getInstance().post(CommonEventKeys.LOGIN_STATE, true);
        waitFor(() -> answers[0] == 2);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        RecyclerView week = ShadowDialog.getLatestDialog().findViewById(R.id.rv_sign_in);
        // The dialog's sign-in grid lists seven days.
        assertEquals(7, week.getAdapter().getItemCount());

        // Clearing the static flag shows the once-a-day rule is kept by more than that flag: no
        // further answer arrives and no second dialog shows.
        AppConfig.signInDialogShown = false;
        EventBus.getInstance().post(CommonEventKeys.LOGIN_STATE, true);
        settle();
        assertEquals("not again the same day", 2, answers[0]);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void eachListAsksForItsOwnRooms() {
        signIn(8, "13800000001", 0);
        Set<Long> tagTwo = new HashSet<>();
        for (JsonElement room : backend.state().getAsJsonArray("rooms")) {
            // Collects only rooms whose tag is the JSON string "2", the same tag string the list
            // is opened with.
            if (new JsonPrimitive("2").equals(room.getAsJsonObject().get("tag"))) {
                tagTwo.add(room.getAsJsonObject().get("rid").getAsLong());
            }
        }
        Set<Long> shown = rids(rooms(open(RoomListSubFragment.newInstance(7, "2").getArguments())));
        // Every shown room must carry that tag; the check does not require all tagged rooms to be
        // shown.
        assertTrue(tagTwo.containsAll(shown));

        RecyclerView recommend = open(RoomListSubFragment.newInstance(1, null).getArguments());
        // Signed in, the recommend title differs from the signed-out title expected in the first
        // test.
        assertEquals("今日推荐", rooms(recommend).get(1).getTitle_name());
        // Tapping the title text starts a new sub page instead of changing this one, so show
        // builds that page from the started intent.
        recommend.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_type_title).performClick();
        RecyclerView followed = show(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Exactly these two rooms come from the backend for this titled list, and the new page's
        // bar carries the same title.
        assertEquals(Set.of(1003L, 1010L), rids(rooms(followed)));
        TextView title = ((SubPageActivity) followed.getContext()).findViewById(R.id.tv_iubar_title);
        assertEquals("今日推荐", title.getText().toString());
    }

    @Test
    public void signedTodayMeansNoDialog() {
        signIn(8, "13800000001", 0);
        // Adds today's date, in the JVM's default zone, to the backend's sign-in days for 10001
        // before any screen opens, so the first status check already sees the day as signed.
        backend.state().getAsJsonObject("signin").getAsJsonObject("days").getAsJsonArray("10001").add(LocalDate.now().toString());
        int[] answers = signInAnswers(open(RoomListSubFragment.newInstance(2, null).getArguments()));

        EventBus.getInstance().post(CommonEventKeys.LOGIN_STATE, true);
        // The answer still arrives after the login event; only the dialog is held back.
        waitFor(() -> answers[0] == 1);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void aRoomThatLosesItsTagShowsNoTagAfterAReload() {
        JsonArray all = backend.state().getAsJsonArray("rooms");
        // The lenient JSON parser accepts the unquoted keys and single quotes; every room gets the
        // same tag before the list opens.
        all.forEach(room -> room.getAsJsonObject().add("tagEntity", JsonParser.parseString("{tag_id: 1, name: '唱歌'}")));
        RecyclerView list = open(RoomListSubFragment.newInstance(3, "").getArguments());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.include_tag).getVisibility());

        all.forEach(room -> room.getAsJsonObject().remove("tagEntity"));
        // With the field removed, posting a reload makes the open list fetch again without
        // reopening the screen.
        EventBus.getInstance().post(CommonEventKeys.HALL_RELOAD, true);
        // The wait ends once the reloaded first room has a tag object with no name.
        waitFor(() -> rooms(list).get(0).getTagEntity().getName() == null);
        settle();
        // Checks every attached row, since reused rows could keep the earlier visible tag; rows
        // with no tag view pass.
        for (int i = 0; i < list.getChildCount(); i++) {
            View tag = list.getChildAt(i).findViewById(R.id.include_tag);
            assertTrue(tag == null || tag.getVisibility() == View.GONE);
        }
    }

    @Test
    public void aFailedFirstLoadStopsTheSpinnerAndShowsTheErrorPage() {
        // Storing a token the backend does not accept makes the first room request fail.
        AppConfig.setUserInfo(signIn(8, "13800000001", 0), "token-of-an-ended-session");
        // Uses start, not open, because open's wait for rooms would never be met here.
        RecyclerView list = start(RoomListSubFragment.newInstance(2, null).getArguments());
        HallFragmentMultipleItemQuickAdapter adapter = (HallFragmentMultipleItemQuickAdapter) list.getAdapter();
        // The error view is added to the adapter's empty layout only once the failure arrives, so
        // the test waits for that child.
        waitFor(() -> adapter.getEmptyLayout() != null && adapter.getEmptyLayout().getChildCount() > 0);
        TextView error = (TextView) adapter.getEmptyLayout().getChildAt(0);
        assertEquals(list.getContext().getString(com.ixsatra.iu.common.R.string.common_error), error.getText().toString());
        // The loading spinner must also be hidden after a failed load, not only after a successful
        // one.
        assertEquals(View.GONE, ((SubPageActivity) list.getContext()).findViewById(R.id.iv_loads).getVisibility());
    }
}
