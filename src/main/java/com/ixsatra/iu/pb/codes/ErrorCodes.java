/*
 * Holds negative integer error codes, -10 through -14, as shared constants.
 */
package com.ixsatra.iu.pb.codes;

public interface ErrorCodes {
    /**
     * 特殊错误码
     */
    int ERROR_NEG_10 = -10;
    int ERROR_NEG_11 = -11;
    int ERROR_NEG_12 = -12;
    int ERROR_NEG_13 = -13;
    int ERROR_NEG_14 = -14;

}
