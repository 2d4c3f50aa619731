package com.obronex.danfossburnerscanner;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
