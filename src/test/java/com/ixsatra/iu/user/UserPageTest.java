/*
 * Robolectric tests that open user pages the way the app routes to them and check what those pages
 * render. Each test signs in and fires a route that only records an activity start. It then takes
 * that intent from the shadow application and builds SubPageActivity from it through open().
 * open() keeps every controller so closePages() can tear each page down after the test. Checks
 * wait for data that loads asynchronously before reading text or adapter counts, and the visitor
 * test finally reads the backend's state.
 */
package com.ixsatra.iu.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.common.base.SubPageActivity;
import com.ixsatra.iu.common.utils.router.UserRouter;
import com.ixsatra.iu.user.ui.dynamic.HomeViewerFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class UserPageTest extends AppTestBase {
    /**
     * Every page controller opened during one test, in the order opened; closePages walks this
     * list, so a page built without open() would stay alive.
     */
    private final List<ActivityController<SubPageActivity>> opened = new ArrayList<>();

    /** A user page left open would keep answering the app-wide bus (its follow observers) in later tests. */
    @After
    public void closePages() {
        // Runs the same pause, stop, destroy order that Android uses to close a resumed activity.
        opened.forEach(page -> page.pause().stop().destroy());
    }

    /**
     * setup() takes the activity through create, start and resume. The content root is returned so
     * that lookups by id cover the whole page, including the title bar.
     */
    private View open(Intent intent) {
        ActivityController<SubPageActivity> page = Robolectric.buildActivity(SubPageActivity.class, intent).setup();
        opened.add(page);
        return page.get().findViewById(android.R.id.content);
    }

    @Test
    public void userComponentOpensTheUserPageForTheUid() {
        signIn(8, "13800000001", 0);
        UserRouter.toUserDetail(20001, "nearby", "");
        // Under Robolectric the route only queues the intent; getNextStartedActivity takes it off
        // the queue, and nothing is shown until open() builds the activity.
        View page = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The profile arrives asynchronously, so the other fields are read only after the name has
        // appeared.
        waitFor(() -> "阿杰".equals(MeTabTest.text(page, R.id.tv_user_name)));
        assertEquals("ID: 20001", MeTabTest.text(page, R.id.tv_user_id));
        assertEquals("周末一起打球", MeTabTest.text(page, R.id.tv_user_sign));
        assertEquals("粉丝 1 · 关注 1", MeTabTest.text(page, R.id.tv_user_relation));
    }

    @Test
    public void visitorListShowsTheVisitorsAndMarksThemSeen() {
        signIn(8, "13800000001", 0);
        // null passes no argument bundle to HomeViewerFragment.
        SubPageActivity.startSubPageActivity(RuntimeEnvironment.getApplication(), HomeViewerFragment.class, null);
        View page = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("访客", MeTabTest.text(page, R.id.tv_iubar_title));
        RecyclerView list = page.findViewById(R.id.rv_user_list);
        // Three rows are expected for this signed-in user; the adapter starts empty until the load
        // finishes.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Loading the list must have flipped the seen flag of every stored visit, not only of the
        // three shown.
        backend.state().getAsJsonArray("visits").forEach(visit -> assertEquals(true, visit.getAsJsonObject().get("seen").getAsBoolean()));
    }
}
