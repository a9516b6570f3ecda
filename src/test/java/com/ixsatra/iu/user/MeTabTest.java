/*
 * Robolectric tests launch MainActivity, switch to the second bottom tab and check that the
 * fragment tagged "mine" shows the signed-in user's profile from the backend, starts the right
 * page for each entry, redraws after its view is rebuilt and caps the visitor badge. openMeTab()
 * keeps the activity controller for tearDown and waits for the nickname before returning the
 * fragment view. MineFragmentDataView is also checked on its own. The static text() helper is
 * shared with UserDataFragmentTest.
 */
package com.ixsatra.iu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.utils.ClickFilter;
import com.ixsatra.iu.common.utils.CommonEventKeys;
import com.ixsatra.iu.user.ui.activity.ToolsStoreActivity;
import com.ixsatra.iu.user.ui.dynamic.HomeViewerFragment;
import com.ixsatra.iu.user.ui.dynamic.IuUserInfoFragment;
import com.ixsatra.iu.user.ui.mine.MineFragmentIu;
import com.ixsatra.iu.user.ui.pay.WalletActivity;
import com.ixsatra.iu.user.widget.MineFragmentDataView;
import com.ixsatra.iuzb.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MeTabTest extends AppTestBase {
    /**
     * Stays null in a test that never calls openMeTab(), which is why tearDown checks for null
     * first.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private View openMeTab() {
        ClickFilter.isFastClick(new View(RuntimeEnvironment.getApplication()));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        LinearLayout tabs = activity.findViewById(R.id.ll_main_tabs);
        // The tab at index 1 of the tab row must be the "me" tab; the click on the next line
        // depends on that order.
        assertEquals("我的", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        MineFragmentIu mine = (MineFragmentIu) activity.getSupportFragmentManager().findFragmentByTag("mine");
        assertTrue(mine.isVisible());
        View view = mine.requireView();
        // The profile arrives after the view is shown, so the nickname is awaited before any other
        // field is read.
        waitFor(() -> "小鹿".contentEquals(text(view, R.id.tvMineNickName)));
        return view;
    }

    @Test
    public void meTabShowsTheUserFromTheBackendAndOpensItsPages() {
        signIn(8, "13800000001", 0);
        View view = openMeTab();
        assertEquals("ID: 10001", text(view, R.id.tvMineUserId));
        assertEquals("您还没有设置签名哦~", text(view, R.id.tvMineUserSign));
        assertEquals("双鱼座", text(view, R.id.tvMineConstellation));
        assertEquals("24", text(view, R.id.tv_sex));
        assertEquals("北京市", text(view, R.id.tv_adress));
        assertEquals("3", text(view.findViewById(R.id.dataViewFans), R.id.tvDataCount));
        assertEquals("2", text(view.findViewById(R.id.dataViewAttention), R.id.tvDataCount));
        assertEquals("3", text(view.findViewById(R.id.dataViewVisitors), R.id.tvDataCount));
        // The badge shows "+" followed by the unseen-visit count; clicking the visitors cell
        // further down hides it.
        assertEquals("+2", text(view, R.id.tvVisitorCount));
        assertEquals(View.VISIBLE, view.findViewById(R.id.dataViewEditor).findViewById(R.id.iv_etitor).getVisibility());
        assertEquals("1280 金币", text(view.findViewById(R.id.itemMoney), R.id.tvItemRight));

        view.findViewById(R.id.itemMoney).performClick();
        assertEquals(WalletActivity.class.getName(), nextStarted().getComponent().getClassName());
        view.findViewById(R.id.itemDress).performClick();
        assertEquals(ToolsStoreActivity.class.getName(), nextStarted().getComponent().getClassName());
        view.findViewById(R.id.dataViewVisitors).performClick();
        assertEquals(View.GONE, view.findViewById(R.id.tvVisitorCount).getVisibility());
        // Each click starts one activity, and nextStarted() consumes the next intent from the
        // queue, so the checks must follow the order of the clicks.
        assertEquals(HomeViewerFragment.class.getName(), nextStarted().getStringExtra("sub_page_fragment"));
        view.findViewById(R.id.ivMineHeadImage).performClick();
        Intent userPage = nextStarted();
        assertEquals(IuUserInfoFragment.class.getName(), userPage.getStringExtra("sub_page_fragment"));
        // Clicking the head image opens the signed-in user's own detail page, with uid 10001
        // stored under "k_u_uid" in the "sub_page_args" bundle.
        assertEquals(10001L, userPage.getBundleExtra("sub_page_args").getLong("k_u_uid"));
    }

    @Test
    public void aRecreatedViewShowsTheUserAgain() {
        signIn(8, "13800000001", 0);
        openMeTab();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        Fragment mine = fragments.findFragmentByTag("mine");
        // Detaching and re-attaching with commitNow destroys and recreates the fragment's view at
        // once, so requireView() below returns the new view, and the profile must be bound to it
        // again.
        fragments.beginTransaction().detach(mine).commitNow();
        fragments.beginTransaction().attach(mine).commitNow();
        waitFor(() -> "小鹿".contentEquals(text(mine.requireView(), R.id.tvMineNickName)));
        assertEquals("双鱼座", text(mine.requireView(), R.id.tvMineConstellation));
        assertEquals("24", text(mine.requireView(), R.id.tvMineAge));
    }

    @Test
    public void visitorBadgeIsCappedAt99() {
        signIn(8, "13800000001", 0);
        // 150 unseen visits to user 10001 are added before the tab opens; the badge must show
        // "+99", not "+150".
        JsonArray visits = backend.state().getAsJsonArray("visits");
        for (int i = 0; i < 150; i++) {
            JsonObject visit = new JsonObject();
            visit.addProperty("uid", 10001);
            visit.addProperty("visitor", 20001);
            visit.addProperty("seen", false);
            visits.add(visit);
        }
        View view = openMeTab();
        assertEquals("+99", text(view, R.id.tvVisitorCount));
        // After the stored visitor count is set to 7 and UPDATE_VISITOR_COUNT is posted, the badge
        // is read with no wait, so it is redrawn while the event is being posted.
        AppConfig.setVisitorCount(7);
        EventBus.get().post(CommonEventKeys.UPDATE_VISITOR_COUNT, true);
        assertEquals("+7", text(view, R.id.tvVisitorCount));
    }

    @Test
    public void countCellKeepsItsCountWhenNoneArrives() {
        MineFragmentDataView cell = new MineFragmentDataView(RuntimeEnvironment.getApplication());
        // Passing null must leave the previously shown count in place: here "5" stays.
        cell.setDataCount(5);
        cell.setDataCount(null);
        assertEquals("5", text(cell, R.id.tvDataCount));
    }

    /**
     * Package-private and static so that UserDataFragmentTest can read text fields with it.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted() {
        // Pops the next started intent from the shadow application, or returns null when none is
        // left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
