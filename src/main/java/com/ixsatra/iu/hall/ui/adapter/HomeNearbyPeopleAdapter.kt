/*
 * Binds each nearby user to a row and reports taps to one optional listener with a code for what
 * was tapped. The code is 0 for the avatar, 1 for the chat button, and 2 for the same button when
 * the user is in a room. The listener also gets the user, the index in the data list and the
 * tapped view's position on screen.
 */
package com.ixsatra.iu.hall.ui.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixsatra.iu.common.model.entity.UserEntity
import com.ixsatra.iu.hall.R
import com.ixsatra.iu.hall.model.entity.IuHomeNearbyEntity

/** A nearby person: avatar (opens their page), name, distance, follow mark, and a chat or "in a room" button. */
class HomeNearbyPeopleAdapter(layoutRes: Int) :
    BaseQuickAdapter<IuHomeNearbyEntity.NearbyUsers, BaseViewHolder>(layoutRes) {
    private var roomTypeListener: OnRoomTypeOnClickListener? = null

    fun setOnRoomTypeClickListener(listener: OnRoomTypeOnClickListener) {
        roomTypeListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: IuHomeNearbyEntity.NearbyUsers) {
        val user = item.data.user
        // A user counts as in a room only when track_room exists and its rid is non-empty. That
        // choice sets both the button text and the button's tap code.
        val inRoom = !user.track_room?.rid.isNullOrEmpty()
        Glide.with(context).load(user.headimage).apply(RequestOptions.circleCropTransform())
            .placeholder(R.drawable.ic_nearby_avatar).into(holder.getView<ImageView>(R.id.iv_avatar))
        holder.setText(R.id.tv_nickname, user.nickname)
            .setText(R.id.tv_distance, item.data.distance)
            .setGone(R.id.tv_follow, user.is_follow != 1)
            .setText(R.id.tv_action, if (inRoom) "在房间" else "私聊")
        holder.getView<View>(R.id.iv_avatar).setOnClickListener { onRoomType(0, user, holder, it) }
        holder.getView<View>(R.id.tv_action).setOnClickListener { onRoomType(if (inRoom) 2 else 1, user, holder, it) }
    }

    private fun onRoomType(roomType: Int, user: UserEntity, holder: BaseViewHolder, view: View) {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // layoutPosition counts header rows, so subtracting them gives the data index: with one
        // header, the row at position 3 is item 2. Without a listener the tap does nothing.
        roomTypeListener?.onRoomTypeClick(roomType, user, holder.layoutPosition - headerLayoutCount, location)
    }

    interface OnRoomTypeOnClickListener {
        fun onRoomTypeClick(roomType: Int, data: UserEntity, itemPosition: Int, location: IntArray)
    }
}
