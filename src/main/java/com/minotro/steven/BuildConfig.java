package com.minotro.steven;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
