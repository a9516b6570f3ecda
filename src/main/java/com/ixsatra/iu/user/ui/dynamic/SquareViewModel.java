/*
 * Wraps DynamicService and UserActionService calls for a user's dynamics page; each method
 * subscribes on the io scheduler and posts its answer on the event key the page watches. Apart
 * from the list load, every call goes through request, which posts only on success and just logs
 * failures, so those observers hear nothing when a call fails.
 */
package com.ixsatra.iu.user.ui.dynamic;

import com.ixsatra.iu.arch.mvvm.base.AbsViewModel;
import com.ixsatra.iu.arch.mvvm.event.EventKeyGenerator;
import com.ixsatra.iu.arch.mvvm.log.Logger;
import com.ixsatra.iu.common.model.api.UserActionService;
import com.ixsatra.iu.common.model.entity.BaseResponse;
import com.ixsatra.iu.common.network.NetworkClient;
import com.ixsatra.iu.user.model.api.DynamicService;
import com.ixsatra.iu.user.utils.UserEventKeys;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/** A user's dynamics and the actions on them; each answer is posted under the key the page observes. */
public class SquareViewModel extends AbsViewModel {
    /**
     * A fixed string, unlike the generated keys below, so it is the same for every instance of
     * this view model.
     */
    public static final String EVENT_USER_INFO = "square_user_info";
    public final String eventDynamicList = EventKeyGenerator.generate("dynamicList");
    public final String eventFollow = EventKeyGenerator.generate("dynamicFollow");
    public final String eventCancelFollow = EventKeyGenerator.generate("dynamicCancelFollow");
    public final String eventDeleteDynamic = EventKeyGenerator.generate("dynamicDelete");
    public final String eventCancelPraise = EventKeyGenerator.generate("dynamicCancelPraise");
    public final String eventComment = EventKeyGenerator.generate("dynamicComment");
    public final String eventPraise = EventKeyGenerator.generate("dynamicPraise");
    private final DynamicService service = NetworkClient.getInstance().create(DynamicService.class);
    private final UserActionService userAction = NetworkClient.getInstance().create(UserActionService.class);

    /** Page 1 first brings the user (follow and block state) on EVENT_USER_INFO; a failed page is posted as null. */
    public void loadDynamicList(long uid, int page) {
        // On page 1 the user info call runs first; ignoreElements and onErrorComplete turn it into
        // a completion that never fails, so a failed info call still lets the list load. Other
        // pages skip it with an already complete Completable.
        Completable userInfo = page != 1 ? Completable.complete() : service.userInfo(uid).doOnNext(response -> {
            if (response.isSuccess()) {
                postData(EVENT_USER_INFO, response.getData());
            }
        }).ignoreElements().onErrorComplete();
        // andThen starts the list call only after the info step completes, so EVENT_USER_INFO is
        // posted before the first page.
        addDisposable(userInfo.andThen(service.dynamicList(uid, page)).subscribeOn(Schedulers.io())
                .subscribe(response -> postData(eventDynamicList, response.isSuccess() ? response.getData() : null),
                        error -> postData(eventDynamicList, null)));
    }

    /** A like is also posted on DYNAMIC_PRAISE_UPDATE, for every list that shows the dynamic. */
    public void praise(long id, String resultKey) {
        request(service.praise(id), response -> {
            postData(resultKey, response);
            postData(UserEventKeys.DYNAMIC_PRAISE_UPDATE, response.getData());
        });
    }

    public void cancelPraise(long id) {
        request(service.cancelPraise(id), response -> postData(eventCancelPraise, response));
    }

    public void sendComment(long id, String msg) {
        request(service.comment(id, msg), response -> postData(eventComment, response));
    }

    /** Status is the current follow state: 1 unfollows, any other follows; the new state ("1" or "0") goes on eventFollow. */
    public void changeFollow(long uid, long status) {
        // Example: status 1 sends action 2 and posts "0"; status 0 sends action 1 and posts "1".
        request(userAction.userAction(uid, status == 1 ? 2 : 1), response -> postData(eventFollow, status == 1 ? "0" : "1"));
    }

    public void cancelFollow(long uid, String resultKey) {
        // Always sends action 2 and hands the whole response to the caller's key.
        request(userAction.userAction(uid, 2), response -> postData(resultKey, response));
    }

    public void deleteDynamic(long id) {
        request(service.delete(id), response -> postData(eventDeleteDynamic, response));
    }

    private <T> void request(Flowable<BaseResponse<T>> call, Consumer<BaseResponse<T>> onSuccess) {
        // Only a successful response reaches onSuccess; both kinds of failure are logged under the
        // square tag.
        addDisposable(call.subscribeOn(Schedulers.io()).subscribe(response -> {
            if (response.isSuccess()) {
                onSuccess.accept(response);
            } else {
                Logger.log("square", response.getMessage());
            }
        }, error -> Logger.log("square", error.toString())));
    }
}
