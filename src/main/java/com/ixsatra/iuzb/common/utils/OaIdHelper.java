/*
 * Asks the mdid library for the device ids and passes them to the shared instance's single
 * listener as a map keyed OAID, AAID and VAID. The listener must be set before getDeviceIds, or
 * the map is built and dropped. Setting a listener again replaces the earlier one, and it is
 * called from the library's callback.
 */
package com.ixsatra.iuzb.common.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;

import java.util.HashMap;
import java.util.Map;

/** Reads the device's advertising ids (OAID, AAID, VAID) and hands them to the listener. */
public class OaIdHelper {
    private static final OaIdHelper INSTANCE = new OaIdHelper();

    public interface AppIdsUpdater {
        void onIdsValid(Map<String, String> ids);
    }

    private AppIdsUpdater listener;

    public static OaIdHelper getInstance() {
        return INSTANCE;
    }

    public void setOaidListener(AppIdsUpdater listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        MdidSdkHelper.InitSdk(context, true, supplier -> {
            Map<String, String> ids = new HashMap<>();
            ids.put("OAID", supplier.getOAID());
            ids.put("AAID", supplier.getAAID());
            ids.put("VAID", supplier.getVAID());
            if (listener != null) {
                listener.onIdsValid(ids);
            }
        });
    }
}
