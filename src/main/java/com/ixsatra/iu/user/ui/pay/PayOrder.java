/*
 * Starts a charge and follows it to the paid state, using static state shared by every call. pay()
 * registers one app-foreground listener on its first call, then sends the pay request. answer()
 * runs each request on the io scheduler and delivers the result on the main thread. paid() tests
 * an order and, when it is paid, clears pending and posts the award. Only one unpaid order is
 * followed at a time, so a later unpaid charge replaces it.
 */
package com.ixsatra.iu.user.ui.pay;

import android.app.Activity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonObject;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.model.entity.BaseResponse;
import com.ixsatra.iu.common.network.NetworkClient;
import com.ixsatra.iu.common.utils.CommonEventKeys;
import com.ixsatra.iu.user.R;
import com.ixsatra.iu.user.model.api.UserService;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * A charge through the pay service: the order is asked for, and an unpaid one is asked again when
 * the user comes back to the app from paying (dropped if the server no longer knows it); a paid one
 * is posted on EVENT_INFORM_ONE_BAG_RESULT with its award.
 */
public class PayOrder {
    private static int pending;
    private static boolean listening;

    public static void pay(int money, int goodsId, int payType, String rid) {
        // The listening guard keeps repeated pay() calls from stacking foreground listeners; no
        // code here removes the one that is registered.
        if (!listening) {
            listening = true;
            AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
                @Override
                public void onForeground(Activity activity) {
                    // Example: pay answers paid false with order_id 42, so pending becomes 42.
                    // When the user returns, order(42) is asked. If it answers paid true with
                    // award 100, pending is cleared and 100 is posted; if it answers paid false,
                    // 42 is kept for the next return.
                    if (pending > 0) answer(service().order(pending), response -> {
                        if (!response.isSuccess()) pending = 0;
                        else paid(response.getData());
                    });
                }

                @Override
                public void onBackground(Activity activity) {
                }
            });
        }
        answer(service().pay(money, goodsId, payType, rid), response -> {
            if (!response.isSuccess()) {
                ToastUtils.showShort(response.getMessage());
            } else if (!paid(response.getData())) {
                pending = response.getData().get("order_id").getAsInt();
                ToastUtils.showShort(R.string.user_pay_unpaid);
            }
        });
    }

    private static UserService service() {
        return NetworkClient.getInstance().create(UserService.class);
    }

    private static void answer(Flowable<BaseResponse<JsonObject>> call, Consumer<BaseResponse<JsonObject>> onAnswer) {
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onAnswer, error -> ToastUtils.showShort("网络异常"));
    }

    private static boolean paid(JsonObject order) {
        if (!order.get("paid").getAsBoolean()) return false;
        pending = 0;
        EventBus.get().post(CommonEventKeys.EVENT_INFORM_ONE_BAG_RESULT, order.get("award").getAsLong());
        return true;
    }
}
