package vue.exam.simulator.model;

import org.apache.log4j.Level;

/**
 * How much a simulation run logs.
 */
public enum SimulatorLoggingLevel {
    ERROR(Level.ERROR),
    WARN(Level.WARN),
    INFO(Level.INFO),
    DEBUG(Level.DEBUG);

    private final Level level;

    SimulatorLoggingLevel(final Level level) {
        this.level = level;
    }

    /**
     * Returns the log4j level.
     */
    public Level getLevel() {
        return level;
    }
}
