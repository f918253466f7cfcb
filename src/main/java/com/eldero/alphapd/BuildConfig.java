package com.eldero.alphapd;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
