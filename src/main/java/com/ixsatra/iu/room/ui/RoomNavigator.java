/*
 * Static openers that turn a context plus a room, user or address into a started screen, building
 * the intent here or asking the target screen for it and starting it through CommUtils. Several
 * are aliases: openLiveRoom opens the video room and openReport opens the user report. exitRoom is
 * the only one that changes state: it clears the in-room flag and leaves the room through
 * RoomUtils before it closes the screen.
 */
package com.ixsatra.iu.room.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.model.config.UrlConfig;
import com.ixsatra.iu.common.utils.CommUtils;
import com.ixsatra.iu.room.model.entity.RoomInfoEntity;
import com.ixsatra.iu.room.ui.game.RoomH5HalfActivity;
import com.ixsatra.iu.room.ui.videolive.VideoLiveActivity;
import com.ixsatra.iu.room.ui.videolive.VideoLivePrepareActivity;
import com.ixsatra.iu.room.util.RoomUtils;

import java.util.ArrayList;

/** Opens the room screens. */
public class RoomNavigator {

    public static void openRoom(Context context, RoomInfoEntity room) {
        CommUtils.startActivity(context, RoomActivity.getStartIntent(context, room));
    }

    /**
     * The whole list and the position go unchanged into RoomActivity's start intent, so the caller
     * must pass a position that is valid for rooms.
     */
    public static void openRoomList(Context context, ArrayList<RoomInfoEntity> rooms, int position) {
        CommUtils.startActivity(context, RoomActivity.getStartIntent(context, rooms, position));
    }

    public static void openVideoRoom(Context context, RoomInfoEntity room) {
        CommUtils.startActivity(context, VideoLiveActivity.getStartIntent(context, room));
    }

    public static void openLiveRoom(Context context, RoomInfoEntity room) {
        openVideoRoom(context, room);
    }

    public static void openPrepareLiveRoom(Context context) {
        VideoLivePrepareActivity.Companion.open(context);
    }

    public static void openHalfWeb(Context context, String url) {
        Intent intent = new Intent(context, RoomH5HalfActivity.class);
        // The address travels under the extra key "url"; whatever reads this intent has to use the
        // same key.
        intent.putExtra("url", url);
        CommUtils.startActivity(context, intent);
    }

    public static void openCharmRanking(Context context, long uid) {
        // The uid is appended as a query after the hash route. For example, uid 42 gives BASE_URL
        // + "/mobileapp/#/charmRank?uid=42".
        openHalfWeb(context, UrlConfig.BASE_URL + "/mobileapp/#/charmRank?uid=" + uid);
    }

    public static void openUserReport(Context context, long uid) {
        // Report type 1 takes the user's id as a string; openTopicReport uses type 2 with the
        // topic id.
        ReportActivity.open(context, 1, String.valueOf(uid));
    }

    public static void openTopicReport(Context context, long uid, String topicId) {
        // Only topicId is passed on, under type 2; uid does not reach ReportActivity.
        ReportActivity.open(context, 2, topicId);
    }

    public static void openReport(Context context, long uid) {
        openUserReport(context, uid);
    }

    /** The leave button: out of the room, the room screen closes. */
    public static void exitRoom(Activity activity) {
        AppConfig.isInRoom = false;
        RoomUtils.exitRoom();
        // A null activity still leaves the room: only the finish is skipped.
        if (activity != null) {
            activity.finish();
        }
    }
}
