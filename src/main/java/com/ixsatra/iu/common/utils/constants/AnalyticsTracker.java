/*
 * Gathers room-related analytics and cross-component navigation behind static methods. Plain
 * events go through event, which reports an id string to EventTracker with the application
 * context. Some ids get a room or gift id appended, so each room produces its own event name.
 * Navigation methods forward to PageRouter, UserRouter or CC calls to the room and user
 * components.
 */
package com.ixsatra.iu.common.utils.constants;

import android.os.Bundle;
import android.widget.EditText;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.Utils;
import com.ixsatra.iu.common.model.entity.Emoji;
import com.ixsatra.iu.common.model.entity.UserEntity;
import com.ixsatra.iu.common.utils.UserActionUtils;
import com.ixsatra.iu.common.utils.router.PageRouter;
import com.ixsatra.iu.common.utils.router.UserRouter;
import com.ixsatra.iu.common.utils.track.EventTracker;

import androidx.fragment.app.Fragment;

import com.ixsatra.iu.message.ui.LikeMeListFragment;

import java.util.ArrayList;
import java.util.List;

/** Room-side usage events (through the one EventTracker) and the pages of other components they lead to. */
public class AnalyticsTracker {
    private static void event(String id) {
        // Uses the application context, so it works from anywhere without an activity.
        EventTracker.onEvent(Utils.getApp(), id);
    }

    public static void trackJumpStart() {
        event("room_jump_start");
    }

    public static void trackRoomOpen() {
        event("room_open");
    }

    public static void trackInviteMic() {
        event("room_invite_mic");
    }

    public static void trackRoomClosed() {
        event("room_closed");
    }

    public static void trackRoomReset() {
        event("room_reset");
    }

    public static void trackLockedRoom(String rid) {
        // The id is appended, e.g. rid "101" reports "room_locked_101".
        event("room_locked_" + rid);
    }

    public static void trackRoomLeave(String rid) {
        event("room_leave_" + rid);
    }

    public static void onGiftIconMissing(String gid) {
        event("gift_icon_missing_" + gid);
    }

    public static void track(String source, long uid) {
        UserRouter.setChatSource(source, uid);
    }

    public static void changeRelation(long uid, String key, String type) {
        // Reports "relation_" plus the type, e.g. "relation_1", before the request is sent. Then
        // it sends the same type to the server through UserActionUtils.track, which posts it on
        // key once the server accepts it.
        event("relation_" + type);
        UserActionUtils.track(uid, key, type);
    }

    public static void openRechargePage(Bundle bundle) {
        PageRouter.openRecharge(bundle);
    }

    public static void openFirstChargePage(Bundle bundle) {
        PageRouter.openFirstCharge(bundle);
    }

    public static void openChat(UserEntity user, String message) {
        // Passes only the uid and nickname, and user must not be null.
        UserRouter.toChat(user.getUid(), user.getNickname());
    }

    public static void openUserDetail(long uid, String source, String param) {
        UserRouter.toUserDetail(uid, source, param);
    }

    /** A web page (title, url) in the room's web page. */
    public static void openWebPage(Bundle bundle) {
        // The whole bundle goes as one parameter under notificationUrlTitleFlag, and no context is
        // set on this builder.
        CC.obtainBuilder(ComponentKeys.liveRoomComponentKey).setActionName(ComponentKeys.startActivityAction)
                .addParam(ComponentKeys.kpmKey, ComponentKeys.goHalfWebFlag).addParam(ComponentKeys.notificationUrlTitleFlag, bundle).build().call();
    }

    public static void refreshUserInfo() {
        CC.obtainBuilder(ComponentKeys.userComponentKey).setActionName(ComponentKeys.taskAction)
                .addParam(ComponentKeys.kpmKey, ComponentKeys.updateUserInfoFlag).build().call();
    }

    public static void pay(int money, int goodsId, int payType, String rid) {
        // The parameters go under the literal names money, goods_id, pay_type and rid, so renaming
        // any of them here changes what the receiving side gets.
        CC.obtainBuilder(ComponentKeys.userComponentKey).setActionName(ComponentKeys.startActivityAction)
                .addParam(ComponentKeys.kpmKey, ComponentKeys.payFlag).addParam("money", money)
                .addParam("goods_id", goodsId).addParam("pay_type", payType).addParam("rid", rid).build().call();
    }

    /** The chat's emoji set: each is put into the text as it is. */
    public static List<Emoji> getEmojiList() {
        // Builds a new list on every call, so callers may change it freely.
        List<Emoji> emojis = new ArrayList<>();
        for (String emoji : new String[]{"😀", "😂", "😍", "😭", "👍", "🌹"}) {
            emojis.add(new Emoji(emoji));
        }
        return emojis;
    }

    /** The message list page's fragment: the conversations. */
    public static Fragment getMessageFragment(int type) {
        // Returns a new fragment on each call, so each host gets its own instance.
        return new LikeMeListFragment();
    }

    public static void parseEmoji(EditText editText, String text, boolean keepCursor) {
    }

    public static void trackLiveEnd() {
        event("live_end_again");
    }
}
