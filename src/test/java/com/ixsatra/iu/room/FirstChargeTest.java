/*
 * Drives the first-charge, one-yuan and new recharge pages through every route the app uses to
 * reach them: the room's entry button, the empty-wallet event, the page router and direct intents.
 * The backend's JSON state is edited to decide who has paid or holds the one-yuan offer, and
 * orders placed through the pay sheet are read back from it. started takes the next queued
 * activity, checks its class and sets it up, keeping every controller in screens so close can exit
 * the room and destroy them. Paying is finished by marking the order paid in the backend and
 * cycling the page's lifecycle so it checks again.
 */
package com.ixsatra.iu.room;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.content.Intent;
import android.os.*;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.*;
import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.SubPageActivity;
import com.ixsatra.iu.common.utils.*;
import com.ixsatra.iu.common.utils.router.PageRouter;
import com.ixsatra.iu.common.utils.track.TrackConstants;
import com.ixsatra.iu.room.ui.*;
import com.ixsatra.iu.room.ui.roomchargebag.ChargeTreasureActivity;
import com.ixsatra.iu.room.util.*;
import com.ixsatra.iu.server.PayRoutes;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import java.time.Duration;
import java.util.*;

public class FirstChargeTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every controller set up here, and close destroys them all, so a test that destroys one
     * itself removes it from this list first.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void signIn() { signIn(8, "13800000001", 0); }

    @After
    public void close() {
        RoomUtils.exitRoom();
        screens.forEach(screen -> screen.pause().stop().destroy());
    }

    private <T extends Activity> ActivityController<T> started(Class<T> type) {
        // Pages start asynchronously, so this waits for one to be queued; the class check then
        // fails fast when a different page opened.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return add(Robolectric.buildActivity(type, intent));
    }

    private <T extends Activity> ActivityController<T> add(ActivityController<T> screen) {
        screens.add(screen.setup());
        return screen;
    }

    private static Bundle firstCharge(int type, int fromPage) {
        var bundle = new Bundle();
        // The charge pages read these keys; rid is fixed at 1001, the room the tests enter.
        bundle.putInt("first_charge_type", type);
        bundle.putInt("fromPage", fromPage);
        bundle.putInt("rid", 1001);
        return bundle;
    }

    private static int background(View view) {
        // Returns the drawable's source resource id, so tests compare which image was used rather
        // than pixels.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static JsonObject lastOrder() {
        var orders = backend.state().getAsJsonObject("pay").getAsJsonArray("orders");
        // Orders are appended, so the last element is the one the latest payment created.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    private static void payWith(int row) {
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        // The unpaid-order toast means the order was created but payment was never completed; the
        // tests then change that state by hand.
        waitFor(() -> toasted("订单未支付"));
    }

    private static boolean toasted(String text) {
        // Queued toasts appear only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast != null && ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString().equals(text);
    }

    @Test
    public void theRoomsRechargeEntryAndEmptyWalletPromptOpenTheFirstChargePageWithTheirBackground() {
        RoomLauncher.enterRoom(app, "1001", TrackConstants.ROOM_SOURCE_HALL);
        // Entering room 1001 from the hall starts RoomActivity. The online count text fills only
        // after the room info has loaded, and only then is the entry button tapped.
        var room = started(RoomActivity.class).get();
        waitFor(() -> ((TextView) room.findViewById(R.id.tv_online_num)).length() > 0);
        room.findViewById(R.id.v_red_package).performClick();
        var page = started(FirstChargeActivity.class).get();
        assertEquals(R.mipmap.ic_activity_first_charge_bg_new, background(page.findViewById(R.id.bg)));
        // For a user not in chat_pay.paid this event opens FirstChargeActivity with the no-money
        // background, unlike the paid user in the one-yuan test.
        EventBus.get().post(RoomEventKeys.is_empty_wallent_event, false);
        page = started(FirstChargeActivity.class).get();
        assertEquals(R.mipmap.ic_activity_first_charge_bg_no_money, background(page.findViewById(R.id.bg)));
    }

    @Test
    public void aChosenTierIsPaidThroughTheSheetAndATestPaidOrderRefreshesTheBalanceAndShowsTheAward() {
        List<Boolean> refreshed = new ArrayList<>();
        // observeForever records every refresh post, so the final check proves there was exactly
        // one refresh, with true.
        EventBus.get().with(CommonEventKeys.REFRESH_USER_INFO, Boolean.class).observeForever(refreshed::add);
        PageRouter.openFirstCharge(firstCharge(2, 2));
        var screen = started(FirstChargeActivity.class);
        FirstChargeActivity page = screen.get();
        page.findViewById(R.id.firstChargeBgView2).performClick();
        // The second card was chosen just above; goods_id 110 on the resulting order shows which
        // tier that card maps to.
        page.findViewById(R.id.charge).performClick();
        payWith(com.ixsatra.iu.user.R.id.wechat_pay);
        assertEquals(110, lastOrder().get("goods_id").getAsInt());
        PayRoutes.markPaid(backend.state(), lastOrder().get("order_id").getAsInt());
        // The lifecycle is cycled so the page runs its resume path again and finds the order paid.
        // It then hides rootView and shows the award dialog.
        screen.pause().stop().start().resume();
        waitFor(() -> page.findViewById(R.id.rootView).getVisibility() == View.GONE);
        // The award is the first child of the dialog's content view, an ImageView.
        View award = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.mipmap.charge_award_99, shadowOf(((ImageView) award).getDrawable()).getCreatedFromResId());
        assertEquals(List.of(true), refreshed);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void theRoomsEntryOpensTheOpenOneYuanPackageAndTheEmptyWalletPromptOpensTheRechargePage() {
        var pay = backend.state().getAsJsonObject("chat_pay");
        // Being paid and holding the one-yuan offer makes the same entry button open
        // OneChargeActivity. The empty-wallet event then shows a tips dialog, and its confirm
        // opens FirstChargeNewActivity.
        pay.getAsJsonArray("paid").add(10001);
        pay.getAsJsonArray("one_package_users").add(10001);
        RoomLauncher.enterRoom(app, "1001", TrackConstants.ROOM_SOURCE_HALL);
        var room = started(RoomActivity.class).get();
        waitFor(() -> ((TextView) room.findViewById(R.id.tv_online_num)).length() > 0);
        room.findViewById(R.id.v_red_package).performClick();
        assertEquals("1元礼包", text(started(OneChargeActivity.class).get().findViewById(R.id.tv_money)));
        EventBus.get().post(RoomEventKeys.is_empty_wallent_event, false);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_confirm).performClick();
        started(FirstChargeNewActivity.class);
    }

    @Test
    public void theChatsOneYuanOrderStaysUnpaidUntilTheTestPaysItAndItsBagOpensOnceInTheRoom() {
        backend.state().getAsJsonObject("chat_pay").getAsJsonArray("one_package_users").add(10001);
        var bundle = firstCharge(0, 1);
        // For a user holding the offer, chargeType 6 makes openRecharge start OneChargeActivity.
        bundle.putInt("chargeType", 6);
        PageRouter.openRecharge(bundle);
        var screen = started(OneChargeActivity.class);
        OneChargeActivity page = screen.get();
        waitFor(() -> text(page.findViewById(R.id.tv_money)).equals("1元礼包"));
        page.findViewById(R.id.charge).performClick();
        payWith(com.ixsatra.iu.user.R.id.wechat_pay);
        // The one-yuan order has money 1 and pay_type 1, and it stays unpaid until it is marked
        // below.
        assertEquals(List.of(1, 1, false), List.of(lastOrder().get("money").getAsInt(), lastOrder().get("pay_type").getAsInt(), lastOrder().get("paid").getAsBoolean()));
        PayRoutes.markPaid(backend.state(), lastOrder().get("order_id").getAsInt());
        // This time the restart path is taken; the page finishes once it sees the order paid.
        screen.pause().stop().restart().resume();
        waitFor(page::isFinishing);
        RoomLauncher.enterRoom(app, "1001", TrackConstants.ROOM_SOURCE_HALL);
        assertEquals(View.GONE, started(RoomActivity.class).get().findViewById(R.id.rl_operate).getVisibility());
        waitFor(() -> {
            // Each poll advances the clock one second, which lets delayed work in the room start
            // the bag page.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        var bags = started(ChargeTreasureActivity.class).get();
        ViewGroup list = bags.findViewById(R.id.ll_bags);
        assertEquals(1, list.getChildCount());
        assertEquals("1元充值礼包", text(list.getChildAt(0).findViewById(R.id.tv_bag_name)));
        View open = list.getChildAt(0).findViewById(R.id.tv_open);
        open.performClick();
        waitFor(() -> text(bags.findViewById(R.id.tv_award)).equals("1元充值礼包：获得金币×100、头像框×1"));
        // A second tap on the same bag gives the already-opened toast instead of another award, so
        // the bag opens only once.
        open.performClick();
        waitFor(() -> toasted("礼包已打开"));
    }

    private ActivityController<FirstChargeNewActivity> openNew(int fromPage) {
        // Built straight from an intent whose "first_charge" extra holds the bundle, bypassing the
        // router.
        return add(Robolectric.buildActivity(FirstChargeNewActivity.class, new Intent(app, FirstChargeNewActivity.class).putExtra("first_charge", firstCharge(0, fromPage))));
    }

    @Test
    public void theNewRechargePageLoadsItsTiersAndCountdownPaysTheChosenTierAndEachTiersStatusPicksItsBuyImage() {
        // A paid order of 128 for this user marks the 128 tier as bought, so below its buy image
        // becomes the charged one and the button is disabled.
        backend.state().getAsJsonObject("pay").getAsJsonArray("orders").add(JsonParser.parseString("{\"uid\":10001,\"money\":128,\"paid\":true}"));
        var page = openNew(2).get();
        // The countdown text appears only after the tier info has loaded.
        waitFor(() -> ((TextView) page.findViewById(R.id.tv_limit)).getText().toString().startsWith("1天 01:0"));
        View buy = page.findViewById(R.id.iv_charge);
        page.findViewById(R.id.tv_30).performClick();
        assertEquals(R.mipmap.icon_new_charge_btn30, background(buy));
        assertEquals("充30元送价值64元大礼包", ((TextView) page.findViewById(R.id.tv_award)).getText().toString());
        buy.performClick();
        payWith(com.ixsatra.iu.user.R.id.zhifubao_pay);
        // Choosing the 30 tier and paying with the zhifubao row creates an order with goods_id
        // 100.
        assertEquals(100, lastOrder().get("goods_id").getAsInt());
        page.findViewById(R.id.tv_128).performClick();
        assertEquals(R.mipmap.icon_new_charged_btn_, background(buy));
        assertFalse(buy.isEnabled());
        // With limit_time set to 0, a page opened afterwards shows the not-started marker and the
        // no-time image, and hides its buy button.
        backend.state().getAsJsonObject("pay").getAsJsonObject("new_charge").addProperty("limit_time", 0);
        var over = openNew(3).get();
        View overBuy = over.findViewById(R.id.iv_charge);
        waitFor(() -> over.findViewById(R.id.iv_no_start_limit).getVisibility() == View.VISIBLE);
        assertEquals(R.mipmap.icon_new_charged_btn_no_time, background(overBuy));
        assertEquals(View.GONE, overBuy.getVisibility());
        assertEquals(R.mipmap.icon_new_first_charge_bg2, background(over.findViewById(R.id.iv_bg)));
    }

    @Test
    public void theRoomSwitchLogoutAndExitRoomEventsCloseBothChargePages() {
        // Three ways the room can end: switching to room 1002, logging out, and exiting the room
        // directly.
        Runnable[] events = {() -> EventBus.get().post(CommonEventKeys.EVENT_ROOM_SWITCH, 1002),
                () -> EventBus.get().post(CommonEventKeys.EVENT_LOGOUT, true), RoomUtils::exitRoom};
        for (Runnable event : events) {
            // Fresh pages are opened on each pass because the previous ones are already finishing.
            PageRouter.openFirstCharge(firstCharge(1, 1));
            var first = started(FirstChargeActivity.class).get();
            var next = openNew(1).get();
            event.run();
            // Runs event delivery before checking that both pages finish.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(first.isFinishing());
            assertTrue(next.isFinishing());
        }
    }

    @Test
    public void eachTierFragmentShowsTheGiftRowOfItsArrays() {
        // Type n shows n + 1 gift rows, taken from the start of the expected labels; type 2, for
        // example, shows the first three. Only the first row uses the coin icon.
        for (int type = 1; type <= 4; type++) {
            // The fragment's own newInstance arguments are passed through SubPageActivity, the
            // same way the app opens it.
            SubPageActivity.startSubPageActivity(app, FirstChargeFragment.class, FirstChargeFragment.newInstance(type).getArguments());
            RecyclerView row = started(SubPageActivity.class).get().findViewById(R.id.rv_gift);
            // Idling lets the gift list bind its rows before they are read.
            shadowOf(Looper.getMainLooper()).idle();
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < row.getChildCount(); i++) {
                View item = row.getChildAt(i);
                texts.add(((TextView) item.findViewById(R.id.desc)).getText().toString());
                assertEquals(i == 0 ? R.mipmap.icon_first_charge_coin : R.mipmap.icon_first_charge_gift, background(item.findViewById(R.id.iv_gift)));
            }
            assertEquals(List.of("金币", "礼物", "头像框", "座驾", "勋章").subList(0, type + 1), texts);
        }
    }

    @Test
    public void closingTheHelpNoteKeepsTheChosenCardHighlighted() {
        PageRouter.openFirstCharge(firstCharge(1, 1));
        FirstChargeActivity page = started(FirstChargeActivity.class).get();
        page.findViewById(R.id.firstChargeBgView2).performClick();
        page.findViewById(R.id.v_help).performClick();
        page.findViewById(R.id.rl_close_desc).performClick();
        // The card's second child is the selection image, and it must still show the selected
        // state after the help note closes.
        ImageView chosen = (ImageView) ((ViewGroup) page.findViewById(R.id.firstChargeBgView2)).getChildAt(1);
        assertEquals(R.mipmap.bg_charge_choosenormal_selected, shadowOf(chosen.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theNewRechargeCountdownFollowsTheLatestInfoAndStopsWithItsPage() {
        var charge = backend.state().getAsJsonObject("pay").getAsJsonObject("new_charge");
        // The countdown treats limit_time as seconds: 2 reads as 0天 00:00:0x, and 90000 = 86400 +
        // 3600 reads as 1天 01:….
        charge.addProperty("limit_time", 2);
        var screen = openNew(2);
        TextView limit = screen.get().findViewById(R.id.tv_limit);
        waitFor(() -> limit.getText().toString().startsWith("0天 00:00:0"));
        charge.addProperty("limit_time", 90000);
        // A separate RoomViewModel loading the info is enough for the open page to restart its
        // countdown from the new value.
        new RoomViewModel().loadNewChargeInfo();
        waitFor(() -> limit.getText().toString().startsWith("1天"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds into a 90000-second countdown, the running-limit view is still shown.
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.ll_start_limit).getVisibility());
        // Removed so close does not destroy it a second time.
        screens.remove(screen);
        screen.pause().stop().destroy();
        String left = limit.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The text stays the same after destroy, which shows the countdown stopped with the page.
        assertEquals(left, limit.getText().toString());
    }
}
