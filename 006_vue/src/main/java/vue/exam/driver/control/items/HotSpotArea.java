package vue.exam.driver.control.items;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;

/**
 * A named region of a hot-spot item. The screens read it under the short names {@link #a()},
 * {@link #b()} and {@link #c()} too.
 */
public final class HotSpotArea {

    /** Control flag; it stays false. */
    public static boolean verbose;

    private final String id;

    private final Polygon shape = new Polygon();

    public HotSpotArea(final String id, final Point[] points) {
        this.id = id;
        if (points != null) {
            for (final Point point : points) {
                shape.addPoint(point.x, point.y);
            }
        }
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the label drawn on the region: its name.
     */
    public String getLabel() {
        return id;
    }

    public Shape getShape() {
        return shape;
    }

    /** Same as {@link #getId()}. */
    public String a() {
        return id;
    }

    /** Same as {@link #getShape()}. */
    /**
     * Returns whether the area holds a point.
     */
    public boolean a(final Point point) {
        return shape.contains(point);
    }

    public Shape b() {
        return shape;
    }

    /**
     * Checks whether the region encloses no area (fewer than three points).
     */
    public boolean c() {
        return shape.npoints < 3;
    }
}
