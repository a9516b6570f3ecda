/*
 * Turns each hall action into one HallService request that runs on the io scheduler and is held by
 * addDisposable. The result reaches the screens through postData under an event key. Most requests
 * go through call, which uses postFailure to decide whether a failure is posted as null or
 * dropped. requestHallTag and closeStealth handle their own answers. Keys come either from the
 * caller, so a screen gets its own answers, or from the fields here, which the screens observe.
 */
package com.ixsatra.iu.hall.ui.vm;

import android.text.TextUtils;

import com.ixsatra.iu.arch.mvvm.base.AbsViewModel;
import com.ixsatra.iu.arch.mvvm.event.EventKeyGenerator;
import com.ixsatra.iu.common.model.entity.BaseResponse;
import com.ixsatra.iu.common.network.NetworkClient;
import com.ixsatra.iu.common.utils.Utils;
import com.ixsatra.iu.hall.model.api.HallService;
import com.ixsatra.iu.hall.model.entity.HallTagEntity;
import com.ixsatra.iu.hall.model.entity.RoomExposureEntity;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/** The hall's requests; each answer is posted on the event bus under the key the screen observes. */
public class HallViewModel extends AbsViewModel {
    public final String hallTagKey = EventKeyGenerator.generate("hallTag");
    public final String recommendDataEvent = EventKeyGenerator.generate("recommendData");
    /** Shared by every instance: the hall tab turns stealth off, its room lists update the user. */
    public final String stealthEvent = "hall_stealth";
    public final String homeInfoEvent = EventKeyGenerator.generate("homeInfo");
    public final String recommendConfigEvent = EventKeyGenerator.generate("recommendConfig");

    private final HallService service = NetworkClient.getInstance().create(HallService.class);
    /** The last room-tag answer, listed by the room-entry dialog. */
    public HallTagEntity hallTag;

    public void requestHallTag(String key) {
        // Stores and posts the data whatever the response's success flag says. Only a thrown error
        // posts null, and hallTag then keeps its previous value.
        addDisposable(service.getRoomTags().subscribeOn(Schedulers.io()).subscribe(r -> {
            hallTag = r.getData();
            postData(key, hallTag);
        }, e -> postData(key, null)));
    }

    /** Creates (or turns into) the user's voice room with the tag; posts the room, or null. */
    public void createRoom(int tagId, String key) {
        // Failures post null, so the caller can tell them apart from a created room.
        call(service.createRoom(tagId), key, true);
    }

    /**
     * Posts true or false on the shared stealthEvent; an error counts as false.
     */
    public void closeStealth() {
        addDisposable(service.closeStealth().subscribeOn(Schedulers.io())
                .subscribe(r -> postData(stealthEvent, r.isSuccess()), e -> postData(stealthEvent, false)));
    }

    /** Posts the rooms whose number is the text, or whose title holds it. */
    public void searchRooms(String text, String key) {
        // Exactly one of rid and title is sent, because Retrofit drops a null query. Text that
        // isRoomNum accepts is searched as rid, and any other text is searched as title.
        boolean byNumber = Utils.Companion.isRoomNum(text);
        call(service.searchRooms(byNumber ? text : null, byNumber ? null : text), key, true);
    }

    /**
     * Each public loader picks the list type sent as the type query: 0 home, 1 recommend, 2 audio,
     * 3 video, 4 follow, 5 super recommend, 6 game, 7 tag. Only video and tag pass a tag; the
     * others send none.
     */
    public void loadHomeRooms(int page) {
        loadRooms(0, page, null);
    }

    public void loadRecommendRooms(int page) {
        loadRooms(1, page, null);
    }

    public void loadAudioRooms(int page) {
        loadRooms(2, page, null);
    }

    public void loadVideoRooms(int page, String tag) {
        loadRooms(3, page, tag);
    }

    public void loadFollowRooms(int page) {
        loadRooms(4, page, null);
    }

    public void loadSuperRecommendRooms(int page) {
        loadRooms(5, page, null);
    }

    public void loadGameRooms(int page) {
        loadRooms(6, page, null);
    }

    public void loadTagRooms(int page, String tag) {
        loadRooms(7, page, tag);
    }

    /** Posts the page on recommendDataEvent, or null when it fails. */
    private void loadRooms(int type, int page, String tag) {
        // All eight lists share recommendDataEvent, so the key does not tell an observer which
        // list a page belongs to.
        call(service.rooms(type, page, tag), recommendDataEvent, true);
    }

    public void refreshHomeInfo() {
        // Posts only on success; a failure leaves observers without any post.
        call(service.homeInfo(), homeInfoEvent, false);
    }

    public void loadRecommendConfig() {
        call(service.recommendConfig(), recommendConfigEvent, false);
    }

    public void loadSignInData(String key) {
        call(service.signInData(), key, false);
    }

    public void reportRoomExposure(RoomExposureEntity exposure) {
        // With a null key nothing is posted, so the report's answer is dropped.
        call(service.reportExposure(exposure.getPage_id(), exposure.getPage_name(), exposure.getTs(),
                TextUtils.join(",", exposure.getData())), null, false);
    }

    /**
     * On success the data is posted under key. An unsuccessful response or an error posts null
     * only when postFailure is set. Nothing is posted on a null key. For example, a failing
     * createRoom posts null, while a failing refreshHomeInfo posts nothing.
     */
    private <T> void call(Observable<BaseResponse<T>> request, String key, boolean postFailure) {
        addDisposable(request.subscribeOn(Schedulers.io()).subscribe(response -> {
            if (key != null && (response.isSuccess() || postFailure)) {
                postData(key, response.isSuccess() ? response.getData() : null);
            }
        }, error -> {
            if (postFailure) {
                postData(key, null);
            }
        }));
    }
}
