/*
 * Static helpers for room chat: checking a line before it is sent, wrapping system text in a chat
 * entity, testing which message types belong in the chat list, and turning a socket user into a
 * UserEntity.
 */
package com.ixsatra.iu.room.util;

import com.blankj.utilcode.util.ToastUtils;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.model.entity.UserEntity;
import com.ixsatra.iu.pb.RoomSystemMsg;
import com.ixsatra.iu.pb.SocketUser;
import com.ixsatra.iu.room.model.entity.im.ChatMsgEntity;

/** Builds and checks room chat messages. */
public class ChatMsgFactory {
    /** Longest public chat line, in characters. */
    static final int MAX_LENGTH = 100;

    /** A line is sent when the user may speak and it is not too long; otherwise a toast says why. */
    public static boolean checkMessage(String content) {
        // The ban is checked first, so a banned user gets the ban toast even when the text is also
        // too long.
        UserEntity user = AppConfig.getUser();
        // With no logged-in user the ban check is skipped and only the length applies.
        if (user != null && user.getIs_banspeek() == 1) {
            ToastUtils.showShort("您已被禁言");
            return false;
        }
        // length() counts UTF-16 units and content must not be null: 100 passes, 101 is refused.
        if (content.length() > MAX_LENGTH) {
            ToastUtils.showShort("聊天内容不能超过" + MAX_LENGTH + "个字");
            return false;
        }
        return true;
    }

    public static ChatMsgEntity createChatMsg(int type, String content, int statusType) {
        // The status type and text are wrapped in a RoomSystemMsg, which becomes the entity's
        // body.
        return new ChatMsgEntity(type, new RoomSystemMsg(statusType, content));
    }

    public static boolean isValidMsg(ChatMsgEntity msg) {
        // A message without a body is invalid even if the entity itself exists.
        return msg != null && msg.getPbBody() != null;
    }

    /** The types shown as lines of the chat list: entering, topic, speech, local lines and system lines. */
    public static boolean isChatListType(int type) {
        // For example, type 16 or -99 is listed, while type 2 is not.
        return type == 1 || type == 16 || type == 19 || type == -33 || type == -99;
    }

    public static UserEntity toUserEntity(SocketUser socketUser) {
        // Only uid and nickname are copied; every other field keeps UserEntity's defaults.
        UserEntity user = new UserEntity();
        user.setUid(socketUser.getUid());
        user.setNickname(socketUser.getNick());
        return user;
    }
}
