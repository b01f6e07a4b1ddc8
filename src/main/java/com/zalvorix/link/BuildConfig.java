package com.zalvorix.link;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.zalvorix.link";

  public static final String BUILD_TYPE = "release";

  public static final String OAK = "YOUR_OAK";

  public static final int VERSION_CODE = 1102;

  public static final String VERSION_NAME = "1.1.02";

  public static final String UTSVersion = "37414336354434";
}
