package com.ixsatra.iu.room.ui.videolive

import com.blankj.utilcode.util.ay

internal object RtmpViewPKHeight : () -> Int {
    /**
     * Seven eighths of ay.a(), truncated to Int; float division keeps the fraction, so 1080 gives
     * 945.
     */
    override fun invoke(): Int = (ay.a() / 8f * 7).toInt()
}
