package com.renradex.sg.employee;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renradex.sg.employee";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hreLive";
  public static final int VERSION_CODE = 20015;
  public static final String VERSION_NAME = "2.0.15";
}
