/*
 * Compile-time constants for the library build: release type, debug and test flags off, and
 * version code 2000 with its version name.
 */
package com.ss.lib_ads;

public final class AdsBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ss.lib_ads";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2000;
  public static final String VERSION_NAME = "2.0.00";
  public static final boolean TEST_MODE = false;

  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.ss.lib_ads";
}
