/*
 * Adapts GiftManager to the video room: effects go to the combo view, and panel calls go to an
 * optional GiftPanelHelper, so each call does nothing when the part it needs is null.
 */
package com.ixsatra.iu.room.ui.gift

import android.content.Context
import android.view.ViewStub
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.ixsatra.iu.common.base.AppConfig
import com.ixsatra.iu.pb.GiftSend
import com.ixsatra.iu.room.ui.videolive.widget.VideoRoomGiftCoupleComboView

/** The room's gift effects: the effect area comes from its stub when bound; each gift shows in the combo tips; a chosen gift opens in the panel. */
class GiftShowManager(activity: FragmentActivity?, private val stub: ViewStub?, private val comboView: VideoRoomGiftCoupleComboView?, private val panel: GiftPanelHelper? = null) : GiftManager() {

    override fun bind(context: Context?, owner: LifecycleOwner) {
        // A ViewStub can be inflated only once, so a second bind keeps the first view.
        if (giftView == null) giftView = stub?.inflate()
    }

    override fun refreshTaskInfo() {
        panel?.updateWallet(AppConfig.getUser()?.money ?: 0L, 0)
    }

    override fun resetGiftPanel() {
        panel?.release()
    }

    override fun showGiftPanel(giftSend: GiftSend?) {
        // No gift or no gift id gives 0, which opens the panel with no gift chosen.
        panel?.showGift(giftSend?.gift?.giftId ?: 0)
    }

    override fun addGiftEffect(giftSend: GiftSend) {
        comboView?.showGift(giftSend)
    }

    override fun release() {
        comboView?.hideGift()
    }
}
