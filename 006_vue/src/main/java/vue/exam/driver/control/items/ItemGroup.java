package vue.exam.driver.control.items;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A response window of a video response item: a labelled group of frame ranges, each standing for a
 * response.
 */
public final class ItemGroup {

    private final String label;

    private final List<IntRange> ranges = new ArrayList<IntRange>();

    public ItemGroup(final String label) {
        this.label = label;
    }

    /**
     * Adds a range of frames.
     *
     * @param resultIdent the response that a frame of the range stands for
     * @param hint the text shown for the range
     */
    public void addFrameRange(final int startFrame, final int endFrame, final String resultIdent,
            final String hint) {
        ranges.add(new IntRange(this, startFrame, endFrame, resultIdent, hint));
    }

    /**
     * Returns the range holding the frame.
     *
     * @return the range, {@code null} if none holds it
     */
    public IntRange findRange(final int frame) {
        for (final IntRange range : ranges) {
            if (range.contains(frame)) {
                return range;
            }
        }
        return null;
    }

    /** Same as {@link #findRange(int)}. */
    public IntRange findItem(final int frame) {
        return findRange(frame);
    }

    public List<IntRange> getItems() {
        return Collections.unmodifiableList(ranges);
    }

    public String getLabel() {
        return label;
    }

    /** Same as {@link #getLabel()}. */
    public String getName() {
        return label;
    }

    /** Returns the responses of the window: the result idents of its ranges, in order. */
    public String getText() {
        final StringBuilder text = new StringBuilder();
        for (final IntRange range : ranges) {
            text.append(range.getLabel());
        }
        return text.toString();
    }
}
