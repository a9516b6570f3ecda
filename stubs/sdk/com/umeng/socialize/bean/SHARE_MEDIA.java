/* Stands in for Umeng's share SDK (see ShareAction): the share targets. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ
}
