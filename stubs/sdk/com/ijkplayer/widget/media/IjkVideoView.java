/*
 * Stand-in for ijkplayer's video view (com.ijkplayer.widget.media): a plain view with no decoder. Setting a
 * path prepares it on the main looper; the completion listener is kept for a stream's end.
 */
package com.ijkplayer.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout implements IMediaPlayer {
    private String path;
    private boolean playing;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        this.path = path;
        // Reports prepared on the next main-loop turn for any non-null path, even one that can't
        // be opened, where ijkplayer reports an error; nothing is decoded, and the completion
        // listener is never called.
        post(() -> {
            if (this.path != null && onPrepared != null) onPrepared.onPrepared(this);
        });
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    public void start() {
        playing = path != null;
    }

    public void initVideoView(Context context) {
        playing = false;
    }

    public void release(boolean clearTargetState) {
        playing = false;
        if (clearTargetState) path = null;
    }

    public void stopPlayback() {
        playing = false;
        path = null;
    }

    public void stopBackgroundPlay() {
    }
}
