/* Stand-in for the Tencent IM UI kit (project-customised): messages to rows. */
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

public class MessageInfoUtil {

    public static MessageInfo buildTextMessage(String text) {
        MessageInfo info = buildCustomMessage(V2TIMManager.getMessageManager().createTextMessage(text));
        info.extra = text;
        return info;
    }

    public static MessageInfo buildCustomMessage(V2TIMMessage message) {
        MessageInfo info = new MessageInfo();
        info.timMessage = message;
        info.self = true;
        info.fromUser = V2TIMManager.getInstance().getLoginUser();
        info.msgTime = System.currentTimeMillis() / 1000;
        info.status = MessageInfo.MSG_STATUS_SENDING;
        info.extra = "[自定义消息]";
        return info;
    }

    public static MessageInfo createMessageInfo(V2TIMMessage message) {
        MessageInfo info = new MessageInfo();
        info.timMessage = message;
        info.self = message.isSelf();
        info.fromUser = message.getSender();
        info.msgTime = message.getTimestamp();
        info.status = message.getStatus();
        info.extra = message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT ? message.getTextElem().getText() : "[自定义消息]";
        return info;
    }

    public static MessageInfo buildTipsMessage(String text) {
        MessageInfo info = new MessageInfo();
        info.tips = true;
        info.extra = text;
        info.msgTime = System.currentTimeMillis() / 1000;
        return info;
    }
}
