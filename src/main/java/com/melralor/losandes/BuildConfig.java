package com.melralor.losandes;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melralor.losandes";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prodGoogle";
  public static final int VERSION_CODE = 44;
  public static final String VERSION_NAME = "4.0.3";
  public static final String FLAVOR_environment = "prod";
  public static final String FLAVOR_services = "google";
  public static final String APP_SCHEME = "uandes";
  public static final String CONFIG_FILE = "default.conf";
  public static final String MOBILE_SERVICE = "google";
  public static final String PASSPORT_URL = "https://api.passport.example/v1/verify/YOUR_PASSPORT_APP_ID";
  public static final boolean PASSPORT = false;
}
