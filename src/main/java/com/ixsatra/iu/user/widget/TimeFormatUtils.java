/*
 * Formats a Unix time in seconds as a day in the device's default time zone, multiplying by 1000
 * because Date takes milliseconds.
 */
package com.ixsatra.iu.user.widget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtils {

    /** The day of a time in seconds, as "yyyy-MM-dd". */
    public static String formatDate(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
