/*
 * Lists the callbacks a registered handler receives from AgoraEngine; user ids are long here, so
 * the SDK's int uids are widened when AgoraEngine passes them on.
 */
package com.ixsatra.iu.room.thirdpart.agora;

import io.agora.rtc.IRtcEngineEventHandler;

public interface IAgoraEventHandler {
    void onJoinChannelSuccess(String channel, long uid, int elapsed);

    void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

    void onUserJoined(long uid, int elapsed);

    void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);

    void onClientRoleChanged(int oldRole, int newRole);

    void onSetClientRoleCallFail(int setRole);

    void onUserOffline(long uid, int reason);

    void onUserMuteAudio(long uid, boolean muted);

    void onError(int code);

    void onExtraCallback(int type, Object... data);
}
