/*
 * Converts dp to pixels for the screen's density through SizeUtils.
 */
package com.ixsatra.iu.common.inline;

import com.blankj.utilcode.util.SizeUtils;

public class DpUtils {
    public static int dp2px(int dp) {
        return SizeUtils.dp2px(dp);
    }
}
