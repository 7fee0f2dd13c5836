package com.evsatro.waimaibang;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
