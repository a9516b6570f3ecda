package com.ixsatra.iu.room.ui.videolive

import com.blankj.utilcode.util.ScreenUtils

internal object RtmpViewNormalHeight : () -> Int {
    /**
     * Three quarters of ScreenUtils.getScreenWidth(), truncated to Int; float division keeps the fraction, so 1080 gives
     * 810.
     */
    override fun invoke(): Int = (ScreenUtils.getScreenWidth() / 4f * 3).toInt()

}
