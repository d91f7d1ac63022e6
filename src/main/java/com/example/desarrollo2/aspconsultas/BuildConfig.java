package com.example.desarrollo2.aspconsultas;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.aspradco.aspconsultasca";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "CA";
  public static final int VERSION_CODE = 123;
  public static final String VERSION_NAME = "1.2.3";
}
