/* Stand-in for SVGAPlayer's SVGAParser (com.opensource.svgaplayer), which no registry serves:
   decodeFromAssets (decodeFromURL: the file at the URL, read on a background thread) reads the named
   asset and calls back on the main thread, onComplete with the file as an SVGAVideoEntity, or
   onError when it can't be read. Nothing is rendered. */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        boolean found;
        // Only checks that the asset opens, on the caller's thread (decodeFromURL likewise only
        // opens the stream); any readable file gives onComplete, where the library parses it and
        // reports bad data through onError.
        try (InputStream in = context.getAssets().open(name)) {
            found = true;
        } catch (IOException e) {
            found = false;
        }
        boolean parsed = found;
        handler.post(() -> {
            if (parsed) callback.onComplete(new SVGAVideoEntity());
            else callback.onError();
        });
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        new Thread(() -> {
            boolean parsed;
            try (InputStream in = url.openStream()) {
                parsed = true;
            } catch (IOException e) {
                parsed = false;
            }
            boolean found = parsed;
            handler.post(() -> {
                if (found) callback.onComplete(new SVGAVideoEntity());
                else callback.onError();
            });
        }).start();
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
