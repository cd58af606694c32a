/*
 * Fixed constants describing a release build with debugging off: the application id, the build
 * type, an empty flavor, and the version code and name.
 */
package com.ralrilor.app.cleanes;

public final class AppBuildConfig {
  public static final boolean DEBUG = false; 
  public static final String APPLICATION_ID = "com.ralrilor.app.cleanes";
  public static final String BUILD_TYPE = "release"; 
  public static final String FLAVOR = ""; 
  public static final int VERSION_CODE = 109; 
  public static final String VERSION_NAME = "2.0.8"; 
}
