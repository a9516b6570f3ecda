package com.ixsatra.iu.room.ui.videolive

import com.blankj.utilcode.util.ay
import com.ixsatra.iu.common.inline.DpUtils

/**
 * Recomputed on every call and reduced by 343 dp; at density 3 that subtracts 1029 px from ay.b().
 */
internal object ChatRvTopMarginNormal : () -> Int {
    override fun invoke() = ay.b() - DpUtils.toPx(343)

}
