/*
 * Declares the calls a room makes on its gift panel: open it for a mic user or another target,
 * refresh the wallet figures, hand over the view model and room info, and release it.
 */
package com.ixsatra.iu.room.ui.gift;

import com.ixsatra.iu.room.model.entity.RoomInfoEntity;
import com.ixsatra.iu.room.ui.RoomViewModel;

/** The gift panel for a mic user or the owner (the video room gives the implementation). */
public abstract class GiftEffectShowManager {
    public abstract void showMicGiftPanel(long uid, String nickname, String avatar, int micId, boolean isUserInfo, int stealth);

    public abstract void showGiftPanel(long uid, String nickname, String avatar, int micId, boolean isParty);

    public abstract void updateWallet(long money, long tokencoin);

    public abstract void release();

    public abstract void setViewModel(RoomViewModel viewModel);

    public abstract void updateRoomInfo(RoomInfoEntity room);
}
