/*
 * Copies the named asset paths into the app's external files directory on a background thread,
 * keeping each path's layout. The callback gets onStartTask before the copy and onEndTask with the
 * outcome after it, both on the main thread.
 */
package com.ixsatra.iu.room.ui.videolive.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies an asset folder (the beauty resources) to the app's files on the device. */
public class UnzipTask extends AsyncTask<String, Void, Boolean> {
    private final IUnzipViewCallback callback;

    public interface IUnzipViewCallback {
        Context getContext();

        void onStartTask();

        void onEndTask(boolean result);
    }

    public UnzipTask(IUnzipViewCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onStartTask();
    }

    @Override
    protected Boolean doInBackground(String... names) {
        Context context = callback.getContext();
        try {
            for (String name : names) {
                // Each name maps to the same relative path in the external files directory; for
                // example, asset folder "beauty" becomes a "beauty" folder there.
                copy(context.getAssets(), name, new File(context.getExternalFilesDir(null), name));
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        callback.onEndTask(result);
    }

    private static void copy(AssetManager assets, String path, File target) throws IOException {
        // A path that lists children is treated as a folder and copied recursively; any other path
        // is opened as a file.
        String[] children = assets.list(path);
        if (children != null && children.length > 0) {
            target.mkdirs();
            for (String child : children) {
                copy(assets, path + "/" + child, new File(target, child));
            }
            return;
        }
        try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // Reads up to 8192 bytes at a time until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
