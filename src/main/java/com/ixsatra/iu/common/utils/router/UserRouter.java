/*
 * Builds calls for userComponentKey. toUserDetail and toChat use startActivityAction to open the
 * user detail page or a chat, carrying the uid plus either where the user came from or a display
 * name. setChatSource instead uses taskAction with chatPointAction to hand over a chat's source
 * page and uid.
 */
package com.ixsatra.iu.common.utils.router;

import com.billy.cc.core.component.CC;
import com.ixsatra.iu.common.utils.constants.ComponentKeys;

/** Opens user pages and chats through the user component. */
public class UserRouter {

    /**
     * source travels under userInfoRefPageKey, for example TrackConstants.SOURCE_HEAD_IMAGE, and
     * param under userInfoRefParamKey.
     */
    public static void toUserDetail(long uid, String source, String param) {
        CC.obtainBuilder(ComponentKeys.userComponentKey).setActionName(ComponentKeys.startActivityAction)
                .addParam(ComponentKeys.kpmKey, ComponentKeys.jumpUserActivityKey)
                .addParam(ComponentKeys.userUidKey, uid)
                .addParam(ComponentKeys.userInfoRefPageKey, source)
                .addParam(ComponentKeys.userInfoRefParamKey, param)
                .build().call();
    }

    public static void toChat(long uid, String name) {
        CC.obtainBuilder(ComponentKeys.userComponentKey).setActionName(ComponentKeys.startActivityAction)
                .addParam(ComponentKeys.kpmKey, ComponentKeys.chatWithFlag)
                .addParam(ComponentKeys.userUidKey, uid)
                .addParam(ComponentKeys.chatUserKey, name)
                .build().call();
    }

    public static void setChatSource(String source, long uid) {
        CC.obtainBuilder(ComponentKeys.userComponentKey).setActionName(ComponentKeys.taskAction)
                .addParam(ComponentKeys.kpmKey, ComponentKeys.chatPointAction)
                .addParam(ComponentKeys.chatRefPageKey, source)
                .addParam(ComponentKeys.chatRefPageIdKey, uid)
                .build().call();
    }
}
