package com.dorlera.exam.driver.ui.swing.text;

import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

/**
 * TabSet for periodic tabs at a fixed interval.
 * 
 * @see TabStop
 */
public class IntervalicTabSet extends TabSet {
    private static final float MAX_POINTS = 1024f;
    private static final TabStop[] NO_TABS = new TabStop[0];

    private final int alignment;
    private final float interval;
    private final int leader;
    private final int tabCount;

    /**
     * Constructs a TabSet for periodic tabs at the specified interval.
     * 
     * @param interval  the spacing between each TabStop as a float.
     * @param alignment the alignment for the TabSet as an int.
     * @param leader    the leader for TabSet as an int.
     * @throws IllegalArgumentException if {@code interval < 0}, or if alignment or
     *                                  leader is not a valid TabStop value
     */
    public IntervalicTabSet(final float interval, final int alignment, final int leader) {
        // The superclass gets no stored tabs, since every tab is computed from interval.
        super(NO_TABS);
        if (interval < 0f) {
            throw new IllegalArgumentException("Negative: interval");
        }
        this.interval = interval;
        this.alignment = validateAlignment(alignment);
        this.leader = validateLeader(leader);
        // Tabs cover MAX_POINTS points: interval 36 gives round(28.44) = 28 tabs.
        this.tabCount = Math.round(MAX_POINTS / interval);
    }

    public float getInterval() {
        return interval;
    }

    public int getAlignment() {
        return alignment;
    }

    public int getLeader() {
        return leader;
    }

    /**
     * Returns the number of tabs in this tab set.
     * 
     * @return the number of tabs in this tab set.
     */
    public int getTabCount() {
        return tabCount;
    }

    /**
     * Returns the tab at the specified index, positioned at
     * {@code index * interval}.
     * 
     * @return the TabStop at index.
     * @see #getTabCount
     */
    public TabStop getTab(final int index) {
        return new TabStop(index * interval, alignment, leader);
    }

    /**
     * Returns the next multiple of interval strictly after location, even when location is already
     * on a stop. With interval 36, location 40 gives 72 and location 72 gives 108.
     */
    public TabStop getTabAfter(final float location) {
        final float difference = (location + interval) % interval;
        final float position = location + interval - difference;
        return new TabStop(position, alignment, leader);
    }

    /**
     * Returns -1 unless the position is an exact multiple of interval. With interval 36, a tab at
     * 72 gives index 2.
     */
    public int getTabIndex(final TabStop tab) {
        if (null == tab) {
            throw new NullPointerException("Null: tab");
        }
        final float position = tab.getPosition();
        if (position % interval != 0f) {
            return -1;
        }
        return Math.round(position / interval);
    }

    public int getTabIndexAfter(final float location) {
        return getTabIndex(getTabAfter(location));
    }

    public boolean equals(final Object o) {
        if (o instanceof IntervalicTabSet) {
            IntervalicTabSet its = (IntervalicTabSet) o;
            // Float.compareTo treats NaN as equal to itself and 0.0 as unequal to -0.0, which
            // matches floatToIntBits in hashCode. tabCount is left out because it derives from
            // interval.
            return Float.valueOf(this.getInterval()).compareTo(its.getInterval()) == 0
                    && this.getAlignment() == its.getAlignment() && this.getLeader() == its.getLeader();
        }
        return false;
    }

    /**
     * Returns a hash code value for this instance.
     * 
     * @return an {@code int} hash code value.
     */
    public int hashCode() {
        int result = 17;
        result = 31 * result + Float.floatToIntBits(getInterval());
        result = 31 * result + getAlignment();
        result = 31 * result + getLeader();
        return result;
    }

    /**
     * Only the five TabStop alignment constants pass. The value is returned so the constructor can
     * assign it inline.
     */
    private static int validateAlignment(final int alignment) {
        if (alignment != TabStop.ALIGN_BAR && alignment != TabStop.ALIGN_CENTER
                && alignment != TabStop.ALIGN_DECIMAL && alignment != TabStop.ALIGN_LEFT
                && alignment != TabStop.ALIGN_RIGHT) {
            throw new IllegalArgumentException("Invalid alignemnt: " + alignment);
        }
        return alignment;
    }

    /**
     * Only the six TabStop leader constants pass.
     */
    private static int validateLeader(int leader) {
        if (leader != TabStop.LEAD_DOTS && leader != TabStop.LEAD_THICKLINE
                && leader != TabStop.LEAD_EQUALS && leader != TabStop.LEAD_NONE
                && leader != TabStop.LEAD_HYPHENS && leader != TabStop.LEAD_UNDERLINE) {
            throw new IllegalArgumentException("Invalid leader: " + leader);
        }
        return leader;
    }
}
