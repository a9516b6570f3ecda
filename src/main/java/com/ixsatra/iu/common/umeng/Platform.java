/*
 * buildPlatformFromInt picks by declaration order: 0 is WEIXIN through 3 is QZONE, and any other
 * index throws.
 */
package com.ixsatra.iu.common.umeng;

/** A share target. */
public enum Platform {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE;

    public static Platform buildPlatformFromInt(int index) {
        return values()[index];
    }
}
