/*
 * SurfaceView that hands every raw touch to one optional callback, so the owner can handle
 * gestures on the preview itself.
 */
package com.ixsatra.iu.room.ui.videolive.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.SurfaceView

/** The camera preview surface; its touches go to the listener (focus on tap). */
class CustomSurfaceView(context: Context) : SurfaceView(context) {
    /**
     * Only one listener is kept; each setCustomEvent replaces the previous one.
     */
    private var customEvent: ((MotionEvent) -> Unit)? = null

    fun setCustomEvent(event: (MotionEvent) -> Unit) {
        customEvent = event
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        customEvent?.invoke(event)
        // Returning true claims the whole gesture even when no listener is set, so the move and up
        // events keep arriving after the down.
        return true
    }
}
