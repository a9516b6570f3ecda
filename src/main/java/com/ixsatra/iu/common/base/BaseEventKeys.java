/*
 * Defines shared EventBus key strings.
 */
package com.ixsatra.iu.common.base;

/** Event-bus keys of the base module. */
public class BaseEventKeys {
    public static final String user_center_return = "base_user_center_return";
    /**
     * The same string as user_center_return, so both names reach the same observers.
     */
    public static final String SWITCH_ROOM = user_center_return;
    public static final String SWITCH_VIDEO_LIVE_ROOM = "base_switch_video_live_room";
    public static final String OPEN_WEB_URL = "base_open_web_url";
    public static final String OPEN_ROOM = "base_open_room";
    /**
     * An alias of SWITCH_VIDEO_LIVE_ROOM that shares its observers.
     */
    public static final String jumpRoom = SWITCH_VIDEO_LIVE_ROOM;
}
