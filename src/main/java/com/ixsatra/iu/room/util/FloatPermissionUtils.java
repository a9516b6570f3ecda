/*
 * Checks and requests the system overlay permission through Settings.
 */
package com.ixsatra.iu.room.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** The overlay permission the floating room window needs. */
public class FloatPermissionUtils {
    public interface OnPermissionRequested {
        void onRequested();
    }

    public static boolean checkFloatPermission(Activity activity) {
        // Reads the current grant directly from Settings; it changes only when the user toggles
        // it.
        return Settings.canDrawOverlays(activity);
    }

    /** Opens the system page that grants it; the caller goes on once the page is open. */
    public static void requestFloatPermission(Activity activity, OnPermissionRequested callback) {
        // The package URI opens this app's own entry on the overlay settings page.
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
        // Runs as soon as the page is launched, before the user decides, so the grant has to be
        // rechecked with checkFloatPermission afterwards.
        callback.onRequested();
    }
}
