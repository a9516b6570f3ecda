package com.ixsatra.iu.common.base;

/** Event-bus keys of the base module. */
public class BaseEventKeys {
    public static final String OPEN_WEB_URL = "base_open_web_url";
    public static final String OPEN_ROOM = "base_open_room";
}
