package ralvavan.visao;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
