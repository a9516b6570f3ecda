/*
 * Holds the key under which a room invite is posted.
 */
package com.ixsatra.iu.message.utils;

public class InviteEventKeys {
    public static final String ROOM_INVITE = "msg_room_invite";
}
