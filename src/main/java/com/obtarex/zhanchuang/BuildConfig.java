package com.obtarex.zhanchuang;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obtarex.zhanchuang";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "a_zhanchuang";
  public static final int VERSION_CODE = 33;
  public static final String VERSION_NAME = "1.1.14";
  public static final boolean LOG_DEBUG = false;
  public static final String source = "zhanchuang";
  public static final int flavor_code = 1;
}
