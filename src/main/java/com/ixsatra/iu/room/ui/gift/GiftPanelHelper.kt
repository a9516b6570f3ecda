package com.ixsatra.iu.room.ui.gift

import android.content.Context
import com.ixsatra.iu.room.model.entity.RoomInfoEntity
import com.ixsatra.iu.room.ui.RoomViewModel

/** Opens the gift panel for a target in the video room; the panel itself is not in this build. */
class GiftPanelHelper(panel: Any?, context: Context?) : GiftEffectShowManager() {
    private var viewModel: RoomViewModel? = null
    private var room: RoomInfoEntity? = null

    override fun setViewModel(viewModel: RoomViewModel) {
        this.viewModel = viewModel
    }

    override fun updateRoomInfo(room: RoomInfoEntity?) {
        this.room = room
    }

    override fun showMicGiftPanel(uid: Long, nickname: String?, avatar: String?, micId: Int, isUserInfo: Boolean, stealth: Int) {}

    override fun showGiftPanel(uid: Long, nickname: String?, avatar: String?, micId: Int, isParty: Boolean) {}

    override fun updateWallet(money: Long, tokencoin: Long) {}

    override fun release() {
        viewModel = null
        room = null
    }
}
