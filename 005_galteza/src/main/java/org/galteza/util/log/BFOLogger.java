package org.galteza.util.log;

import org.apache.log4j.Logger;

/**
 * The library's logger: debug messages by category, warnings by code, both handed to log4j.
 */
public class BFOLogger {

    private final Logger logger;

    public BFOLogger(String name) {
        logger = Logger.getLogger(name);
    }

    public boolean isDebugEnabled(String category) {
        return Logger.getLogger(logger.getName() + "." + category).isDebugEnabled();
    }

    public void debug(String category, String message) {
        Logger.getLogger(logger.getName() + "." + category).debug(message);
    }

    public void warning(String code, String message) {
        logger.warn(code + ": " + message);
    }
}
