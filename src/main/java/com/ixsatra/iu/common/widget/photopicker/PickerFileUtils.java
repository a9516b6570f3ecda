/*
 * createFileName builds a name from "IMG_", the current milliseconds and the extension, such as
 * ".jpg" for "jpg". createFile creates missing parent folders but not the file itself.
 */
package com.ixsatra.iu.common.widget.photopicker;

import java.io.File;

/** Files for picked and cropped pictures. */
public class PickerFileUtils {

    public static String createFileName(String ext) {
        return "IMG_" + System.currentTimeMillis() + "." + ext;
    }

    /** The file at path, its folder made if missing. */
    public static File createFile(String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        return file;
    }
}
