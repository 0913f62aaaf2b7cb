package com.telvilin.sstc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
