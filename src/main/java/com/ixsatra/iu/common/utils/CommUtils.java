/*
 * Helpers for starting screens and for closing a fragment's host page.
 */
package com.ixsatra.iu.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class CommUtils {
    /** Starts a screen from any context: outside an activity it opens in a new task. */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context, such as the application, needs
            // FLAG_ACTIVITY_NEW_TASK, or Android throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Closes the page that shows the fragment. */
    public static void finishPage(Fragment fragment) {
        // A fragment that is not yet attached, or already detached, has no activity, and then
        // nothing happens.
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
