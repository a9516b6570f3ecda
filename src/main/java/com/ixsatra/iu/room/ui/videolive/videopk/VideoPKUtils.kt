/*
 * Stateless helpers for the PK views: a measure spec for sizing children, and the tip text for
 * each pending PK state.
 */
package com.ixsatra.iu.room.ui.videolive.videopk

import android.view.View
import android.view.ViewGroup

object VideoPKUtils {

    /**
     * WRAP_CONTENT becomes UNSPECIFIED with size 0 so the child picks its own size; any other
     * size, for example 300, becomes EXACTLY 300.
     */
    fun getMeasureSpec(size: Int): Int = if (size == ViewGroup.LayoutParams.WRAP_CONTENT)
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    else View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    /** pkType 1 inviting, 2 matching at random, 3 in a PK. */
    fun getLiveStateTip(pkType: Int): String = when (pkType) {
        1 -> "正在邀请主播PK，请稍候"
        2 -> "正在随机匹配对手，请稍候"
        // Any pkType outside 1 to 3 yields an empty string, which callers show as no tip.
        3 -> "正在PK中，请结束后再发起"
        else -> ""
    }
}
