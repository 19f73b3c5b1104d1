package net.selsavan.eisdigital;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.advantecheducation.app";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "40.0";
  public static final int VERSION_CODE = 250;
}
