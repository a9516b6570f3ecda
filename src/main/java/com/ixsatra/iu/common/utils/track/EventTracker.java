/*
 * Writes each event id to the debug log under the tag "EventTracker" and ignores the context.
 */
package com.ixsatra.iu.common.utils.track;

import android.content.Context;
import android.util.Log;

/** Usage events; the analytics SDK is not part of this build, so they go to the log. */
public class EventTracker {

    public static void onEvent(Context context, String eventId) {
        Log.d("EventTracker", eventId);
    }
}
