/*
 * Inflates the head layout and keeps the current room so its buttons can act on it. updateRoomInfo
 * fills the name, avatar, heat and online count from the room, then sets the follow button. Taps
 * on follow and heat become event-bus posts for the room screen to handle.
 */
package com.ixsatra.iu.room.ui.head

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.common.base.AppConfig
import com.ixsatra.iu.common.image.loader.ImageLoader
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.RoomInfoEntity
import com.ixsatra.iu.room.ui.RoomViewModel
import com.ixsatra.iu.room.ui.inter.IRoomHeadWidget
import com.ixsatra.iu.room.util.RoomEventKeys
import com.ixsatra.iu.room.util.RoomUtils

/** The live room's head: the anchor, the follow button, heat (opens the fans list), online count and a bad-network sign. */
open class RoomHeadView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), IRoomHeadWidget {
    private val ivHead: ImageView
    private val tvName: TextView
    private val tvFollow: TextView
    private val tvHeat: TextView
    private val tvOnline: TextView
    private val tvNetwork: TextView
    private var room: RoomInfoEntity? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_room_head, this, true)
        ivHead = findViewById(R.id.iv_head_owner)
        tvName = findViewById(R.id.tv_head_owner_name)
        tvFollow = findViewById(R.id.tv_head_follow)
        tvHeat = findViewById(R.id.tv_head_heat)
        tvOnline = findViewById(R.id.tv_head_online)
        tvNetwork = findViewById(R.id.tv_head_network)
        // Before the first updateRoomInfo there is no room, and a follow tap does nothing.
        tvFollow.setOnClickListener { room?.let { EventBus.get().post(RoomEventKeys.roomUserFollow, it.owner) } }
        tvHeat.setOnClickListener { EventBus.get().post(RoomEventKeys.showFensList, true) }
    }

    override fun setNotchScreenHeight(height: Int) {
        // Only the top padding is replaced, so the head sits below a notch of that height.
        setPadding(paddingLeft, height, paddingRight, paddingBottom)
    }

    override fun updateRoomInfo(room: RoomInfoEntity) {
        this.room = room
        tvName.text = room.ownerInfo?.nickname
        ImageLoader.getInstance().loadImage(context, room.ownerInfo?.headimage, ivHead)
        updateHeatUI(room.hot.toString())
        updateOnLineNumberUI(room.user_count)
        // Runs after room is stored, because updateFollowUI reads it.
        updateFollowUI()
    }

    override fun updateOnLineNumberUI(count: Int) {
        tvOnline.text = context.getString(R.string.room_online_num, count)
    }

    override fun updateOnLineUserUI(uid: Long, avatar: String?, idx: Int) {}

    override fun leaveLiveRoom(uid: Long) {}

    /** The owner and a user who follows the owner see no follow button. */
    override fun updateFollowUI() {
        val owner = room?.owner ?: return
        // The follow flag comes from the signed-in user, not the room; with no user, the button
        // shows unless the owner equals the stored uid.
        tvFollow.visibility = if (owner == AppConfig.getUid() || AppConfig.getUser()?.is_follow == 1) View.GONE else View.VISIBLE
    }

    override fun detailFollowRes(followState: Int) {
        // Only 1 hides the button; any other state leaves it as it is.
        if (followState == 1) tvFollow.visibility = View.GONE
    }

    override fun updateMusicViewUI(musicName: String?) {}

    override fun updateHeatUI(heat: String?) {
        tvHeat.text = heat
    }

    override fun updateNetWorkQuality(quality: Int) {
        tvNetwork.visibility = if (RoomUtils.isNetWorkBad(quality)) View.VISIBLE else View.GONE
    }
}
