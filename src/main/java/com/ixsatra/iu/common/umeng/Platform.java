package com.ixsatra.iu.common.umeng;

/** A share target. */
public enum Platform {
    WEIXIN, QQ
}
