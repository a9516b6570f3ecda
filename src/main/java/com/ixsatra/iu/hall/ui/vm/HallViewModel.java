package com.ixsatra.iu.hall.ui.vm;

import com.ixsatra.iu.arch.mvvm.base.AbsViewModel;
import com.ixsatra.iu.arch.mvvm.event.EventKeyGenerator;
import com.ixsatra.iu.common.network.NetworkClient;
import com.ixsatra.iu.common.utils.Utils;
import com.ixsatra.iu.hall.model.api.HallService;
import com.ixsatra.iu.hall.model.entity.HallTagEntity;

import io.reactivex.schedulers.Schedulers;

/** The hall's requests; each answer is posted on the event bus under the key the screen observes. */
public class HallViewModel extends AbsViewModel {
    public final String hallTagKey = EventKeyGenerator.generate("hallTag");
    public final String recommendDataEvent = EventKeyGenerator.generate("recommendData");
    /** Shared by every instance: the hall tab turns stealth off, its room lists update the user. */
    public final String stealthEvent = "hall_stealth";

    private final HallService service = NetworkClient.getInstance().create(HallService.class);
    /** The last room-tag answer, listed by the room-entry dialog. */
    public HallTagEntity hallTag;

    public void requestHallTag(String key) {
        addDisposable(service.getRoomTags().subscribeOn(Schedulers.io()).subscribe(r -> {
            hallTag = r.getData();
            postData(key, hallTag);
        }, e -> postData(key, null)));
    }

    /** Creates (or turns into) the user's voice room with the tag; posts the room, or null. */
    public void createRoom(int tagId, String key) {
        addDisposable(service.createRoom(tagId).subscribeOn(Schedulers.io())
                .subscribe(r -> postData(key, r.getData()), e -> postData(key, null)));
    }

    public void closeStealth() {
        addDisposable(service.closeStealth().subscribeOn(Schedulers.io())
                .subscribe(r -> postData(stealthEvent, r.isSuccess()), e -> postData(stealthEvent, false)));
    }

    /** Posts the rooms whose number is the text, or whose title holds it. */
    public void searchRooms(String text, String key) {
        boolean byNumber = Utils.Companion.isRoomNum(text);
        addDisposable(service.searchRooms(byNumber ? text : null, byNumber ? null : text).subscribeOn(Schedulers.io())
                .subscribe(r -> postData(key, r.getData()), e -> postData(key, null)));
    }

}
