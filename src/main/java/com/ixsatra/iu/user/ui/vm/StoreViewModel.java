/*
 * Loads store lists and performs buy or wear actions, posting every outcome as data on an event
 * key instead of returning it. The four request methods differ only in the type code 0 to 3 passed
 * to dressStore, and all of them answer on dressCategoryEventKey. Work is subscribed on the io
 * scheduler with no switch back, so postData is called from that thread. Each subscription is kept
 * through addDisposable.
 */
package com.ixsatra.iu.user.ui.vm;

import com.ixsatra.iu.arch.mvvm.base.AbsViewModel;
import com.ixsatra.iu.arch.mvvm.event.EventKeyGenerator;
import com.ixsatra.iu.arch.mvvm.log.Logger;
import com.ixsatra.iu.common.network.NetworkClient;
import com.ixsatra.iu.user.model.api.UserService;
import com.ixsatra.iu.user.model.entity.DressEntity;

import io.reactivex.schedulers.Schedulers;

/**
 * A store tab's list (null when the request failed); buyDialogEventKey tells whether the buy dialog is open;
 * dressActionEventKey what to tell the user after a buy or wear.
 */
public class StoreViewModel extends AbsViewModel {
    public final String buyDialogEventKey = "store_buy_dialog_open";
    public final String dressCategoryEventKey = EventKeyGenerator.generate("dressCategory");
    public final String dressActionEventKey = EventKeyGenerator.generate("dressAction");
    private final UserService service = NetworkClient.getInstance().create(UserService.class);

    public void requestRecommendList() {
        request(0);
    }

    public void requestBadgeList() {
        request(1);
    }

    public void requestFrameList() {
        request(2);
    }

    public void requestEntranceList() {
        request(3);
    }

    /** Wears the item when the user owns it, else buys it. */
    public void buyOrWear(DressEntity item) {
        boolean wear = item.getIs_have() == 1;
        // An is_have of 1 picks useDress, and any other value picks buyDress. The posted message
        // is a fixed success text for the chosen action, the server's message on failure, or a
        // fixed network-error text.
        addDisposable((wear ? service.useDress(item.getId()) : service.buyDress(item.getId())).subscribeOn(Schedulers.io()).subscribe(
                response -> postData(dressActionEventKey, response.isSuccess() ? (wear ? "佩戴成功" : "购买成功") : response.getMessage()),
                error -> postData(dressActionEventKey, "网络异常")));
    }

    private void request(int type) {
        addDisposable(service.dressStore(type).subscribeOn(Schedulers.io()).subscribe(
                response -> postData(dressCategoryEventKey, response.isSuccess() ? response.getData() : null),
                error -> {
                    Logger.log("store", error.toString());
                    postData(dressCategoryEventKey, null);
                }));
    }
}
