package com.norteria.legendhouse;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norteria.legendhouse";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.3";
  public static final boolean IS_DEBUG = false;
  public static final String HOST_API_NEW_BOX = "https://api.boxhost.example/";
  public static final String HOST_API = "https://api.boxhost.example/";
}
