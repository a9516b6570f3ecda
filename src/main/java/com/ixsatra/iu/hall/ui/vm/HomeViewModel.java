/*
 * Turns each home-tab action into one HomeService request that runs on the io scheduler and is
 * held by addDisposable. Successful data is posted under that request's generated key, which pages
 * read through the getter methods. request logs every failure under the "home" tag. Only for the
 * recommend list does it also post null, so that page can show its error view.
 */
package com.ixsatra.iu.hall.ui.vm;

import com.ixsatra.iu.arch.mvvm.base.AbsViewModel;
import com.ixsatra.iu.arch.mvvm.event.EventKeyGenerator;
import com.ixsatra.iu.arch.mvvm.log.Logger;
import com.ixsatra.iu.common.model.entity.BaseResponse;
import com.ixsatra.iu.common.network.NetworkClient;
import com.ixsatra.iu.common.utils.router.UserRouter;
import com.ixsatra.iu.common.utils.track.TrackConstants;
import com.ixsatra.iu.hall.model.api.HomeService;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

/** The home tab's requests; each answer is posted on the event bus under the key the page observes. */
public class HomeViewModel extends AbsViewModel {
    private final String nearbyDataKey = EventKeyGenerator.generate("nearbyData");
    private final String cleanLocationKey = EventKeyGenerator.generate("cleanLocation");
    private final String recommendKey = EventKeyGenerator.generate("homeRecommend");
    private final HomeService service = NetworkClient.getInstance().create(HomeService.class);

    public String nearbyDataKey() {
        return nearbyDataKey;
    }

    public String cleanLocationKey() {
        return cleanLocationKey;
    }

    /** Its answer is the anchor list, or null when the request failed. */
    public String recommendKey() {
        return recommendKey;
    }

    public void uploadLocation(String lon, String lat) {
        // Failures are only logged, so observers of nearbyDataKey hear nothing from them.
        request(service.uploadLocation(lon, lat), nearbyDataKey, false);
    }

    public void checkCleanLocation() {
        request(service.checkCleanLocation(), cleanLocationKey, false);
    }

    public void saveLocation(String province, String city, String lon, String lat) {
        // Fire and forget: success posts nothing, and failures are only logged.
        request(service.saveLocation(province, city, lon, lat), null, false);
    }

    public void loadRecommendAnchors() {
        request(service.recommendAnchors(), recommendKey, true);
    }

    public void goUserHome(long uid) {
        // Routes to the user's page with the nearby-list source.
        UserRouter.toUserDetail(uid, TrackConstants.NEARBY_LIST, "");
    }

    /**
     * An unsuccessful response and a thrown error take the same path: log first, then post null if
     * postFailure is set. In this class postFailure is set only together with recommendKey.
     */
    private <T> void request(Flowable<BaseResponse<T>> call, String key, boolean postFailure) {
        addDisposable(call.subscribeOn(Schedulers.io()).subscribe(response -> {
            if (response.isSuccess()) {
                if (key != null) postData(key, response.getData());
            } else {
                Logger.log("home", response.getMessage());
                if (postFailure) postData(key, null);
            }
        }, error -> {
            Logger.log("home", error.toString());
            if (postFailure) postData(key, null);
        }));
    }
}
