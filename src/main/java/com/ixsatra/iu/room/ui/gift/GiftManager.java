package com.ixsatra.iu.room.ui.gift;

import com.ixsatra.iu.pb.GiftSend;

/** Plays the room's gift effects and opens the gift panel (the video room gives the implementation). */
public abstract class GiftManager {
    public abstract void refreshTaskInfo();

    public abstract void resetGiftPanel();

    public abstract void showGiftPanel(GiftSend giftSend);

    public abstract void addGiftEffect(GiftSend giftSend);

    public abstract void release();
}
