package se.synenia.media.reader.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "se.synenia.reader.lysekilsposten";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lysekilsposten";
  public static final int VERSION_CODE = 2002121392;
  public static final String VERSION_NAME = "10.0.2";
  public static final String AUTH_REDIRECT_SCHEME = "se.synenia.reader.lysekilsposten";
  public static final String AUTH_REDIRECT_HOST = "auth";
  public static final String AUTH_REDIRECT_BASE_PATH = "/oauth2-authorization-code";
  public static final String AUTH_REDIRECT_LOGIN_SUFFIX_PATH = "login-with-code";
  public static final String AUTH_REDIRECT_LOGOUT_ERROR_SUFFIX_PATH = "logout-error";
  public static final String AUTH_REDIRECT_LOGOUT_SUFFIX_PATH = "logout";
  public static final String DEFAULT_TTS_VOICE = "default";
  public static final String schibstedAccountSDKRedirectURI = "";
  public static final boolean SHOW_VOICE_SELECT_PAGE = false;
}
