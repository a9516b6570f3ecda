package com.ixsatra.iu.room.ui.videolive

import com.blankj.utilcode.util.ScreenUtils
import com.ixsatra.iu.common.inline.DpUtils

/**
 * Recomputed on every call and reduced by 343 dp; at density 3 that subtracts 1029 px from ScreenUtils.getScreenHeight().
 */
internal object ChatRvTopMarginNormal : () -> Int {
    override fun invoke() = ScreenUtils.getScreenHeight() - DpUtils.dp2px(343)

}
