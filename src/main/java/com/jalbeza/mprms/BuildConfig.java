package com.jalbeza.mprms;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
