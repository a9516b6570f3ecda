package com.ixsatra.iu.room.ui.videolive

import com.blankj.utilcode.util.ay

internal object RtmpViewNormalHeight : () -> Int {
    /**
     * Three quarters of ay.a(), truncated to Int; float division keeps the fraction, so 1080 gives
     * 810.
     */
    override fun invoke(): Int = (ay.a() / 4f * 3).toInt()

}
