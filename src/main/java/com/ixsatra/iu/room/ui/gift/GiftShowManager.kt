package com.ixsatra.iu.room.ui.gift

import android.content.Context
import android.view.ViewStub
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.ixsatra.iu.pb.GiftSend
import com.ixsatra.iu.room.ui.videolive.widget.VideoRoomGiftCoupleComboView

/** The video room's gift effects: the effect area comes from its stub when bound; each gift shows in the combo tips. */
class GiftShowManager(activity: FragmentActivity?, private val stub: ViewStub?, private val comboView: VideoRoomGiftCoupleComboView?) : GiftManager() {

    override fun bind(context: Context?, owner: LifecycleOwner) {
        if (giftView == null) giftView = stub?.inflate()
    }

    override fun refreshTaskInfo() {}

    override fun resetGiftPanel() {}

    /** The gift panel is not in this build. */
    override fun showGiftPanel(giftSend: GiftSend?) {}

    override fun addGiftEffect(giftSend: GiftSend) {
        comboView?.showGift(giftSend)
    }

    override fun release() {
        comboView?.hideGift()
    }
}
