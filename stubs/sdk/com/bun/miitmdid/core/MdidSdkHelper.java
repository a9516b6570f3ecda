/* Stand-in for the MSA OAID SDK, which no registry serves: the device's OAID comes from the setting
   iu.oaid (system property), empty when unset; AAID and VAID are empty. The ids are handed to the
   listener at once. */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        String oaid = isGetOAID ? System.getProperty("iu.oaid", "") : "";
        listener.onSupport(new IdSupplier(oaid, "", ""));
        // Always 0 and never a failure code, whatever the device; the SDK returns an error code
        // when it can't give ids.
        return 0;
    }
}
