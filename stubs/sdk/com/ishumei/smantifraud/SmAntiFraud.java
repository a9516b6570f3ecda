/* Stand-in for the Shumei anti-fraud SDK, which no registry serves: the device id comes from the
   setting iu.verifyId (system property), empty when unset. */
package com.ishumei.smantifraud;

public class SmAntiFraud {

    public static String getDeviceId() {
        // Gives the setting's value, where the SDK issues an id of its own.
        return System.getProperty("iu.verifyId", "");
    }
}
