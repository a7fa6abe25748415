package ir.jalveno.jalveno;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ir.jalveno.jalveno";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.1.5";
  public static final int VERSION_CODE = 136;
}
