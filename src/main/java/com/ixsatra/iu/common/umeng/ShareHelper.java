package com.ixsatra.iu.common.umeng;

import android.app.Activity;

import com.ixsatra.iu.arch.mvvm.event.EventBus;

/** Sharing goes through a share SDK that is not part of this build: every share reports failure on the result key. */
public class ShareHelper {
    public static void share(Activity activity, ShareEntity entity, Platform platform, String resultKey) {
        EventBus.getInstance().post(resultKey, false);
    }
}
