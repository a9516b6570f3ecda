/*
 * Returns the same Bundle it is given, unchanged, so the caller and the result share one object.
 */
package com.ixsatra.iu.common.utils;

import android.os.Bundle;

public class BundleUtils {
    /** A web page's bundle (title, url) as the room's web page reads it. */
    public static Bundle convert(Bundle bundle) {
        return bundle;
    }
}
