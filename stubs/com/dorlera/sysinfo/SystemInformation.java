/*
 * Stand-in for the system-information probe of the delivery program, which reads the machine's
 * hardware and operating system through native code that can't be had. This stand-in logs what the
 * Java runtime itself reports.
 */
package com.dorlera.sysinfo;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

public final class SystemInformation {

    private static final Category LOG = Logger.getLogger(SystemInformation.class);

    private static final String[] PROPERTIES = { "os.name", "os.version", "os.arch", "java.version",
            "java.vendor", "user.language", "user.country", "file.encoding" };

    private SystemInformation() {
    }

    public static void logSystemInfo() {
        for (final String property : PROPERTIES) {
            LOG.info(property + "=" + System.getProperty(property));
        }
        final Runtime runtime = Runtime.getRuntime();
        LOG.info("processors=" + runtime.availableProcessors() + ", max memory=" + runtime.maxMemory());
    }
}
