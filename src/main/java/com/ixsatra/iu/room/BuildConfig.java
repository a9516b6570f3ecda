package com.ixsatra.iu.room;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixsatra.iu.room";
  public static final String BUILD_TYPE = "release";
}
