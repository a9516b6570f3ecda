/*
 * One shared, mutable holder for the advertising ids. Its fields start null and are read by
 * DeviceRepository, so they must be filled before a device report.
 */
package com.ixsatra.iuzb.common.utils.device;

/** The device's ids, as read at start. */
public class PhoneInfoHelper {
    private static final PhoneInfoHelper INSTANCE = new PhoneInfoHelper();

    public static class PhoneInfo {
        public String oaid;
        public String aaid;
        public String vaid;
    }

    public final PhoneInfo sPhoneInfo = new PhoneInfo();

    public static PhoneInfoHelper getInstance() {
        return INSTANCE;
    }
}
