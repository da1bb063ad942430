package com.brivotra.musicclock;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
