/*
 * The room screen pushes room details, online counts, newcomer avatars, follow state, music name
 * and heat to the head view through this contract.
 */
package com.ixsatra.iu.room.ui.inter;

import com.ixsatra.iu.room.ui.RoomViewModel;
import com.ixsatra.iu.room.model.entity.RoomInfoEntity;

/** The room's head: title, owner, online count and the users who just came in. */
public interface IRoomHeadWidget {
    void updateRoomInfo(RoomInfoEntity room);

    void updateOnLineNumberUI(int count);

    void updateOnLineUserUI(long uid, String avatar, int idx);

    void leaveLiveRoom(long uid);

    void updateFollowUI();

    void detailFollowRes(int followState);

    void updateMusicViewUI(String musicName);

    void updateHeatUI(String heat);

    /**
     * The defaulted methods do nothing, so an implementation only overrides the ones its layout
     * uses.
     */
    default void setViewModel(RoomViewModel viewModel) {
    }

    default void setNotchScreenHeight(int height) {
    }

    default void updateTopLeftMicUI() {
    }

    default void updateNetWorkQuality(int quality) {
    }

    default void reSetMusicView() {
    }
}
