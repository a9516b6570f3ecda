/* Stand-in for the Tencent IM UI kit: the sender of an offline-push message. */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import java.io.Serializable;

public class OfflineMessageBean implements Serializable {
    public String sender;
    public String nickname;
}
