/*
 * Callers can forward every onActivityResult here whatever the request code, since the method has
 * no effect.
 */
package com.ixsatra.iu.common.umeng;

import android.app.Activity;
import android.content.Intent;

/** The share SDK's hook for activity results: a share reports straight to its listener (see ShareHelper), so nothing is passed on. */
public class UmengHelper {
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
