/*
 * Overlay that counts gifts received in a row and shows the count together with the room heat from
 * each GiftSend. Each gift restarts a three-second hide timer. When the timer fires, the count
 * resets and the overlay hides.
 */
package com.ixsatra.iu.room.ui.videolive.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixsatra.iu.pb.GiftSend
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.ui.gift.GiftManager

/** The gift tips over the video: the gifts sent in a row and the room's heat they bring. */
class VideoRoomGiftCoupleComboView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private var giftManager: GiftManager? = null
    private var combo = 0
    /**
     * One Runnable instance is reused so removeCallbacks can find and cancel the pending hide.
     */
    private val hide = Runnable { hideGift() }

    fun setGiftShowManager(giftManager: GiftManager) {
        this.giftManager = giftManager
    }

    fun showGift(giftSend: GiftSend) {
        // For example, three gifts within three seconds of each other show 1, 2, 3; a gift after a
        // hide starts again at 1.
        combo++
        findViewById<TextView>(R.id.tv_gift_combo).text = context.getString(R.string.video_gift_combo, combo, giftSend.room?.hot ?: 0L)
        visibility = View.VISIBLE
        // Cancelling the pending hide before posting a new one makes the overlay stay up three
        // seconds after the last gift.
        removeCallbacks(hide)
        postDelayed(hide, SHOW_MILLIS)
    }

    fun hideGift() {
        combo = 0
        visibility = View.GONE
    }

    companion object {
        const val SHOW_MILLIS = 3000L
    }
}
