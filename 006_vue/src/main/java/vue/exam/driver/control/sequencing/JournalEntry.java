package vue.exam.driver.control.sequencing;

import vue.exam.driver.control.providers.timing.TimingMode;

/**
 * An entry of the sequencing journal, with its timing by mode.
 */
public interface JournalEntry {

    void setTimingMode(TimingMode newMode);

    void stop();

    void start(long when);

    long getTotalTime();

    long getTime(TimingMode... modes);

    long getMaxTime();

    String getCurrentName();

    boolean isRunning();

    void updateMaxTime(long max);

    void setTimeForMode(long elapsed);

    long updateElapsed(long now);
}
