/*
 * Stand-in for the Agora RTC SDK (io.agora.rtc), which no registry serves: a plain engine with no
 * media. It keeps the channels joined in this process, calls the handler back on join (success,
 * then each user already in the channel) and tells the others; a video view is a plain view.
 * A muted local video is told to the others in the channel. The network quality and whether the
 * camera can capture are kept here (a test sets them) and reported to joined / previewing engines.
 * A channel media relay keeps its configuration and reports its state back.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.ChannelMediaInfo;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {
    private static final Map<String, Map<Integer, RtcEngine>> CHANNELS = new HashMap<>();
    private final IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String channel;
    private int uid;
    private int role = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean previewing;
    private static int networkQuality = 1;
    private ChannelMediaRelayConfiguration relay;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public static synchronized void destroy() {
        CHANNELS.clear();
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int joinChannel(String token, String channelName, String info, int optionalUid) {
        List<Integer> others;
        synchronized (RtcEngine.class) {
            leave();
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : (int) (System.nanoTime() & 0x7fffffff);
            Map<Integer, RtcEngine> members = CHANNELS.computeIfAbsent(channelName, k -> new HashMap<>());
            others = new ArrayList<>(members.keySet());
            for (RtcEngine other : members.values()) {
                other.main.post(() -> other.handler.onUserJoined(uid, 0));
            }
            members.put(uid, this);
        }
        int joined = uid;
        int quality = networkQuality;
        main.post(() -> {
            handler.onJoinChannelSuccess(channelName, joined, 0);
            for (int other : others) {
                handler.onUserJoined(other, 0);
            }
            handler.onNetworkQuality(0, quality, quality);
        });
        return 0;
    }

    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return 0;
            }
            leave();
        }
        main.post(() -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        return 0;
    }

    private void leave() {
        Map<Integer, RtcEngine> members = channel == null ? null : CHANNELS.get(channel);
        if (members != null) {
            members.remove(uid);
            int left = uid;
            for (RtcEngine other : members.values()) {
                other.main.post(() -> other.handler.onUserOffline(left, 0));
            }
        }
        channel = null;
    }

    public int setClientRole(int newRole) {
        int old = role;
        role = newRole;
        main.post(() -> handler.onClientRoleChanged(old, newRole));
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int disableAudio() {
        return 0;
    }

    public int stopAudioMixing() {
        return 0;
    }

    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return 0;
            }
            int muter = uid;
            for (RtcEngine other : CHANNELS.get(channel).values()) {
                if (other != this) {
                    other.main.post(() -> other.handler.onUserMuteVideo(muter, muted));
                }
            }
        }
        return 0;
    }

    private static synchronized List<RtcEngine> joined() {
        List<RtcEngine> engines = new ArrayList<>();
        CHANNELS.values().forEach(members -> engines.addAll(members.values()));
        return engines;
    }

    public static void setNetworkQuality(int quality) {
        networkQuality = quality;
        for (RtcEngine engine : joined()) {
            engine.main.post(() -> engine.handler.onNetworkQuality(0, quality, quality));
        }
    }

    /** The device's camera is taken away (capture fails) or given back (capturing again). */
    public static void setCameraAvailable(boolean available) {
        for (RtcEngine engine : joined()) {
            if (engine.previewing) {
                engine.main.post(() -> engine.handler.onLocalVideoStateChanged(available
                        ? Constants.LOCAL_VIDEO_STREAM_STATE_CAPTURING : Constants.LOCAL_VIDEO_STREAM_STATE_FAILED, available ? 0 : 4));
            }
        }
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int disableVideo() {
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    /** The relay runs when its source and every destination carry a token; else it fails with no server answer (code 2). */
    public int startChannelMediaRelay(ChannelMediaRelayConfiguration config) {
        boolean tokens = config.getSrcChannelMediaInfo() != null && !config.getDestChannelMediaInfos().isEmpty();
        for (ChannelMediaInfo info : config.getDestChannelMediaInfos().values()) {
            tokens &= info.token != null && !info.token.isEmpty();
        }
        relay = tokens ? config : null;
        main.post(() -> handler.onChannelMediaRelayStateChanged(Constants.RELAY_STATE_CONNECTING, 0));
        main.post(tokens ? () -> handler.onChannelMediaRelayStateChanged(Constants.RELAY_STATE_RUNNING, 0)
                : () -> handler.onChannelMediaRelayStateChanged(Constants.RELAY_STATE_FAILURE, Constants.RELAY_ERROR_SERVER_NO_RESPONSE));
        return 0;
    }

    public int stopChannelMediaRelay() {
        relay = null;
        main.post(() -> handler.onChannelMediaRelayStateChanged(Constants.RELAY_STATE_IDLE, 0));
        return 0;
    }

    public ChannelMediaRelayConfiguration getRelay() {
        return relay;
    }
}
