/*
 * Turns touch events on the floating view into either a drag or a click. ACTION_DOWN records where
 * the finger is, each ACTION_MOVE moves the manager's window and saves the position in
 * AppMemContext, and ACTION_UP calls performClick only if the finger stayed within the slop.
 */
package com.ixsatra.iuzb.ui.weiget.floatview

import android.view.MotionEvent
import android.view.View
import com.ixsatra.iuzb.common.base.AppMemContext

class DragTouchListener(private val slop: Int, private val manager: FloatWindowManager) : View.OnTouchListener {
    /**
     * The finger's offset inside the view. It is subtracted from the raw coordinates on each move
     * so the grab point stays under the finger.
     */
    var startX: Int = 0
    var startY: Int = 0
    private var downRawX = 0f//按下时的屏幕坐标
    private var downRawY = 0f
    var isPerformClick: Boolean = false
    var finalMoveX: Int = 0//x轴最终停留点坐标
    var isRemove: Boolean = false//是否消失

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                //记录按下坐标
                startX = event.x.toInt()
                startY = event.y.toInt()
                downRawX = event.rawX
                downRawY = event.rawY
                isPerformClick = true
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                //非常小的距离内移动就是点击事件
                // Measured on the screen: the window follows the finger, so event.x barely moves.
                if (Math.abs(downRawX - event.rawX) >= slop || Math.abs(downRawY - event.rawY) >= slop) {
                    isPerformClick = false
                }
                // For example, pressing 20 px into the view with rawX at 500 gives the window x =
                // 480.
                manager.mLayoutParams!!.x = (event.rawX - startX).toInt()
                //减去状态栏高度
                manager.mLayoutParams!!.y = (event.rawY - startY - manager.statusBarHeight).toInt()
                // Saved so that showWindow reopens the window at the last dragged position.
                AppMemContext.floatViewX=manager.mLayoutParams!!.x
                AppMemContext.floatViewY=manager.mLayoutParams!!.y
                //更新
                manager.updateViewLayout()
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (isPerformClick) {
                    manager.mView!!.performClick()
                }
                // The view snaps to the nearer edge. With display width 1080 and view width 200, a
                // centre at 540 or more gives 880, and anything less gives 0.
                finalMoveX = if (manager.mLayoutParams!!.x + manager.mView!!.measuredWidth / 2 >= manager.mWindowManager!!.defaultDisplay.width / 2)
                    manager.mWindowManager!!.defaultDisplay.width - manager.mView!!.measuredWidth
                else
                    0
                if (isRemove)
                    manager.closeWindow()
                // A tap returns false and a drag returns true.
                return !isPerformClick
            }
        }
        return false

    }
}
