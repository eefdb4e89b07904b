package com.valdelio.database;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixnevia.valdelio";
  public static final String BUILD_TYPE = "release";
}
