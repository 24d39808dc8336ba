package jp.telroto.trimaglobal;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jp.telroto.trimaglobal";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nodebugmodeNodevStore";
  public static final int VERSION_CODE = 106;
  public static final String VERSION_NAME = "3.7.0";
  public static final String FLAVOR_config = "nodebugmode";
  public static final String FLAVOR_env = "nodev";
  public static final String FLAVOR_distribution = "store";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
  public static final String CONFIG = "NODEBUGMODE";
  public static final String DISTRIBUTION = "STORE";
}
