/*
 * Goes through Double.toString so BigDecimal gets the short decimal form. For example, 1 / 3 at
 * scale 2 gives 0.33 and 2 / 3 gives 0.67; a v2 of 0 throws ArithmeticException.
 */
package com.ixsatra.iu.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ArithUtil {

    /** v1 / v2, rounded half up to scale decimal places. */
    public static double divide(double v1, double v2, int scale) {
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
