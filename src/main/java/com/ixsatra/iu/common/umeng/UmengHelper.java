package com.ixsatra.iu.common.umeng;

import android.app.Activity;
import android.content.Intent;

/** Stand-in hook for the share SDK's activity results; sharing is not part of this build. */
public class UmengHelper {
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
