package com.example.medicinexpress;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pmhlc.zigy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 27;
  public static final String VERSION_NAME = "3.1.0";
  public static final int DEFAULT_PROTOCOL_TYPE = 0;
  public static final int DEFAULT_SERVER_TYPE = 3;
  public static final boolean DEFAULT_LOG_STATUS = false;
}
