/*
 * Tests the dress store screens against the fake backend. openStore builds ToolsStoreActivity with
 * an empty NewDressBean and indexes each DressCategoryFragment's list by the fragment's type. rows
 * flattens an adapter's data into header labels and item names, so a whole list compares in one
 * assertion. tap drives the buy-or-wear dialog for a row, and the last test runs
 * AppResourceService twice to show that a failed badge download is fetched again.
 */
package com.ixsatra.iu.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.common.utils.ClickFilter;
import com.ixsatra.iu.user.model.entity.DressEntity;
import com.ixsatra.iu.user.model.entity.NewDressBean;
import com.ixsatra.iu.user.ui.activity.ToolsStoreActivity;
import com.ixsatra.iu.user.ui.mine.adapter.DressAdapter;
import com.ixsatra.iu.user.ui.mine.fragment.DressCategoryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;

public class DressStoreTest extends AppTestBase {

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (DressEntity item : ((DressAdapter) list.getAdapter()).getData()) {
            // A header becomes title(count), for example a 热门推荐 header with count 3 gives
            // "热门推荐(3)"; any other entry gives its name.
            rows.add(item.isHeader() ? item.getTitle() + "(" + item.getCount() + ")" : item.getName());
        }
        return rows;
    }

    private static RecyclerView[] openStore() {
        ToolsStoreActivity store = Robolectric.buildActivity(ToolsStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ToolsStoreActivity.class).putExtra("newDress", new NewDressBean())).setup().get();
        RecyclerView[] lists = new RecyclerView[4];
        for (Fragment fragment : store.getSupportFragmentManager().getFragments()) {
            // getType is the array index, so the four fragments must report types 0 to 3; a
            // repeated type would overwrite one slot and leave another null.
            lists[((DressCategoryFragment) fragment).getType()] = fragment.requireView().findViewById(R.id.recyclerView);
        }
        return lists;
    }

    @Test
    public void eachTabShowsItsNewAndMainSectionsAndSwitchesToOwned() {
        signIn(8, "13800000001", 0);
        RecyclerView[] lists = openStore();
        for (RecyclerView list : lists) {
            waitFor(() -> list.getAdapter().getItemCount() > 0);
            // Each list's loading image, two parents above the list, is gone once its items
            // arrive.
            assertEquals(View.GONE, ((View) list.getParent().getParent()).findViewById(R.id.iv_load).getVisibility());
        }
        assertEquals(List.of("新装上线(3)", "歌王勋章", "星空头像框", "飞船座驾", "热门推荐(3)", "歌王勋章", "星空头像框", "跑车座驾"), rows(lists[0]));
        assertEquals(List.of("最新勋章(1)", "歌王勋章", "全部勋章(3)", "新人勋章", "歌王勋章", "守护勋章"), rows(lists[1]));
        // The badge list lays out three to a row and the vehicle list one to a row.
        assertEquals(3, ((GridLayoutManager) lists[1].getLayoutManager()).getSpanCount());
        assertEquals(List.of("最新座驾(1)", "飞船座驾", "全部座驾(2)", "跑车座驾", "飞船座驾"), rows(lists[3]));
        assertEquals(1, ((GridLayoutManager) lists[3].getLayoutManager()).getSpanCount());

        // Position 2 of list 2 is the second section's header. Its toggle switches that section to
        // owned items, leaving four rows.
        lists[2].findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_dress_header_toggle).performClick();
        waitFor(() -> rows(lists[2]).size() == 4);
        assertEquals(List.of("最新头像框(1)", "星空头像框", "全部头像框(1)", "樱花头像框"), rows(lists[2]));
    }

    @Test
    public void aTappedItemIsBoughtWhenTheCoinsCoverItThenWorn() {
        signIn(8, "13800000001", 0);
        RecyclerView badges = openStore()[1];
        waitFor(() -> badges.getAdapter().getItemCount() == 6);
        // The dialog shows 500金币; after the purchase, the backend wallet for 10001 holds 780.
        assertEquals("500金币", tap(badges, 4, "购买"));
        waitFor(() -> "购买成功".equals(toast()));
        JsonObject wallet = backend.state().getAsJsonObject("wallets").getAsJsonObject("10001");
        assertEquals(780, wallet.get("money").getAsInt());

        // 800 exceeds the 780 left, so the purchase is refused and the balance is unchanged.
        assertEquals("800金币", tap(badges, 5, "购买"));
        waitFor(() -> "金币不足".equals(toast()));
        assertEquals(780, wallet.get("money").getAsInt());

        // Row 4 must be marked owned before the tap, or the dialog would still offer buying rather
        // than 佩戴.
        waitFor(() -> ((DressAdapter) badges.getAdapter()).getData().get(4).getIs_have() == 1);
        tap(badges, 4, "佩戴");
        waitFor(() -> "佩戴成功".equals(toast()));
        // Wearing puts 2 into the dress_use entry under key "1" of this user's profile.
        assertEquals(2, backend.state().getAsJsonObject("profiles").getAsJsonObject("10001").getAsJsonObject("dress_use").get("1").getAsInt());
    }

    @Test
    public void refreshItemsRebindsEachVisibleRow() {
        signIn(8, "13800000001", 0);
        RecyclerView list = openStore()[0];
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        List<Integer> changed = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                changed.addAll(List.of(start, count));
            }
        });
        ((DressCategoryFragment) FragmentManager.findFragment(list)).refreshItems();
        // refreshItems notifies one range starting at 0 that covers the rows now laid out, not
        // every item in the adapter.
        assertEquals(List.of(0, list.getChildCount()), changed);
    }

    /** A badge image left empty by a failed download is fetched again on the next run. */
    @Test
    public void anEmptyBadgeIsDownloadedAgain() {
        // The first request for b1.png gets a 404 and later ones get the three-byte body "PNG", so
        // a file length of 3 shows the second run wrote the file.
        AtomicInteger fetches = new AtomicInteger();
        backend.route("common/appResource/getSourceList", (request, state) ->
                JsonParser.parseString("{\"baseUrl\":\"" + backend.url() + "badge/\",\"version\":1,\"badgeList\":[\"b1\"]}"));
        backend.route("badge/b1.png", (request, state) ->
                fetches.incrementAndGet() == 1 ? new MockResponse().setResponseCode(404) : new MockResponse().setBody("PNG"));
        File badge = new File(RuntimeEnvironment.getApplication().getCacheDir(), "badgeResource/b1.png");
        Intent intent = new Intent().putExtra(AppResourceService.KEY_TASK, AppResourceService.TASK_DOWNLOAD_BADGE);
        // Each run is a fresh service instance, with start ids 1 and 2.
        Robolectric.buildService(AppResourceService.class, intent).create().startCommand(0, 1);
        waitFor(() -> fetches.get() == 1);
        Robolectric.buildService(AppResourceService.class, intent).create().startCommand(0, 2);
        waitFor(() -> badge.length() == 3);
    }

    /** Taps the row, checks the dialog's button, confirms and gives the price the dialog showed. */
    private static String tap(RecyclerView list, int row, String button) {
        // Before each row tap, a throwaway view with id Integer.MIN_VALUE goes through
        // ClickFilter.isFastClick and a second of looper time passes, so successive calls to tap
        // reach the row from the same filter state.
        View cleared = new View(RuntimeEnvironment.getApplication());
        cleared.setId(Integer.MIN_VALUE);
        ClickFilter.isFastClick(cleared);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView confirm = dialog.findViewById(R.id.tv_tips_confirm);
        assertEquals(button, confirm.getText().toString());
        confirm.performClick();
        // The message is read after confirming; for a buy dialog it is the price, such as "500金币".
        return ((TextView) dialog.findViewById(R.id.tv_tips_message)).getText().toString();
    }
}
