/*
 * Keeps one websocket at a time. connect closes any earlier socket first, and each listener
 * callback posts to the handler only while its socket is still the current one, so a replaced or
 * disconnected socket goes silent. connect, disconnect, send and isCurrent share the socket field
 * under the instance lock.
 */
package com.ixsatra.iu.room.model.source;

import android.os.Handler;

import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.model.entity.UserEntity;
import com.ixsatra.iu.room.model.entity.MicEmojEntity;
import com.ixsatra.iu.room.model.entity.RoomInfoEntity;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The room chat socket (the room's message server, m_s of the enter answer): JSON messages
 * {"type": n, "data": {...}} each way. Incoming text goes to the handler as what 24576; opened
 * 25088, closed by the server 25600, failed 25856.
 */
public class SocketDataSource {
    public static final int MSG_RECEIVED = 24576;
    private static final SocketDataSource INSTANCE = new SocketDataSource();
    private final OkHttpClient client = new OkHttpClient();
    private WebSocket socket;

    public static SocketDataSource getInstance() {
        return INSTANCE;
    }

    public synchronized void connect(RoomInfoEntity room, Handler handler) {
        disconnect();
        // The rid is appended as a query, so m_s is used as a base url with no query of its own.
        Request.Builder request = new Request.Builder().url(room.getM_s() + "?rid=" + room.getRid());
        if (AppConfig.token != null) {
            request.header("token", AppConfig.token);
        }
        // Callbacks arrive on OkHttp's threads; obtainMessage and sendToTarget move them onto the
        // handler's thread.
        socket = client.newWebSocket(request.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                notify(webSocket, 25088, null);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                notify(webSocket, MSG_RECEIVED, text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the server's close with the normal closure code 1000 to complete the
                // close handshake.
                webSocket.close(1000, null);
                notify(webSocket, 25600, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                notify(webSocket, 25856, null);
            }

            private void notify(WebSocket webSocket, int what, String text) {
                // Example: connect A, then connect B; A's late closing callback finds socket set
                // to B and posts nothing.
                if (isCurrent(webSocket)) {
                    handler.obtainMessage(what, text).sendToTarget();
                }
            }
        });
    }

    /**
     * Shares the lock with connect, so a callback racing the assignment in connect waits until
     * socket holds the new one.
     */
    private synchronized boolean isCurrent(WebSocket webSocket) {
        return webSocket == socket;
    }

    public synchronized void disconnect() {
        if (socket != null) {
            // Clearing socket also silences this socket's own later callbacks through isCurrent.
            socket.close(1000, null);
            socket = null;
        }
    }

    public void sendEmoji(MicEmojEntity emoji) throws JSONException {
        // The id is sent as text, and this emoj object becomes the data of send's envelope.
        JSONObject emoj = new JSONObject().put("id", String.valueOf(emoji.getId())).put("type", emoji.getType());
        send(new JSONObject().put("emoj", emoj));
    }

    public void sendSingle(String content, String emojId) {
        // Same as sendSpeakTo, but the message carries no toUid field.
        sendSpeakTo(null, content, emojId);
    }

    public void sendSpeakTo(UserEntity dstUser, String content, String emojId) {
        try {
            JSONObject data = new JSONObject().put("content", content);
            // The emoj object is added only for a non-empty id, and toUid only when there is a
            // recipient.
            if (emojId != null && !emojId.isEmpty()) {
                data.put("emoj", new JSONObject().put("id", emojId));
            }
            if (dstUser != null) {
                data.put("toUid", dstUser.getUid());
            }
            // JSON errors are swallowed here, unlike sendEmoji, which passes them to its caller.
            send(data);
        } catch (JSONException ignored) {
        }
    }

    private synchronized void send(JSONObject data) throws JSONException {
        // With no socket the message is dropped without an error.
        if (socket != null) {
            socket.send(new JSONObject().put("type", 19).put("data", data).toString());
        }
    }
}
