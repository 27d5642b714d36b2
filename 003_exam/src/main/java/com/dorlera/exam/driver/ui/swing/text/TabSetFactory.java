/*
 * Turns a text descriptor into a Swing TabSet, built either from evenly spaced stops (the interval
 * key) or from explicit stop positions (the tabset key). make parses the descriptor and rejects
 * unknown keys. It then requires exactly one of interval and tabset and hands off to
 * assembleIntervalicTabSet or assembleTabSet. Both paths share the optional alignment and leader
 * keys, whose names are resolved to TabStop constants through PROPS. Positions given in inches are
 * scaled by inchesToPoints, and invalid input found here raises IllegalArgumentException.
 */
package com.dorlera.exam.driver.ui.swing.text;

import com.dorlera.util.Validator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import vue.exam.driver.ui.swing.text.AttributeParser;

public class TabSetFactory {

    private TabSetFactory() {}

    /**
     * Builds the interval form from one non-negative interval plus at most one alignment and one
     * leader; an interval of 0.5 is passed on as 0.5 * 96 = 48.
     */
    private static TabSet assembleIntervalicTabSet(String interval,
                                                   String alignment,
                                                   String leader) {
        Validator.notEmpty(INTERVAL, interval);
        float intervalValue = getInterval(interval);
        // props[0] holds the alignment constant and props[1] the leader constant, in the order the
        // constructor below takes them.
        int[] props = getIntervalicOptionalProperties(alignment, leader);
        return new IntervalicTabSet(inchesToPoints(intervalValue),
                props[0], props[1]);
    }

    /**
     * Builds the explicit form: positions must be ascending, and stop i takes alignmentVals[i] and
     * leaderVals[i], so both arrays are sized to the number of positions.
     */
    private static TabSet assembleTabSet(String positions, String alignments, String leader) {
        Validator.notNull("positions", positions);

        List<Float> stopPositions = AttributeParser.parseFloats(positions);

        // Only a strict decrease is rejected, so equal neighbouring positions are kept as separate
        // stops.
        validateAscending(stopPositions);

        int[] alignmentVals = parseAlignments(alignments, stopPositions.size());
        int[] leaderVals = parseLeaders(leader, stopPositions.size());

        TabStop[] stops = new TabStop[stopPositions.size()];

        for (int i = 0; i < stops.length; i++) {
            stops[i] = new TabStop(inchesToPoints(stopPositions.get(i)),
                    alignmentVals[i],
                    leaderVals[i]);
        }

        return new TabSet(stops);
    }

    /**
     * Looks the name up in PROPS, the same map getLeader uses; an unknown name throws rather than
     * falling back to a default.
     */
    private static int getAlignment(String alignment) {
        Integer alignProp = PROPS.get(alignment);
        if (alignProp == null) {
            throw new IllegalArgumentException(String.format("Invalid aligment value [%s]", alignment));
        }

        return alignProp;
    }

    private static float getInterval(String interval) {
        Validator.notEmpty("inteval", interval);

        List<Float> intervals = AttributeParser.parseFloats(interval);

        // Zero values or several values are both rejected; the interval must be a single number.
        if (intervals.size() != 1) {
            throw new IllegalArgumentException("Required exactly one interval, found: " + interval);
        }

        float value = intervals.get(0);
        if (value < 0) {
            throw new IllegalArgumentException("Invalid negative tab interval: " + interval);
        }

        return value;
    }

    /**
     * Returns {alignment, leader}, each defaulting to 0, which equals TabStop.ALIGN_LEFT and
     * TabStop.LEAD_NONE; a key that is present must hold exactly one value.
     */
    private static int[] getIntervalicOptionalProperties(String alignment, String leader) {
        //  Default vals
        int[] props = new int[]{0, 0};

        if (alignment != null) {
            String[] values = AttributeParser.getValues(alignment);
            if (values.length != 1) {
                throw new IllegalArgumentException("requied exactly one alignment value, found: " + alignment);
            }
            props[0] = getAlignment(values[0]);
        }

        if (leader != null) {
            String[] values = AttributeParser.getValues(leader);
            if (values.length != 1) {
                throw new IllegalArgumentException("requied exactly one leader value, found: " + leader);
            }
            props[1] = getLeader(values[0]);
        }

        return props;
    }

    private static int getLeader(String leader) {
        Integer leaderProp = PROPS.get(leader);

        if (leaderProp == null) {
            throw new IllegalArgumentException(String.format("Invalid leader value [%s]", leader));
        }

        return leaderProp;
    }

    private static int[] initVals(int howMany, int val) {
        int[] vals = new int[howMany];
        for (int i = 0; i < howMany; i++) {
            vals[i] = val;
        }
        return vals;
    }

    /**
     * Multiplies by DPI, so 1.5 inches becomes 144.
     */
    private static float inchesToPoints(float inches) {
        return (inches * DPI);
    }

    /**
     * Alignment and leader are optional, but exactly one of interval and tabset is required: both
     * present throws as mutually exclusive, neither present throws as missing.
     */
    public static TabSet make(String descriptor) {
        Map<String, String> attributes = vue.exam.driver.ui.swing.text.AttributeParser.parseAttributes(descriptor);

        validateKeys(attributes.keySet());

        String interval = attributes.get(INTERVAL);
        String tabSet = attributes.get(TAB_SET);
        String alignment = attributes.get(ALIGNMENT);
        String leader = attributes.get(LEADER);

        if ((interval != null) && (tabSet != null)) {
            throw new IllegalArgumentException(String.format("The %s and %s keys are mutually exclusive", TAB_SET, INTERVAL));
        }

        if (interval != null) {
            return assembleIntervalicTabSet(interval, alignment, leader);
        } else if (tabSet != null) {
            return assembleTabSet(tabSet, alignment, leader);
        } else {
            throw new IllegalArgumentException("Missing required attribute: [" + TAB_SET + " | " + INTERVAL + "]");
        }
    }

    /**
     * Fails on the first key not in VALID_KEYS, so a misspelled key is reported instead of being
     * ignored.
     */
    private static void validateKeys(Set<String> keys) {
        for (String key : keys) {
            if (!VALID_KEYS.contains(key)) {
                throw new IllegalArgumentException(String.format("invalid key [%s] found; expected one of %s", key, VALID_KEYS));
            }
        }
    }

    /**
     * With no alignment attribute every tab is left aligned; otherwise names fill the first tabs
     * in order and the last given name repeats, so right and center over four tabs give RIGHT,
     * CENTER, CENTER, CENTER.
     */
    private static int[] parseAlignments(String alignments, int numTabs) {
        if (alignments == null) {
            return initVals(numTabs, TabStop.ALIGN_LEFT);
        }

        String[] vals = AttributeParser.getValues(alignments);
        if (vals.length > numTabs) {
            throw new IllegalArgumentException("More alignments have been specified than tabs");
        }

        int[] alignmentVals = new int[numTabs];
        for (int i = 0; i < vals.length; i++) {
            alignmentVals[i] = getAlignment(vals[i]);
        }

        //  Ensure that all tabs have an alignment even if not explicitly set
        for (int i = vals.length; i < alignmentVals.length; i++) {
            alignmentVals[i] = alignmentVals[i - 1];
        }

        return alignmentVals;
    }

    /**
     * Same scheme for leaders: absent means LEAD_NONE everywhere, and dots over three tabs gives
     * DOTS, DOTS, DOTS.
     */
    private static int[] parseLeaders(String leaders, int numTabs) {
        if (leaders == null) {
            return initVals(numTabs, TabStop.LEAD_NONE);
        }

        String[] vals = AttributeParser.getValues(leaders);
        if (vals.length > numTabs) {
            throw new IllegalArgumentException("More leaders have been specified than tabs");
        }

        int[] leaderVals = new int[numTabs];
        for (int i = 0; i < vals.length; i++) {
            leaderVals[i] = getLeader(vals[i]);
        }

        //  Ensure that all tabs have a leader even if not explicitly set
        for (int i = vals.length; i < leaderVals.length; i++) {
            leaderVals[i] = leaderVals[i - 1];
        }

        return leaderVals;
    }

    /**
     * Keeps the previous value while walking, so 1.0, 1.0, 2.0 passes and 2.0, 1.0 throws.
     */
    private static void validateAscending(List<Float> vals) {
        Validator.notEmpty("vals", vals);

        Float previous = null;

        for (Float val : vals) {
            if (previous == null) {
                previous = val;
            } else {
                if (val.compareTo(previous) < 0) {
                    throw new IllegalArgumentException("tab stops not in ascending order");
                }
                previous = val;
            }
        }
    }

    private static final String INTERVAL = "interval";
    private static final String TAB_SET = "tabset";
    private static final String ALIGNMENT = "alignment";
    private static final String LEADER = "leader";

    private static final Set<String> VALID_KEYS = new HashSet<>(Arrays.asList(INTERVAL, TAB_SET, ALIGNMENT, LEADER));

    /**
     * Factor used by inchesToPoints for every position and interval.
     */
    private static final float DPI = 96.0F;

    /**
     * One map serves both alignment and leader names.
     */
    private static final Map<String, Integer> PROPS = new HashMap<>(11);

    //  Maps alignment and leader names to the TabStop constants.
    static {
        PROPS.put("left", TabStop.ALIGN_LEFT);
        PROPS.put("center", TabStop.ALIGN_CENTER);
        PROPS.put("right", TabStop.ALIGN_RIGHT);
        PROPS.put("decimal", TabStop.ALIGN_DECIMAL);
        PROPS.put("bar", TabStop.ALIGN_BAR);

        PROPS.put("none", TabStop.LEAD_NONE);
        PROPS.put("dots", TabStop.LEAD_DOTS);
        PROPS.put("hyphens", TabStop.LEAD_HYPHENS);
        PROPS.put("underline", TabStop.LEAD_UNDERLINE);
        PROPS.put("thickline", TabStop.LEAD_THICKLINE);
        PROPS.put("equals", TabStop.LEAD_EQUALS);
    }
}
