package com.dorlera.util;

/**
 * Facts about the running program.
 */
public final class Environment {

    private Environment() {
    }

    /**
     * The version in the manifest of the jar that holds the program, or "development" when it
     * runs from class folders.
     */
    public static String getVersion() {
        final String version = Environment.class.getPackage().getImplementationVersion();
        return version == null ? "development" : version;
    }
}
