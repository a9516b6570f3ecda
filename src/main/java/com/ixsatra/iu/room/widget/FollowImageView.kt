/*
 * An image view the user can drag up and down the screen, moved by changing its top margin in a
 * RelativeLayout, while a short tap still counts as a click. ACTION_DOWN records the raw screen
 * point and arms the click flag. ACTION_MOVE clears the flag once the finger strays far enough and
 * repositions the view. ACTION_UP fires performClick only if the flag survived. Screen and status
 * bar sizes are read once at construction.
 */
package com.ixsatra.iu.room.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.ixsatra.iu.common.inline.DpUtils

import kotlin.math.abs

class FollowImageView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attributeSet, defStyleAttr) {
    /**
     * 25dp in pixels, the gap kept clear below the status bar and above the screen bottom while
     * the view follows the finger.
     */
    val tempPx = DpUtils.dp2px(25)
    var startX: Int = 0
    var startY: Int = 0
    private var isPerformClick: Boolean = false
    private val mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val statusBarHeight = BarUtils.getStatusBarHeight();
    private val screenWidth = ScreenUtils.getScreenWidth()
    private val screenHeight = ScreenUtils.getScreenHeight()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.rawX.toInt()
        val y = event.rawY.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Returning true claims the gesture, so the later MOVE and UP events reach this
                // view.
                isPerformClick = true
                startX = x
                startY = y
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Moving 20px or more on either axis turns the touch into a drag, so no click
                // fires on release. Screen coordinates, as the view follows the finger.
                if(abs(startX - x) >= 20 || abs(startY - y) >= 20) {
                    isPerformClick = false
                }
                // Follow the finger vertically, kept between the status bar and the screen bottom
                if (y > statusBarHeight + tempPx && y < screenHeight - tempPx) {
                    var emotionSize: Int = DpUtils.dp2px(25)
                    var params = layoutParams as RelativeLayout.LayoutParams;
                    // The parent must be a RelativeLayout or the cast throws; this sets the view's
                    // top 25dp above the finger, e.g. at 3x density (75px) a finger at y=800 gives
                    // topMargin 725.
                    params.topMargin = y - emotionSize
                    layoutParams = params;
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                if(isPerformClick) {
                    performClick()
                }
                // The event counts as consumed only after a drag; after a click this returns
                // false.
                return !isPerformClick;
            }
        }
        startX = x
        startY = y
        return false
    }
}
