package com.alrizo.dadajs;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
