/*
 * Pins the output of TimeUtil and Utils, called through their Kotlin object and companion. It
 * covers date and duration formats, text checks, balance abbreviation, dp conversion and color
 * states. It runs under Robolectric because dip2px and ColorStateList need Android resources and
 * classes.
 */
package com.ixsatra.iu.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void timeUtilFormatsDatesAndDurations() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        long ms = 1700000000000L; // 2023-11-14 22:13:20 UTC
        assertEquals("2023年11月14日 22:13", TimeUtil.INSTANCE.getTime(ms));
        assertEquals("2023-11-14", TimeUtil.INSTANCE.getDate(ms));
        assertEquals("22:13", TimeUtil.INSTANCE.getLessThanTwoDayTime(ms));
        assertEquals("11-14 22:13", TimeUtil.INSTANCE.getOneYearTime(ms));
        assertEquals("0分45秒", TimeUtil.INSTANCE.getStringMS(45));
        assertEquals("2分5秒", TimeUtil.INSTANCE.getStringMS(125));
        // getHMSTime pads each field to two digits but lets the hours grow past 99. For example,
        // 3725 s is 1 h, 2 min and 5 s, and 360000 s is 100 h.
        assertEquals("01:02:05", TimeUtil.INSTANCE.getHMSTime(3725));
        assertEquals("100:00:00", TimeUtil.INSTANCE.getHMSTime(360000));
        Calendar now = Calendar.getInstance();
        assertEquals(String.format("%04d.%02d.%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH)), TimeUtil.INSTANCE.getFormatDay());
    }

    @Test
    public void utilsChecksTextAndFormatsBalances() {
        assertTrue(Utils.Companion.isNumeric("0123"));
        assertFalse(Utils.Companion.isNumeric("12a"));
        assertTrue(Utils.Companion.isPhonticName("Abc"));
        assertFalse(Utils.Companion.isPhonticName("ab1"));
        assertTrue(Utils.Companion.isRoomNum("1234567"));
        assertFalse(Utils.Companion.isRoomNum("12345678"));
        assertFalse(Utils.Companion.isRoomNum(""));
        assertFalse(Utils.Companion.isRoomNum(null));
        assertEquals("0", Utils.Companion.balanceConversion(0.0));
        // balanceConversion keeps at most two decimals and drops trailing zeros. 12345 is 1.2345
        // units of 万 (10^4), shown as 1.23, and 2.5E8 is 2.5 units of 亿 (10^8).
        assertEquals("1万", Utils.Companion.balanceConversion(10000.0));
        assertEquals("1.23万", Utils.Companion.balanceConversion(12345.0));
        assertEquals("1亿", Utils.Companion.balanceConversion(1.0E8));
        assertEquals("2.5亿", Utils.Companion.balanceConversion(2.5E8));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void utilsConvertsDpAndBuildsColorStates() {
        // At xxhdpi the density is 3, so 10 dp gives 30 px. A null context gives 0 instead of
        // throwing.
        assertEquals(30, Utils.Companion.dip2px(RuntimeEnvironment.getApplication(), 10f));
        assertEquals(0, Utils.Companion.dip2px(null, 10f));
        ColorStateList colors = Utils.Companion.toColorStateList(1, 2, 3, 4);
        int pressed = android.R.attr.state_pressed, enabled = android.R.attr.state_enabled;
        // The first matching state set wins. Pressed with enabled gives 2, and enabled with
        // focused gives 3. Enabled alone, or no state at all, gives 1, and window focus without
        // enabled gives 4.
        assertEquals(2, colors.getColorForState(new int[]{pressed, enabled}, 0));
        assertEquals(3, colors.getColorForState(new int[]{enabled, android.R.attr.state_focused}, 0));
        assertEquals(1, colors.getColorForState(new int[]{enabled}, 0));
        assertEquals(4, colors.getColorForState(new int[]{android.R.attr.state_window_focused}, 0));
        assertEquals(1, colors.getColorForState(new int[]{}, 0));
    }
}
