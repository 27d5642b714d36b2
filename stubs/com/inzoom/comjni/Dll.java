// Stand-in for the JacoZoom COM bridge (com.inzoom.comjni), a Windows-only commercial library that
// cannot be had: its native libraries are never loaded here, so COM components do not run.
package com.inzoom.comjni;

public final class Dll {

    private Dll() {
    }

    /**
     * @return false: the native bridge is not loaded.
     */
    public static boolean isLoaded() {
        return false;
    }

    /**
     * @throws UnsatisfiedLinkError always: the native bridge is not available.
     */
    public static void runRoyaltyFree(long productKey) {
        throw new UnsatisfiedLinkError("The COM bridge is not available on this platform");
    }
}
