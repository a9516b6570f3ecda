/*
 * Holds distinct string keys so that event-bus posts and observers for a dynamic's delete, list
 * refresh, praise and reply match by value.
 */
package com.ixsatra.iu.user.utils;

/** Event-bus keys of the user pages. */
public class UserEventKeys {
    public static final String DYNAMIC_DELETED = "user_dynamic_deleted";
    public static final String DYNAMIC_LIST_REFRESH = "user_dynamic_list_refresh";
    public static final String DYNAMIC_PRAISE_UPDATE = "user_dynamic_praise_update";
    public static final String DYNAMIC_REPLY_UPDATE = "user_dynamic_reply_update";
}
