package huawei.w3.ecard;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "huawei.w3.ecard";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "local";
  public static final int VERSION_CODE = 103;
  public static final String VERSION_NAME = "3.0";
}
