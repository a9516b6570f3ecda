/*
 * Keeps the local camera's view and flags, and forwards preview setup and start/stop to the
 * RtcEngine held by AgoraEngine, skipping the engine when it is null. A view is bound through
 * bind() before startPreview. Pause and resume change only the paused flag, and switchCamera and
 * onTouch only record the lens and the tap in fields here. isPreviewing combines the two preview
 * flags.
 */
package com.ixsatra.iu.videocapture.video.video.camera;

import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.ixsatra.iu.room.thirdpart.agora.AgoraEngine;
import com.ixsatra.iu.room.ui.videolive.framework.PreprocessorByteDance;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/** The local camera: its preview surface, the preview state, the lens in use and the beauty preprocessor. */
public class CameraVideoManager {
    private final PreprocessorByteDance preprocessor = new PreprocessorByteDance();
    private View previewView;
    private boolean previewing;
    private boolean paused;
    private boolean frontCamera = true;
    private float focusX = -1, focusY = -1;

    public void setSurfacePreview(SurfaceView view, String uid) {
        bind(view, uid);
    }

    public void setTexturePreview(TextureView view, String uid) {
        bind(view, uid);
    }

    private void bind(View view, String uid) {
        previewView = view;
        RtcEngine engine = AgoraEngine.getInstance().getRtcEngine();
        if (engine != null) {
            // uid must parse as a decimal int, or parseInt throws NumberFormatException before the
            // engine sees it. The hidden render mode fills the view and crops whatever overflows.
            engine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, Integer.parseInt(uid), 0));
        }
    }

    public void startPreview() {
        previewing = true;
        // Starting clears an earlier pause, so isPreviewing turns true again; stopPreview leaves
        // paused as it was.
        paused = false;
        RtcEngine engine = AgoraEngine.getInstance().getRtcEngine();
        if (engine != null) engine.startPreview();
    }

    public void stopPreview() {
        previewing = false;
        RtcEngine engine = AgoraEngine.getInstance().getRtcEngine();
        if (engine != null) engine.stopPreview();
    }

    public void pausePreview() {
        paused = true;
    }

    public void resumePreview() {
        paused = false;
    }

    public boolean isPreviewing() {
        return previewing && !paused;
    }

    public View getPreviewView() {
        return previewView;
    }

    /** A tap on the preview focuses there, as a share of the view's width and height. */
    public void onTouch(MotionEvent event, int width, int height) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && width > 0 && height > 0) {
            // Example: a tap at (270, 480) on a 1080 by 1920 view stores 0.25 and 0.25. Zero sizes
            // are skipped so there is no division by zero.
            focusX = event.getX() / width;
            focusY = event.getY() / height;
        }
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public PreprocessorByteDance getPreprocessor() {
        return preprocessor;
    }
}
