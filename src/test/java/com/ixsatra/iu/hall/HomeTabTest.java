/*
 * Drives HomeFragment, hosted in a bare FragmentActivity, with its recommend page at tab 0 and its
 * nearby page at tab 1. Each test edits the backend's JSON state first, then opens the screen. Two
 * Recorder components take the user and room component names, so clicks that would open a profile
 * or a room are captured instead. setUp signs in and registers the recorders. tearDown destroys
 * the activity, unregisters them and clears the location properties, and me reads back what the
 * page uploaded.
 */
package com.ixsatra.iu.hall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.utils.CommonEventKeys;
import com.ixsatra.iu.common.utils.constants.ComponentKeys;
import com.ixsatra.iu.common.utils.track.TrackConstants;
import com.ixsatra.iu.common.widget.tablayout.SlidingScaleTabLayout;
import com.ixsatra.iu.hall.model.entity.IuHomeNearbyEntity;
import com.ixsatra.iu.hall.ui.fragment.HomeFragment;
import com.ixsatra.iu.user.CptUser;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class HomeTabTest extends AppTestBase {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private final Application app = RuntimeEnvironment.getApplication();
    private final Recorder userComponent = new Recorder(ComponentKeys.userComponentKey);
    private final Recorder roomComponent = new Recorder(ComponentKeys.liveRoomComponentKey);
    private ActivityController<FragmentActivity> controller;
    private View home;

    @Before
    public void setUp() {
        // The flag is static, so it is reset before each test to let the nearby page show its
        // radar again.
        AppConfig.isNearbyRadarShown = false;
        signIn(8, "13800000001", 0);
        CC.registerComponent(userComponent);
        CC.registerComponent(roomComponent);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        CC.unregisterComponent(userComponent);
        CC.unregisterComponent(roomComponent);
        System.clearProperty("iu.location.lon");
        System.clearProperty("iu.location.lat");
    }

    @Test
    public void homeShowsRecommendAndNearbyUnderStoredTitles() {
        shadowOf(app).grantPermissions(LOCATION);
        startHome();
        SlidingScaleTabLayout tabs = tabs();
        assertEquals("附近", tabs.getTitleView(1).getText().toString());

        RecyclerView anchors = page(0).findViewById(R.id.rv_recommend);
        waitFor(() -> anchors.getChildCount() == 3);
        anchors.getChildAt(0).performClick();
        assertEquals("880001", roomComponent.calls.get(0).getParamItem(ComponentKeys.kpm2Key));

        tabs.setCurrentTab(1);
        assertEquals(0f, home.findViewById(R.id.rlTitle).getAlpha(), 0f);
        waitFor(() -> "北京市".equals(text(page(1), R.id.tv_city)));

        EventBus.get().post(CommonEventKeys.EVENT_HOME_SELECT_FIRST_TAB, true);
        assertEquals(0, tabs.getCurrentTab());
        assertEquals(1f, home.findViewById(R.id.rlTitle).getAlpha(), 0f);
    }

    @Test
    public void nearbyLocatesUploadsAndShowsPeople() {
        // Marks index 11 of the seeded nearby list active and adds a live anchor with coordinates.
        // That anchor then appears fourth in the list the page shows.
        backend.state().getAsJsonArray("nearby").get(11).getAsJsonObject().addProperty("active", 1);
        backend.state().getAsJsonArray("anchors").add(JsonParser.parseString("{uid: 30004, nickname: '主播小野', rid: '880004', lon: 116.41, lat: 39.92, live: 1}"));
        shadowOf(app).grantPermissions(LOCATION);
        View nearby = openNearby();
        waitFor(() -> "北京市".equals(text(nearby, R.id.tv_city)));
        // The page uploads its located position, so the signed-in user's row gains a city. The
        // longitude is the one the page locates while the iu.location properties are unset.
        waitFor(() -> me().has("city"));
        assertEquals("116.397", me().get("lon").getAsString());

        // Five seconds of virtual time lets the page's timers run. After that the cl_leida view is
        // gone and random_layout holds five names in the order they were placed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, nearby.findViewById(R.id.cl_leida).getVisibility());
        assertEquals(List.of("主播小月", "主播阿星", "阿杰", "小雨", "晴天"), texts(nearby.findViewById(R.id.random_layout)));
        RecyclerView list = nearby.findViewById(R.id.rv_nearby);
        waitFor(() -> list.getChildCount() > 0);
        List<String> listed = new ArrayList<>();
        // Names are read from the adapter's data rather than the views, so rows not laid out on
        // screen count too.
        for (var person : ((BaseQuickAdapter<IuHomeNearbyEntity.NearbyUsers, ?>) list.getAdapter()).getData()) listed.add(person.getData().getUser().getNickname());
        assertEquals(List.of("木子", "安安", "橙子", "主播小野", "七七", "大白", "米粒", "可乐", "阿宝", "主播糖糖", "老周"), listed);

        list.getChildAt(0).performClick();
        // The row click reaches the user recorder with the person's uid. The real user component
        // is then registered for the action button, whose effect is checked through the
        // EventTracker log.
        assertEquals(20004L, (long) userComponent.calls.get(0).getParamItem(ComponentKeys.userUidKey));
        CC.registerComponent(new CptUser());
        list.getChildAt(0).findViewById(R.id.tv_action).performClick();
        assertTrue(ShadowLog.getLogsForTag("EventTracker").stream().anyMatch(log -> log.msg.equals(TrackConstants.NEARBY_CHAT)));
    }

    @Test
    public void refreshShowsTheNewLoadInTheList() {
        shadowOf(app).grantPermissions(LOCATION);
        View nearby = openNearby();
        RecyclerView list = nearby.findViewById(R.id.rv_nearby);
        waitFor(() -> firstRow(list).equals("木子"));

        // Marks index 3, the person shown first, inactive. The refresh button must reload from the
        // backend for the next name to move to the top.
        backend.state().getAsJsonArray("nearby").get(3).getAsJsonObject().addProperty("active", 0);
        nearby.findViewById(R.id.iv_fresh).performClick();
        waitFor(() -> firstRow(list).equals("安安"));
    }

    /** The first row's name once a second more of the page's timers has run. */
    private static String firstRow(RecyclerView list) {
        // Runs a second of virtual time on every poll because the list fills in on the page's
        // timers. It returns an empty string while the list has no rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list.getChildCount() == 0 ? "" : text(list.getChildAt(0), R.id.tv_nickname);
    }

    @Test
    public void nearbyPageFollowsPermissionAndBackendAnswer() {
        View nearby = openNearby();
        assertEquals("开启位置权限，查看附近的好友", text(nearby, R.id.tv_no_location_info));

        shadowOf(app).grantPermissions(LOCATION);
        // With permission granted and the signed-in user listed with gps_status 0, the page shows
        // its cleared-location message. Switching tabs away and back makes the page check again.
        backend.state().getAsJsonArray("nearby").add(JsonParser.parseString("{uid: 10001, nickname: '小鹿', active: 1, gps_status: 0}"));
        tabs().setCurrentTab(0);
        tabs().setCurrentTab(1);
        waitFor(() -> "您已经清除位置信息，请重新获取".equals(text(nearby, R.id.tv_no_location_info)));

        // These properties set the position the page locates. Tapping open uploads it, which turns
        // the user's gps_status to 1, and the backend's answer leads to a different empty message.
        System.setProperty("iu.location.lon", "121.47");
        System.setProperty("iu.location.lat", "31.23");
        nearby.findViewById(R.id.tv_open).performClick();
        waitFor(() -> "当前附近用户不够活跃，看看其他的吧~".equals(text(nearby, R.id.tv_no_location_info)));
        waitFor(() -> me().get("gps_status").getAsInt() == 1);
    }

    @Test
    public void aCancelledPermissionRequestAsksForThePermissionAgain() {
        View nearby = openNearby();
        nearby.findViewById(R.id.tv_open).performClick();
        // Confirming the tips dialog requests the permissions. Answering with empty arrays, as a
        // cancelled request does, makes the page toast its permission hint.
        ShadowDialog.getLatestDialog().findViewById(com.ixsatra.iu.common.R.id.tv_tips_confirm).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        controller.get().onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertEquals("请正确设置权限", toast());
    }

    @Test
    public void fewUsersWithAnchorsPutTheAnchorsOnTheRadar() {
        // Making indexes 7 to 11 inactive leaves few active users. The radar then gets the three
        // anchors and the nearby list stays empty.
        for (int i = 7; i < 12; i++) backend.state().getAsJsonArray("nearby").get(i).getAsJsonObject().addProperty("active", 0);
        shadowOf(app).grantPermissions(LOCATION);
        View nearby = openNearby();
        waitFor(() -> me().has("city"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("主播小月", "主播阿星", "主播糖糖"), texts(nearby.findViewById(R.id.random_layout)));
        assertEquals(0, ((RecyclerView) nearby.findViewById(R.id.rv_nearby)).getAdapter().getItemCount());
    }

    private void startHome() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomeFragment fragment = new HomeFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        home = fragment.requireView();
    }

    private View openNearby() {
        startHome();
        tabs().setCurrentTab(1);
        return page(1);
    }

    private SlidingScaleTabLayout tabs() { return home.findViewById(R.id.tableLayout); }

    private Fragment fragment(int position) {
        return ((HomeFragment.ViewPageAdapter) ((ViewPager) home.findViewById(R.id.vp)).getAdapter()).getItem(position);
    }

    private View page(int position) { return fragment(position).requireView(); }

    private static JsonObject me() {
        // Scans the backend's nearby list for uid 10001, the user signIn uses. While that user is
        // absent it returns an empty object, so checks like has("city") just return false.
        for (var person : backend.state().getAsJsonArray("nearby")) if (person.getAsJsonObject().get("uid").getAsLong() == 10001) return person.getAsJsonObject();
        return new JsonObject();
    }

    private static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) texts.add(((TextView) group.getChildAt(i)).getText().toString());
        return texts;
    }

    private static class Recorder implements IComponent {
        final String name;
        final List<CC> calls = new ArrayList<>();
        Recorder(String name) { this.name = name; }
        public String getName() { return name; }
        /**
         * Records the call and sends no result. Returning false tells CC that none will come
         * later, so the caller gets the callback-not-invoked code.
         */
        public boolean onCall(CC cc) { calls.add(cc); return false; }
    }
}
