package com.oracle.inmotion;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.oracle.inmotion";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.38";
  public static final int VERSION_CODE = 86;
  public static final int PREVIOUS_APP_STORE_VERSION = 85;
  public static final boolean IS_MAJOR_UPGRADE = true;
  public static final boolean DEBUGGABLE = false;
}
