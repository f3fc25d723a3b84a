package com.evtedor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
