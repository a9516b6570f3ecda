/*
 * Uses the Unicode letter and number classes, so "Hi, 你好!" becomes "Hi你好"; a null input throws
 * NullPointerException.
 */
package com.ixsatra.iu.common.utils;

/** Cleans text people type for others to see. */
public class TextSanitizer {

    /** Keeps letters and digits (any script); drops spaces, punctuation, symbols and emoji. */
    public static String filter(String text) {
        return text.replaceAll("[^\\p{L}\\p{N}]", "");
    }
}
