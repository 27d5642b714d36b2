package vue.exam.driver.control.items;

/**
 * A response of a video response item: the frame the candidate stopped at, with the response and
 * window it falls in and when it was given.
 */
public final class ResponseSample {

    private final int frame;
    private final String label;
    private final String value;
    private final String groupLabel;
    private final long timeMs;

    public ResponseSample(final int frame, final long timeMs, final String value, final String label,
            final String groupLabel) {
        this.frame = frame;
        this.label = label;
        this.value = value;
        this.groupLabel = groupLabel;
        this.timeMs = timeMs;
    }

    public int getFrame() {
        return frame;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getGroupLabel() {
        return groupLabel;
    }

    public long getTimeMs() {
        return timeMs;
    }

    /** Same as {@link #getTimeMs()}. */
    public long getTimestamp() {
        return timeMs;
    }
}
