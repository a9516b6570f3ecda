package com.ixsatra.iu.room.ui.videolive

import com.blankj.utilcode.util.ScreenUtils

internal object RtmpViewPKHeight : () -> Int {
    /**
     * Seven eighths of ScreenUtils.getScreenWidth(), truncated to Int; float division keeps the fraction, so 1080 gives
     * 945.
     */
    override fun invoke(): Int = (ScreenUtils.getScreenWidth() / 8f * 7).toInt()
}
