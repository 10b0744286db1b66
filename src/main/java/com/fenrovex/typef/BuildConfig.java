package com.fenrovex.typef;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenrovex.cebm.minicam.android.us";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wwProduction";
  public static final int VERSION_CODE = 90;
  public static final String VERSION_NAME = "1.2.1";
}
