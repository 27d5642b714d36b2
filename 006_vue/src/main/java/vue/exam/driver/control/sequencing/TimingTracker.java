/*
 * Accumulates elapsed milliseconds into one bucket per timing mode, and tracks whether timing is
 * running. start records a start time, and each updateElapsed adds the time since then to the
 * active mode's bucket and moves the start forward. stop only clears the running flag, so the
 * caller must call updateElapsed before stop to count the final interval. Most mutators and
 * readers synchronize on the instance. getCurrentName relies on the getCurrent method from
 * JournalEntry.
 */
package vue.exam.driver.control.sequencing;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import vue.exam.driver.control.providers.timing.TimingMode;

/**
 * Base implementation of the {@link JournalEntry} interface. Tracks the elapsed time for each {@link TimingMode}
 * as well as whether timing is currently running
 */
public abstract class TimingTracker implements JournalEntry {

    /**
     * Holds exactly four keys, all seeded with 0 in the constructor. No other key is ever added,
     * because setTimingMode rejects unknown modes and setTimeForMode writes only the active mode.
     */
    private final Map<TimingMode, Long> timeByMode = new HashMap<>();
    /**
     * Only ever increases, through updateMaxTime.
     */
    private long maxTime;
    /**
     * Moved forward on every updateElapsed while running, so no interval is counted twice.
     */
    private long startTime;
    private TimingMode timingMode;
    private boolean running;
    /**
     * -1 means never started. Only the first start sets it.
     */
    private long firstStartTime = -1;
    /**
     * Stays 0 until the first stop, and is taken from the system clock rather than from a
     * caller-supplied time.
     */
    private long endTime;

    /**
     * Message fragments joined with values and the thread name in the exceptions below.
     */
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * Constructs a new {@code TimingTracker}
     *
     * @param startTime
     *            The time that this item tracker was started
     */
    protected TimingTracker(final long startTime) {
        this.startTime = startTime;
        // Time accrues to section timing until setTimingMode changes the mode.
        timingMode = TimingMode.SECTION_TIMING;
        timeByMode.put(TimingMode.SECTION_TIMING, 0L);
        timeByMode.put(TimingMode.PRE_SCORE_REVIEW_TIMING, 0L);
        timeByMode.put(TimingMode.POST_SCORE_REVIEW_TIMING, 0L);
        timeByMode.put(TimingMode.COMMENT_REVIEW_TIMING, 0L);
    }

    /**
     * Decodes an XOR-obfuscated string literal.
     */
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] ^= keyFor(index);
        }
        return new String(chars).intern();
    }

    /**
     * Same position-based cycle of five keys as the decoder, for example character 6 uses case 1.
     */
    private static int keyFor(final int index) {
        switch (index % 5) {
            case 0:
                return 118;
            case 1:
                return 82;
            case 2:
                return 74;
            case 3:
                return 127;
            default:
                return 72;
        }
    }

    @Override
    public synchronized  void setTimingMode(final TimingMode newMode) {
        // Only the four seeded modes are accepted, so `timingMode` always names an existing
        // bucket.
        if (!timeByMode.containsKey(newMode)) {
            throw new IllegalStateException(STRINGS[2] + newMode);
        }

        timingMode = newMode;
    }

    @Override
    public synchronized void stop() {
        // Stopping when not running throws, and no pending elapsed time is added here.
        if (!running) {
            throw new IllegalArgumentException(STRINGS[9]);
        }

        running = false;
        endTime = System.currentTimeMillis();
    }

    @Override
    public synchronized void start(final long when) {
        // Negative times and a second start while running are both rejected.
        if (when < 0) {
            throw new IllegalArgumentException(
                    STRINGS[11] + when + STRINGS[0] + Thread.currentThread().getName());
        } else if (running) {
            throw new IllegalArgumentException(STRINGS[10]);
        }

        // A restart moves startTime forward but keeps firstStartTime from the first start.
        startTime = when;
        if (firstStartTime < 0) {
            firstStartTime = when;
        }
        running = true;
    }

    /** Returns when the entry was first started, -1 before. */
    public long getStartTime() {
        return firstStartTime;
    }

    /** Returns when the entry was last stopped, 0 before. */
    public long getEndTime() {
        return endTime;
    }

    @Override
    public synchronized long getTotalTime() {
        // Sums all four buckets, whichever mode is active.
        return sum(timeByMode.values());
    }

    @Override
    public synchronized long getTime(final TimingMode... modes) {
        long sum = 0;
        // With no modes given, the result is 0. For example, with section 3000 and pre-score
        // review 500, getTime(SECTION_TIMING, PRE_SCORE_REVIEW_TIMING) returns 3500.
        for (TimingMode mode : modes) {
            Long value = timeByMode.get(mode);
            if (value == null) {
                throw new IllegalStateException(STRINGS[12] + mode);
            }

            sum += value;
        }

        return sum;
    }


    private long sum(final Collection<Long> longs) {
        long sum = 0;
        for (Long aLong : longs) {
            sum += aLong;
        }

        return sum;
    }

    @Override
    public long getMaxTime() {
        return maxTime;
    }

    @Override
    public String getCurrentName() {
        // Returns null when there is no current object, instead of failing.
        return getCurrent() == null ? null : getCurrent().getName();
    }

    @Override
    public synchronized boolean isRunning() {
        return running;
    }

    @Override
    public void updateMaxTime(final long max) {
        if (max < 0) {
            throw new IllegalArgumentException(
                    STRINGS[8] + max + STRINGS[0] + Thread.currentThread().getName());
        }
        // Keeps the larger value, so with maxTime 5000, updateMaxTime(3000) leaves it at 5000.
        maxTime = Math.max(maxTime, max);
    }

    @Override
    public synchronized void setTimeForMode(final long elapsed) {
        if (elapsed < 0) {
            throw new IllegalArgumentException(STRINGS[1] + elapsed + STRINGS[0]
                    + Thread.currentThread().getName());
        }

        // Replaces the active mode's total rather than adding to it.
        timeByMode.put(timingMode, elapsed);
    }

    @Override
    public synchronized long updateElapsed(final long now) {
        if (now < 0) {
            throw new IllegalArgumentException(STRINGS[5] + now + STRINGS[0]
                    + Thread.currentThread().getName());
        }

        // When timing is not running, the method returns 0 and changes nothing.
        long newTime = 0;
        if (running) {
            // For example, with startTime 1000 and now 1600, 600 is added and startTime becomes
            // 1600. A later call with 1900 then adds 300.
            newTime = now - startTime;
            if (newTime < 0) {
                // A `now` earlier than the last start throws instead of subtracting time.
                throw new IllegalStateException(
                        STRINGS[6] + now + STRINGS[7] + startTime + STRINGS[4] + newTime
                                + STRINGS[3] + Thread.currentThread().getName());
            }
            // Reset the start time to avoid double counting
            startTime = now;

            Long current = timeByMode.get(timingMode);
            // The value read just before this line is never null, because timingMode always names
            // a seeded key.
            timeByMode.put(timingMode, current + newTime);
        }

        return newTime;
    }
}
