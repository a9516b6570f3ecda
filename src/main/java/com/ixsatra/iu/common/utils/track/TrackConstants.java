/*
 * Source tags passed along when opening rooms, chats and user pages, such as the source argument
 * of UserRouter.toUserDetail; each value is a short lowercase string.
 */
package com.ixsatra.iu.common.utils.track;

/** Where the user came from, handed on to rooms, chats and user pages. */
public class TrackConstants {
    public static final String ROOM_SOURCE_HALL = "hall";
    public static final String NEARBY_LIST = "nearby_list";
    public static final String NEARBY_CHAT = "nearby_chat";
    public static final String NEARBY_ROOM = "nearby_room";
    public static final String HOME_RECOMMEND = "home_recommend";
    public static final String SOURCE_PRIVATE_CHAT = "private_chat";
    public static final String SOURCE_HEAD_IMAGE = "head_image";
    public static final String SOURCE_IM_USER = "im_user";
    public static final String SOURCE_IM_ROOM = "im_room";
}
