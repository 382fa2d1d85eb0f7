package net.lornevia.umma;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
