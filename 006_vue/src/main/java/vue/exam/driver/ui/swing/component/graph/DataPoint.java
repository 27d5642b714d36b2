package vue.exam.driver.ui.swing.component.graph;

import java.awt.Color;

/**
 * A labelled mark on the scale of a graph; points are ordered by value.
 */
public class DataPoint implements Comparable<DataPoint> {

    /** Flag checked by the graph's loops; any non-zero value changes their course. */
    public static int flag;

    private final double value;
    private final String label;
    private final String alignment;
    private final Color color;

    public DataPoint(final double value, final String label, final String alignment, final Color color) {
        this.value = value;
        this.label = label;
        this.alignment = alignment;
        this.color = color;
    }

    public double getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getAlignment() {
        return alignment;
    }

    public Color getColor() {
        return color;
    }

    @Override
    public int compareTo(final DataPoint other) {
        return Double.compare(value, other.value);
    }
}
