/*
 * Starts one share and turns its outcome into a single boolean event. Success posts true on
 * resultKey; an error and a cancel both post false, so listeners cannot tell those two apart. The
 * caller chooses resultKey and must subscribe to it before calling share.
 */
package com.ixsatra.iu.common.umeng;

import android.app.Activity;

import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** Shares through the Umeng share SDK; whether it was done is posted on the result key. */
public class ShareHelper {
    public static void share(Activity activity, ShareEntity entity, Platform platform, String resultKey) {
        // The SDK medium is looked up by name, so each Platform constant must match a SHARE_MEDIA
        // name exactly, or valueOf throws IllegalArgumentException.
        new ShareAction(activity).setPlatform(SHARE_MEDIA.valueOf(platform.name())).withText(entity.getRoomTitle())
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA media) {
                        EventBus.getInstance().post(resultKey, true);
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, Throwable error) {
                        EventBus.getInstance().post(resultKey, false);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media) {
                        EventBus.getInstance().post(resultKey, false);
                    }
                }).share();
    }
}
