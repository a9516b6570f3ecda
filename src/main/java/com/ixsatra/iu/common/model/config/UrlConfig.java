package com.ixsatra.iu.common.model.config;

/** The app server's root, ending in "/". A setting: the system property iu.baseUrl overrides it. */
public class UrlConfig {
    public static String baseUrl = System.getProperty("iu.baseUrl", "http://127.0.0.1:8686/");
}
