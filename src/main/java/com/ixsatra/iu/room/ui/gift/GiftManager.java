/*
 * Declares the gift-effect side of a room: bind once to a context and lifecycle, add an effect for
 * each sent gift, open or reset the gift panel, and release.
 */
package com.ixsatra.iu.room.ui.gift;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.ixsatra.iu.pb.GiftSend;

/** Plays the room's gift effects and opens the gift panel (the video room gives the implementation). */
public abstract class GiftManager {
    public abstract void refreshTaskInfo();

    public abstract void resetGiftPanel();

    public abstract void showGiftPanel(GiftSend giftSend);

    public abstract void addGiftEffect(GiftSend giftSend);

    public abstract void release();

    /** 2 in the video room. */
    public int roomType;
    /** Where the effects play, once bound. */
    public View giftView;

    /**
     * GiftShowManager inflates giftView here.
     */
    public abstract void bind(Context context, LifecycleOwner owner);
}
