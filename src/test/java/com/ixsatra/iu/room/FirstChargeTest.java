package com.ixsatra.iu.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.utils.CommonEventKeys;
import com.ixsatra.iu.common.utils.RoomLauncher;
import com.ixsatra.iu.common.utils.router.PageRouter;
import com.ixsatra.iu.common.utils.track.TrackConstants;
import com.ixsatra.iu.common.base.SubPageActivity;
import com.ixsatra.iu.room.ui.FirstChargeActivity;
import com.ixsatra.iu.room.ui.FirstChargeFragment;
import com.ixsatra.iu.room.ui.FirstChargeNewActivity;
import com.ixsatra.iu.user.ui.pay.WalletActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.ixsatra.iu.room.ui.RoomActivity;
import com.ixsatra.iu.room.util.RoomEventKeys;
import com.ixsatra.iu.room.util.RoomUtils;
import com.ixsatra.iu.server.PayRoutes;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class FirstChargeTest extends AppTestBase {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void close() {
        RoomUtils.exitRoom();
        screens.forEach(screen -> screen.pause().stop().destroy());
    }

    private <T extends Activity> ActivityController<T> started(Class<T> type) {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    private static Bundle firstCharge(int type, int fromPage) {
        Bundle bundle = new Bundle();
        bundle.putInt("first_charge_type", type);
        bundle.putInt("fromPage", fromPage);
        bundle.putInt("rid", 1001);
        return bundle;
    }

    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static JsonObject lastOrder() {
        var orders = backend.state().getAsJsonObject("pay").getAsJsonArray("orders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /** Picks a pay method in the pay-method sheet the page shows. */
    private static void payWith(int row) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(row).performClick();
        waitFor(() -> "订单未支付".equals(toast()));
    }

    @Test
    public void theRoomsRechargeEntryAndEmptyWalletPromptOpenTheFirstChargePageWithTheirBackground() {
        signIn(8, "13800000001", 0);
        RoomLauncher.enterRoom(app, "1001", TrackConstants.ROOM_SOURCE_HALL);
        RoomActivity room = started(RoomActivity.class).get();
        waitFor(() -> ((TextView) room.findViewById(R.id.tv_online_num)).length() > 0);
        room.findViewById(R.id.v_red_package).performClick();
        FirstChargeActivity page = started(FirstChargeActivity.class).get();
        assertEquals(R.mipmap.ic_activity_first_charge_bg_new, background(page.findViewById(R.id.bg)));
        EventBus.get().post(RoomEventKeys.is_empty_wallent_event, false);
        page = started(FirstChargeActivity.class).get();
        assertEquals(R.mipmap.ic_activity_first_charge_bg_no_money, background(page.findViewById(R.id.bg)));
    }

    @Test
    public void aChosenTierIsPaidThroughTheSheetAndATestPaidOrderRefreshesTheBalanceAndShowsTheAward() {
        signIn(8, "13800000001", 0);
        List<Boolean> refreshed = new ArrayList<>();
        EventBus.get().with(CommonEventKeys.REFRESH_USER_INFO, Boolean.class).observeForever(refreshed::add);
        PageRouter.openFirstCharge(firstCharge(2, 2));
        ActivityController<FirstChargeActivity> screen = started(FirstChargeActivity.class);
        FirstChargeActivity page = screen.get();
        page.findViewById(R.id.firstChargeBgView2).performClick();
        page.findViewById(R.id.charge).performClick();
        payWith(com.ixsatra.iu.user.R.id.wechat_pay);
        assertEquals(99, lastOrder().get("money").getAsInt());
        assertEquals(110, lastOrder().get("goods_id").getAsInt());
        assertFalse(page.isFinishing());

        PayRoutes.markPaid(backend.state(), lastOrder().get("order_id").getAsInt());
        screen.pause().stop().start().resume();
        waitFor(() -> page.findViewById(R.id.rootView).getVisibility() == View.GONE);
        ImageView award = (ImageView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.mipmap.charge_award_99, shadowOf(award.getDrawable()).getCreatedFromResId());
        assertEquals(List.of(true), refreshed);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        waitFor(() -> ((TextView) wallet.findViewById(com.ixsatra.iu.user.R.id.tv_wallet_money)).getText().toString().equals("金币：11180"));
    }

    private ActivityController<FirstChargeNewActivity> openNew(int fromPage) {
        Intent intent = new Intent(app, FirstChargeNewActivity.class).putExtra("first_charge", firstCharge(0, fromPage));
        ActivityController<FirstChargeNewActivity> screen = Robolectric.buildActivity(FirstChargeNewActivity.class, intent).setup();
        screens.add(screen);
        return screen;
    }

    @Test
    public void theNewRechargePageLoadsItsTiersAndCountdownAndPaysTheChosenTierThroughTheSheet() {
        signIn(8, "13800000001", 0);
        FirstChargeNewActivity page = openNew(2).get();
        TextView limit = page.findViewById(R.id.tv_limit);
        waitFor(() -> limit.getText().toString().startsWith("1天 01:0"));
        View buy = page.findViewById(R.id.iv_charge);
        assertEquals(R.mipmap.icon_new_charge_btn6, background(buy));
        page.findViewById(R.id.tv_30).performClick();
        assertEquals(R.mipmap.icon_new_charge_btn30, background(buy));
        assertEquals("充30元送价值64元大礼包", ((TextView) page.findViewById(R.id.tv_award)).getText().toString());
        buy.performClick();
        payWith(com.ixsatra.iu.user.R.id.zhifubao_pay);
        assertEquals(30, lastOrder().get("money").getAsInt());
        assertEquals(100, lastOrder().get("goods_id").getAsInt());
        assertFalse(page.isFinishing());
    }

    /** Bought tiers and, once the offer time is over, the others can't be bought; fromPage 3 only shows the offer. */
    @Test
    public void eachTiersStatusPicksItsBuyImageAndFromPage3HidesBuyAndRule() {
        signIn(8, "13800000001", 0);
        JsonObject paid = new JsonObject();
        paid.addProperty("uid", 10001);
        paid.addProperty("money", 128);
        paid.addProperty("paid", true);
        backend.state().getAsJsonObject("pay").getAsJsonArray("orders").add(paid);
        FirstChargeNewActivity page = openNew(2).get();
        View buy = page.findViewById(R.id.iv_charge);
        waitFor(() -> page.findViewById(R.id.tv_limit).getVisibility() == View.VISIBLE && ((TextView) page.findViewById(R.id.tv_limit)).length() > 0);
        page.findViewById(R.id.tv_128).performClick();
        assertEquals(R.mipmap.icon_new_charged_btn_, background(buy));
        assertFalse(buy.isEnabled());
        page.findViewById(R.id.tv_588).performClick();
        assertTrue(buy.isEnabled());

        backend.state().getAsJsonObject("pay").getAsJsonObject("new_charge").addProperty("limit_time", 0);
        FirstChargeNewActivity over = openNew(3).get();
        View overBuy = over.findViewById(R.id.iv_charge);
        waitFor(() -> over.findViewById(R.id.iv_no_start_limit).getVisibility() == View.VISIBLE);
        assertEquals(R.mipmap.icon_new_charged_btn_no_time, background(overBuy));
        assertFalse(overBuy.isEnabled());
        assertEquals(View.GONE, overBuy.getVisibility());
        assertEquals(View.GONE, over.findViewById(R.id.iv_rule).getVisibility());
        assertEquals(R.mipmap.icon_new_first_charge_bg2, background(over.findViewById(R.id.iv_bg)));
        over.findViewById(R.id.tv_128).performClick();
        assertEquals(R.mipmap.icon_new_charged_btn_, background(overBuy));
        assertEquals(View.GONE, overBuy.getVisibility());
    }

    /** Leaving the room closes them; nothing posts the room-switch and logout events yet, so the test does. */
    @Test
    public void theRoomSwitchLogoutAndExitRoomEventsCloseBothChargePages() {
        signIn(8, "13800000001", 0);
        Runnable[] events = {() -> EventBus.get().post(CommonEventKeys.EVENT_ROOM_SWITCH, 1002),
                () -> EventBus.get().post(CommonEventKeys.EVENT_LOGOUT, true), RoomUtils::exitRoom};
        for (Runnable event : events) {
            PageRouter.openFirstCharge(firstCharge(1, 1));
            FirstChargeActivity first = started(FirstChargeActivity.class).get();
            FirstChargeNewActivity next = openNew(1).get();
            event.run();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(first.isFinishing());
            assertTrue(next.isFinishing());
        }
    }

    @Test
    public void eachTierFragmentShowsTheGiftRowOfItsArrays() {
        String[][] tiers = {{"金币", "礼物"}, {"金币", "礼物", "头像框"}, {"金币", "礼物", "头像框", "座驾"}, {"金币", "礼物", "头像框", "座驾", "勋章"}};
        for (int type = 1; type <= 4; type++) {
            SubPageActivity.startSubPageActivity(app, FirstChargeFragment.class, FirstChargeFragment.newInstance(type).getArguments());
            RecyclerView row = started(SubPageActivity.class).get().findViewById(R.id.rv_gift);
            shadowOf(Looper.getMainLooper()).idle();
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < row.getAdapter().getItemCount(); i++) {
                View item = row.getLayoutManager().findViewByPosition(i);
                texts.add(((TextView) item.findViewById(R.id.desc)).getText().toString());
                assertEquals(i == 0 ? R.mipmap.icon_first_charge_coin : R.mipmap.icon_first_charge_gift, background(item.findViewById(R.id.iv_gift)));
            }
            assertEquals(List.of(tiers[type - 1]), texts);
        }
    }
}
