package com.ixreza.tuxingsun;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
