package com.ixsatra.iu.common.utils;

import com.ixsatra.iu.common.base.AppConfig;

public class BlackStatusUtils {
    public static boolean isBlack(int isBlack) {
        return isBlack == 1;
    }

    /** Pages of one's own account open only when signed in. */
    public static boolean canOpenPage() {
        return AppConfig.isLogin();
    }
}
