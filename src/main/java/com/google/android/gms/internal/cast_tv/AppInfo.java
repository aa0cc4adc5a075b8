/*
 * Message type with three string fields, built and parsed through its base class p5. One default
 * instance is created and registered with p5.u at class load. r answers requests by a 1-based
 * index mapped through z0.a, returning a new instance, a Builder, schema data, the default
 * instance or a lazily created parser. parseFrom passes bytes to p5.p along with that default
 * instance.
 */
package com.google.android.gms.internal.cast_tv;

public final class AppInfo extends p5<AppInfo, AppInfo.Builder> implements e7 {
  private static final AppInfo DEFAULT_INSTANCE;
  private static volatile k7<AppInfo> PARSER;
  private int bitField;
  private String firstValue;
  private String secondValue;
  private String thirdValue;

  static {
    AppInfo appInfo = new AppInfo();
    DEFAULT_INSTANCE = appInfo;
    p5.u(AppInfo.class, appInfo);
  }

  /**
   * Unset fields start as empty strings, so a getter on a fresh message returns an empty string,
   * not null.
   */
  private AppInfo() {
    this.firstValue = "";
    this.secondValue = "";
    this.thirdValue = "";
  }

  @Override
  protected final Object r(int method, Object param1, Object param2) {
    // An index that z0.a maps to none of the cases falls to the default and throws
    // UnsupportedOperationException.
    switch (z0.a[method - 1]) {
      case 1:
        return new AppInfo();
      case 2:
        return new Builder();
      case 3:
        return p5.s(DEFAULT_INSTANCE,
                "",
                new Object[]{"", "", "", ""});
      case 4:
        return DEFAULT_INSTANCE;
      case 5:
        // Double-checked locking: PARSER is volatile and checked again under the class lock, so
        // concurrent first callers share a single parser.
        k7 parser = PARSER;
        if (parser == null) {
          synchronized (AppInfo.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new p5.c<>(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      case 6:
        return (byte) 1;
      case 7:
        return null;
      default:
        throw new UnsupportedOperationException();
    }
  }

  public static AppInfo parseFrom(byte[] data, c5 extensionRegistry) throws a6 {
    return p5.p(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public final String getFirstValue() {
    return firstValue;
  }

  public final String getSecondValue() {
    return secondValue;
  }

  public final String getThirdValue() {
    return thirdValue;
  }

  public static final class Builder extends p5.a<AppInfo, Builder> implements e7 {
    private Builder() {
      super(AppInfo.DEFAULT_INSTANCE);
    }
  }
}
