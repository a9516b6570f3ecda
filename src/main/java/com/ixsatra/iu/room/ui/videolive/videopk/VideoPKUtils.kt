package com.ixsatra.iu.room.ui.videolive.videopk

import android.view.View

/** PK helpers: measuring a popup's content and the tip for a PK that is already under way. */
object VideoPKUtils {
    @JvmStatic
    fun getMeasureSpec(size: Int): Int =
        if (size < 0) View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        else View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    /** 1 inviting, 2 random matching, 3 in a PK. */
    @JvmStatic
    fun getLiveStateTip(pkType: Int): String = when (pkType) {
        1 -> "正在邀请PK中"
        2 -> "正在随机匹配中"
        else -> "正在PK中"
    }
}
