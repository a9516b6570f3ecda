/*
 * Footer bar of the video room. After construction the host calls initViews to inflate the buttons
 * and show them by role, then initListeners to wire them. Chat, gift and beauty clicks become
 * EventBus posts, while PK clicks go to the onPkClick callback. The room and view model are only
 * stored by their setters.
 */
package com.ixsatra.iu.room.ui.videolive.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.RoomInfoEntity
import com.ixsatra.iu.room.ui.RoomViewModel
import com.ixsatra.iu.room.ui.floatview.RoomLiveManager
import com.ixsatra.iu.room.util.RoomEventKeys

/** The video room's footer: chat input, gifts, and for the anchor the beauty board and PK. */
class VideoLiveRoomFooterLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Read at click time, so it may be assigned before or after initListeners.
     */
    var onPkClick: ((View) -> Unit)? = null
    private var room: RoomInfoEntity? = null
    private var viewModel: RoomViewModel? = null
    private var chatView: View? = null
    private var giftView: View? = null
    private var beautyView: View? = null
    private var pkView: View? = null

    fun updateRoomInfo(room: RoomInfoEntity?) {
        this.room = room
    }

    fun setViewModel(viewModel: RoomViewModel) {
        this.viewModel = viewModel
    }

    fun initViews() {
        // chatView stays null until the first inflate, so calling initViews again re-reads the
        // views without adding a second copy of the layout.
        if (chatView == null) LayoutInflater.from(context).inflate(R.layout.view_video_live_room_footer, this, true)
        chatView = findViewById(R.id.tv_footer_chat)
        giftView = findViewById(R.id.tv_footer_gift)
        beautyView = findViewById(R.id.tv_footer_beauty)
        pkView = findViewById(R.id.tv_footer_pk)
        // The !! throws if RoomLiveManager has no instance, so this must run while a room manager
        // exists.
        val anchor = RoomLiveManager.getInstance()!!.isAnchor()
        // The anchor sees beauty and PK but no gift button; anyone else sees only the gift button.
        beautyView?.visibility = if (anchor) View.VISIBLE else View.GONE
        setPkViewVisibility(if (anchor) View.VISIBLE else View.GONE)
        giftView?.visibility = if (anchor) View.GONE else View.VISIBLE
    }

    /**
     * Must follow initViews: before that the view fields are null and the safe calls attach
     * nothing.
     */
    fun initListeners() {
        chatView?.setOnClickListener { EventBus.get().post(RoomEventKeys.enterImAt, "") }
        giftView?.setOnClickListener { EventBus.get().post(RoomEventKeys.showGiftPanel, true) }
        beautyView?.setOnClickListener { EventBus.get().post(RoomEventKeys.SHOW_BOARD, true) }
        pkView?.setOnClickListener { onPkClick?.invoke(it) }
    }

    /**
     * Public so the host can hide or show PK later, for example during a PK, independently of the
     * role-based default.
     */
    fun setPkViewVisibility(visibility: Int) {
        pkView?.visibility = visibility
    }
}
