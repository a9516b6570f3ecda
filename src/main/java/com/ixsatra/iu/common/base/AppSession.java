/*
 * Holds the file provider authority and refreshUser. refreshUser posts true under
 * REFRESH_USER_INFO on the shared EventBus and may be called from any thread. Only observers
 * subscribed before the post receive it.
 */
package com.ixsatra.iu.common.base;

import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.utils.CommonEventKeys;

/** The signed-in session. */
public class AppSession {
    public static String fileProviderAuthority = "com.ixsatra.iu.fileprovider";

    /** The user's profile changed on the server: the pages showing it load it again. */
    public static void refreshUser() {
        EventBus.get().post(CommonEventKeys.REFRESH_USER_INFO, true);
    }
}
