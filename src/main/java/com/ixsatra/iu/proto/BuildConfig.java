package com.ixsatra.iu.proto;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixsatra.iu.proto";
  public static final String BUILD_TYPE = "release";
}
