/*
 * Holds the server root, read once when the class loads.
 */
package com.ixsatra.iu.common.model.config;

/** The app server's root, ending in "/". A setting: the system property iu.baseUrl overrides it. */
public class UrlConfig {
    public static String baseUrl = System.getProperty("iu.baseUrl", "http://127.0.0.1:8686/");
    /** The same root without its closing "/". */
    public static String BASE_URL = baseUrl.substring(0, baseUrl.length() - 1);
}
