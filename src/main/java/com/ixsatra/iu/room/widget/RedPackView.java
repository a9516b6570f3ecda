/*
 * Tracks one kind of room red pack. refreshRedPack finds the current pack of that type in
 * RedPackManager and shows or hides the view. A tap asks the listener to load that pack's details,
 * and setRedPackInfo posts the loaded details, with the room id, on the EventBus to open it.
 * Opening either kind only hides the view until the next refresh.
 */
package com.ixsatra.iu.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.room.model.entity.OpenRedPackArgEntity;
import com.ixsatra.iu.room.model.entity.RedPackDetailEntity;
import com.ixsatra.iu.room.model.entity.RoomRedPackEntity;
import com.ixsatra.iu.room.ui.RoomManager;
import com.ixsatra.iu.room.ui.redpack.RedPackManager;
import com.ixsatra.iu.room.util.RoomEventKeys;

/** A red pack of the room (type 1 welfare, 0 truth): shown while the room has one; a tap loads it and opens it. */
public class RedPackView extends FrameLayout {
    /**
     * Defaults to 0, so until setRedType is called the view follows truth packs.
     */
    private int redType;
    private OnLoadRedPackInfoListener listener;
    private RedPackDetailEntity.Info info;
    private String redId;

    public interface OnLoadRedPackInfoListener {
        void loadTruthRedInfo(String redId, int rid);

        void loadWelfareRedInfo(String redId, int rid);
    }

    public RedPackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            int rid = RoomManager.getInstance().getCurrentRoom().getRid();
            if (listener == null) {
                return;
            }
            // Only 1 selects welfare; every other value goes to the truth loader.
            if (redType == 1) {
                listener.loadWelfareRedInfo(redId, rid);
            } else {
                listener.loadTruthRedInfo(redId, rid);
            }
        });
    }

    public void setRedType(int redType) {
        this.redType = redType;
    }

    public void setOnLoadRedPackInfoListener(OnLoadRedPackInfoListener listener) {
        this.listener = listener;
    }

    public void refreshRedPack() {
        // Cleared first, so a pack that has gone leaves the view hidden.
        redId = null;
        RoomRedPackEntity packs = RedPackManager.getInstance().getRoomRedPack();
        if (packs != null && packs.getList() != null) {
            for (RoomRedPackEntity.RedPack pack : packs.getList()) {
                // There is no break: if several packs share the type, the last one wins. For
                // example, types [1, 0, 1] with redType 1 keep the third pack's id.
                if (pack.getType() == redType) redId = pack.getRp_id();
            }
        }
        setVisibility(redId == null ? GONE : VISIBLE);
    }

    public void setRedPackInfo(RedPackDetailEntity.Info info) {
        this.info = info;
        EventBus.get().post(RoomEventKeys.openRedPack, new OpenRedPackArgEntity(info, RoomManager.getInstance().getCurrentRoom().getRid()));
    }

    public void onWelfareOpened() {
        setVisibility(GONE);
    }

    public void onTruthOpened() {
        setVisibility(GONE);
    }
}
