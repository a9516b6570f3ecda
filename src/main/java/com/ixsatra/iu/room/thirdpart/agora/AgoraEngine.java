/*
 * Wraps a single RtcEngine for the whole process. initEngine creates it once, release leaves the
 * channel and destroys it, and the wrappers skip their call while it is null. The SDK's callbacks
 * land in engineHandler, which passes join, leave, user, role and error events to the registered
 * handlers and turns mute, network, camera and relay events into event-bus posts. setClientRole
 * pairs a role change with a one-shot callback that the next role-changed event consumes.
 */
package com.ixsatra.iu.room.thirdpart.agora;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.room.model.entity.MuteVideoEntity;
import com.ixsatra.iu.room.util.RoomEventKeys;
import com.ixsatra.iu.room.util.RoomUtils;
import com.ixsatra.iu.videocapture.video.video.camera.CameraVideoManager;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The room's RTC engine: one per process, its callbacks handed to every registered handler. */
public class AgoraEngine {
    private CameraVideoManager cameraVideoManager;
    private static final AgoraEngine INSTANCE = new AgoraEngine();
    /**
     * Copy-on-write, so the SDK thread can iterate while handlers are added elsewhere; each loop
     * walks a snapshot of the list.
     */
    private final List<IAgoraEventHandler> handlers = new CopyOnWriteArrayList<>();
    private RtcEngine rtcEngine;
    /**
     * Set by setClientRole and cleared after the first role-changed event that follows.
     */
    private RoleChangeCallback roleCallback;
    private int localUid;

    private final IRtcEngineEventHandler engineHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            for (IAgoraEventHandler handler : handlers) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            for (IAgoraEventHandler handler : handlers) {
                handler.onLeaveChannel(stats);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            for (IAgoraEventHandler handler : handlers) {
                handler.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (IAgoraEventHandler handler : handlers) {
                handler.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            // The pending callback hears the change before the handlers and is then dropped, so it
            // fires once; a change started through enableBroadcast also consumes it.
            if (roleCallback != null) {
                roleCallback.onClientRoleChanged(oldRole, newRole);
                roleCallback = null;
            }
            for (IAgoraEventHandler handler : handlers) {
                handler.onClientRoleChanged(oldRole, newRole);
            }
        }

        @Override
        public void onError(int err) {
            for (IAgoraEventHandler handler : handlers) {
                handler.onError(err);
            }
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            // Video mute goes to the event bus as a MuteVideoEntity, not to the handlers.
            EventBus.getInstance().post(RoomEventKeys.muteVideo, new MuteVideoEntity(uid, muted));
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            // uid 0 is the local user; the larger value is the worse quality, so tx 2 and rx 4
            // posts 4.
            if (uid == 0) {
                EventBus.getInstance().post(RoomEventKeys.netWorkQuality, Math.max(txQuality, rxQuality));
            }
        }

        @Override
        public void onLocalVideoStateChanged(int localVideoState, int error) {
            // Only the failed and capturing states post; every other local video state is ignored.
            if (localVideoState == Constants.LOCAL_VIDEO_STREAM_STATE_FAILED) {
                EventBus.getInstance().post(RoomEventKeys.cameraPause, true);
            } else if (localVideoState == Constants.LOCAL_VIDEO_STREAM_STATE_CAPTURING) {
                EventBus.getInstance().post(RoomEventKeys.cameraResume, true);
            }
        }

        @Override
        public void onChannelMediaRelayStateChanged(int state, int code) {
            // Posts the relay code, not the state.
            EventBus.get().post(RoomEventKeys.pushStreamState, code);
        }
    };

    public static AgoraEngine getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        initEngine(context);
    }

    public synchronized void initEngine(Context context) {
        if (rtcEngine == null) {
            // The application context keeps the engine from holding an Activity; the null check
            // makes repeated calls reuse the same engine.
            rtcEngine = RtcEngine.create(context.getApplicationContext(), "", engineHandler);
        }
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    public void addEventHandler(IAgoraEventHandler handler) {
        handlers.add(handler);
    }

    public void enableAudio() {
        if (rtcEngine != null) rtcEngine.enableAudio();
    }

    public void disableAudio() {
        if (rtcEngine != null) rtcEngine.disableAudio();
    }

    public void release() {
        // leaveChannel runs while rtcEngine is still set, since its null check would otherwise
        // skip the leave; after destroy, a later initEngine can create a new engine.
        leaveChannel();
        rtcEngine = null;
        RtcEngine.destroy();
    }

    public void setClientRole(boolean broadcaster, RoleChangeCallback callback) {
        // With no engine, the callback gets the error at once and is not stored.
        if (rtcEngine == null) {
            callback.onCallError(-7);
            return;
        }
        // Stored before the SDK call, so the role-changed event that call produces finds it.
        roleCallback = callback;
        rtcEngine.setClientRole(broadcaster ? Constants.CLIENT_ROLE_BROADCASTER : Constants.CLIENT_ROLE_AUDIENCE);
    }

    public void setLocalUid(int uid) {
        localUid = uid;
    }

    /** Before a voice room's join: no video, audio on, no song mixing. */
    public void resetVideo() {
        if (rtcEngine != null) rtcEngine.disableVideo();
    }

    public void resetAudio() {
        enableAudio();
    }

    public void resetMedia() {
        if (rtcEngine != null) rtcEngine.stopAudioMixing();
    }

    public void enableBroadcast(boolean broadcaster) {
        if (rtcEngine != null) {
            rtcEngine.setClientRole(broadcaster ? Constants.CLIENT_ROLE_BROADCASTER : Constants.CLIENT_ROLE_AUDIENCE);
        }
    }

    public void joinChannel(String token, String channel) {
        // uid 0 lets the SDK assign the user id.
        joinChannel(token, channel, 0);
    }

    public void joinChannel(String token, String channel, int uid) {
        if (rtcEngine != null) rtcEngine.joinChannel(token, channel, "", uid);
    }

    public void joinVideoChannel(int role, String token, String channel, String info, int uid) {
        if (rtcEngine == null) return;
        // The role is set before joining and is passed straight to the SDK, unlike
        // enableBroadcast's boolean.
        rtcEngine.setClientRole(role);
        rtcEngine.joinChannel(token, channel, info, uid);
    }

    public void stopScreenCast() {
        resetVideo();
    }

    public void leaveChannel() {
        localUid = 0;
        if (rtcEngine != null) rtcEngine.leaveChannel();
    }

    public CameraVideoManager getCameraVideoManager() {
        // Built on first use and kept for the life of the process.
        if (cameraVideoManager == null) {
            cameraVideoManager = new CameraVideoManager();
        }
        return cameraVideoManager;
    }

    /** -1: the role follows the room, broadcaster for its anchor and audience for the others. */
    public void updateRole(int role) {
        // Example: role -1 on the anchor's device gives broadcaster; any role other than -1 or
        // CLIENT_ROLE_BROADCASTER gives audience.
        enableBroadcast(role == -1 ? RoomUtils.isAnchor() : role == Constants.CLIENT_ROLE_BROADCASTER);
    }

    /** Before a live starts: the engine is made and its video turned on for the camera preview. */
    public void prepare() {
        initEngine(Utils.getApp());
        // Unlike the other wrappers this has no null check; it depends on initEngine having
        // produced an engine.
        rtcEngine.enableVideo();
    }
}
