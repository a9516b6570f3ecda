/*
 * Holds process-wide static fields that are lost when the process ends; nothing here saves them.
 */
package com.ixsatra.iuzb.common.base;

import com.ishumei.smantifraud.SmAntiFraud;

/** State kept in memory while the app runs: privacy consent and the floating room bubble. */
public class AppMemContext {
    public static boolean SURE_PRIVACY;
    public static boolean isFloatViewShow;
    public static String hostHeadImg;
    public static int floatViewX;
    public static int floatViewY;
    public static boolean isMineOnMic;
    public static boolean isHostOnMic;
    /** 0: listener, 1: on a mic, 2: the room's host. */
    public static int roomUserType;
    /** The device's Shumei id, the server's check that the device is genuine. */
    public static String verifyId;

    public static String getShumeiId() {
        // Reads the id again on each call and caches it in verifyId, which DeviceRepository sends
        // as is. This must run before a device report, or verify_id stays null.
        verifyId = SmAntiFraud.getDeviceId();
        return verifyId;
    }
}
