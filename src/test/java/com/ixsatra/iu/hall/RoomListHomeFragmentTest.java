/*
 * Hosts RoomListHomeFragment in a bare FragmentActivity and checks its room-type tabs, its search
 * and rank buttons and its build-room flow. The flow starts from the build button or from an
 * OPEN_ROOM event on the bus. It checks sign-in, wealth level, bound phone and stealth in that
 * order, then requests tags and shows RoomEntryDialog. Once a tag is confirmed it creates the room
 * and enters it through the room component, which RoomEntryRecorder captures. openHall must run
 * before any view is read.
 */
package com.ixsatra.iu.hall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.model.config.UrlConfig;
import com.ixsatra.iu.common.model.entity.UserEntity;
import com.ixsatra.iu.common.utils.ClickFilter;
import com.ixsatra.iu.common.utils.CommonEventKeys;
import com.ixsatra.iu.common.widget.tablayout.SlidingScaleTabLayout;
import com.ixsatra.iu.hall.ui.activitys.RankListWebViewActivity;
import com.ixsatra.iu.hall.ui.activitys.SearchActivity;
import com.ixsatra.iu.hall.ui.fragment.RoomListHomeFragment;
import com.ixsatra.iu.hall.ui.widget.RoomEntryDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class RoomListHomeFragmentTest extends AppTestBase {
    private static final String PHONE = "13800000001";
    private FragmentActivity activity;
    private RoomListHomeFragment fragment;

    @Test
    @Config(qualifiers = "w200dp")
    public void showsTheStoredRoomTypesOnTabsAndOpensSearchAndRankPages() {
        openHall();
        FragmentPagerAdapter pages = (FragmentPagerAdapter) fragment.viewPager.getAdapter();
        SlidingScaleTabLayout tabs = view(R.id.tablayout);
        String[] titles = {"关注", "推荐", "交友", "视频", "电台", "游戏"};
        // The last two tabs share room type 7 and differ only by their roomTagName argument, which
        // is "2" for the last one.
        int[] types = {0, 1, 2, 3, 7, 7};
        assertEquals(titles.length, pages.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTitleView(i).getText().toString());
            assertEquals(types[i], pages.getItem(i).getArguments().getInt("roomType"));
        }
        assertEquals("2", pages.getItem(5).getArguments().getString("roomTagName"));
        assertEquals(1, fragment.viewPager.getCurrentItem());
        // The page at index 1 is selected on start, so its title is drawn at 20 sp and every other
        // title at 16 sp.
        assertTitleSizes(tabs, 1);
        fragment.viewPager.setCurrentItem(3);
        shadowOf(getMainLooper()).idle();
        assertTitleSizes(tabs, 3);
        fragment.viewPager.setCurrentItem(5);
        shadowOf(getMainLooper()).idle();
        View last = ((ViewGroup) tabs.getChildAt(0)).getChildAt(5);
        // After the last tab is selected, the strip has scrolled right far enough that the last
        // title's right edge lies within the visible width.
        assertTrue(tabs.getScrollX() > 0 && last.getRight() - tabs.getScrollX() <= tabs.getWidth());

        view(R.id.iv_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        view(R.id.iv_list).performClick();
        Intent rank = shadowOf(activity).getNextStartedActivity();
        assertEquals(RankListWebViewActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(UrlConfig.baseUrl + "mobileapp/#/charmwealth/index_1?top=0.0", rank.getStringExtra("url"));
    }

    @Test
    public void buildRoomRequestsTheTagsAndShowsThemInTheEntryDialog() {
        signIn(8, PHONE, 0);
        openHall();
        view(R.id.iv_build_room_iu).performClick();
        assertEquals(3, tagList(waitForEntryDialog()).getAdapter().getItemCount());
    }

    @Test
    public void buildRoomChecksUserWealthPhoneThenStealthAndTurningStealthOffGoesOn() {
        openHall();
        openRoom();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());

        // The wealth-level toast comes before the phone and stealth checks, because this user has
        // both a phone and stealth on.
        signIn(5, PHONE, 1);
        openRoom();
        assertEquals(activity.getString(R.string.tips_open_room_lv5_up), toastText());
        assertNull(ShadowDialog.getLatestDialog());

        signIn(8, "", 1);
        openRoom();
        assertEquals("为了账号安全，请先绑定手机号", tipsMessage());

        UserEntity user = signIn(8, PHONE, 1);
        openRoom();
        assertEquals("你当前为神秘人身份，关闭神秘人身份可正常开房", tipsMessage());
        // Confirming the stealth tip sets stealth to 0 on the signed-in user object and goes on to
        // the entry dialog.
        ShadowDialog.getLatestDialog().findViewById(com.ixsatra.iu.common.R.id.tv_tips_confirm).performClick();
        waitForEntryDialog();
        assertEquals(0, user.getStealth());
    }

    @Test
    public void entryDialogSelectsOneTagAndConfirmCreatesTheVoiceRoomAndEntersIt() {
        signIn(8, PHONE, 0);
        RoomEntryRecorder room = RoomEntryRecorder.register();
        openHall();
        view(R.id.iv_build_room_iu).performClick();
        RoomEntryDialog dialog = waitForEntryDialog();
        RecyclerView tags = tagList(dialog);
        View confirm = dialog.findViewById(R.id.tv_build_room);
        confirm.performClick();
        assertEquals(activity.getString(R.string.hall_choose_room_tag), toastText());

        tags.getChildAt(0).performClick();
        // tagList is called again after each click to measure and lay out the list, so the clicked
        // rows rebind before their indicators are read. Picking the third tag after the first
        // leaves only the third chosen.
        tagList(dialog).getChildAt(2).performClick();
        tagList(dialog);
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 2, tags.getChildAt(i).findViewById(R.id.iv_choose).getVisibility() == View.VISIBLE);
        }
        confirm.performClick();
        waitFor(() -> !room.rids.isEmpty());
        // The recorder receives the new room number, which equals the user's uid here. The saved
        // room holds the tag at index 2 and room type 2.
        assertEquals(Collections.singletonList("10001"), room.rids);
        assertFalse(dialog.isShowing());
        JsonObject created = backend.state().getAsJsonArray("user_rooms").get(0).getAsJsonObject();
        assertEquals("唱歌", created.get("tag_name").getAsString());
        assertEquals(2, created.get("room_type").getAsInt());
    }

    @Test
    public void aUserWhoseVoiceRoomExistsEntersItWithoutTheDialog() {
        // With a room already stored for the user, the build button skips the tags and the dialog
        // and enters that room at once.
        backend.state().getAsJsonArray("user_rooms").add(JsonParser.parseString(
                "{\"uid\":10001,\"rid\":\"10001\",\"title\":\"小鹿的房间\",\"room_type\":2}"));
        signIn(8, PHONE, 0);
        RoomEntryRecorder room = RoomEntryRecorder.register();
        openHall();
        view(R.id.iv_build_room_iu).performClick();
        waitFor(() -> !room.rids.isEmpty());
        assertEquals(Collections.singletonList("10001"), room.rids);
        assertNull(ShadowDialog.getLatestDialog());
    }

    private void openHall() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new RoomListHomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(getMainLooper()).idle();
        // Tapping the fragment root makes it the filter's last tap, so the test's first click on
        // another view is not refused as too fast.
        ClickFilter.isFastClick(fragment.getView()); // the filter remembers the last tap across tests
    }

    private <V extends View> V view(int id) {
        return fragment.getView().findViewById(id);
    }

    private void openRoom() {
        EventBus.getInstance().post(CommonEventKeys.OPEN_ROOM, true);
        shadowOf(getMainLooper()).idle();
    }

    private static String toastText() {
        shadowOf(getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static String tipsMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(com.ixsatra.iu.common.R.id.tv_tips_message)).getText().toString();
    }

    private static RoomEntryDialog waitForEntryDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RoomEntryDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return (RoomEntryDialog) ShadowDialog.getLatestDialog();
    }

    private static RecyclerView tagList(Dialog dialog) {
        RecyclerView tags = dialog.findViewById(R.id.rv_room_tags);
        // The list is measured and laid out by hand at 900 by 300 px, so its rows exist as
        // children for getChildAt and performClick.
        tags.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        tags.layout(0, 0, 900, 300);
        return tags;
    }

    private void assertTitleSizes(SlidingScaleTabLayout tabs, int selected) {
        // Text sizes come back in pixels and are divided by scaledDensity to compare in sp, within
        // 0.01.
        float sp = activity.getResources().getDisplayMetrics().scaledDensity;
        for (int i = 0; i < fragment.viewPager.getAdapter().getCount(); i++) {
            assertEquals(i == selected ? 20 : 16, tabs.getTitleView(i).getTextSize() / sp, 0.01);
        }
    }
}
