/*
 * Builds the path only, under the app cache directory. It does not create the folder, and the
 * system may clear it.
 */
package com.ixsatra.iu.common.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {
    /** Where downloaded images (gift icons) are kept. */
    public static File getImageDir(Context context) {
        return new File(context.getCacheDir(), "image");
    }
}
