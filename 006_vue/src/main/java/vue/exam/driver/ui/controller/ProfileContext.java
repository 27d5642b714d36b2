/*
 * Records the last saved page count and elapsed time of each scan name in two maps. Every method
 * holds the instance lock, so saveProgress writes both maps as one step.
 */
package vue.exam.driver.ui.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the progress of each scan: the pages scanned and the time spent.
 */
public class ProfileContext {

    private final Map<String, Integer> pageCounts = new HashMap<String, Integer>();
    private final Map<String, Long> elapsedTimes = new HashMap<String, Long>();

    public synchronized int getPageCount(final String scanName) {
        final Integer count = pageCounts.get(scanName);
        // A scan that was never saved reads as 0 pages and 0 elapsed time.
        return count == null ? 0 : count.intValue();
    }

    public synchronized long getElapsedTime(final String scanName) {
        final Long time = elapsedTimes.get(scanName);
        return time == null ? 0L : time.longValue();
    }

    /**
     * Replaces any earlier progress of the same scan rather than adding to it.
     */
    public synchronized void saveProgress(final String scanName, final int pageCount, final long elapsedTime) {
        pageCounts.put(scanName, Integer.valueOf(pageCount));
        elapsedTimes.put(scanName, Long.valueOf(elapsedTime));
    }
}
