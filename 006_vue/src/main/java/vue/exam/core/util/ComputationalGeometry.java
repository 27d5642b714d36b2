package vue.exam.core.util;

import java.awt.Point;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Geometry helpers for the regions of hot-spot items.
 */
public final class ComputationalGeometry {

    private ComputationalGeometry() {
    }

    /**
     * Returns a point inside a polygon: the middle of the first span that the horizontal line
     * through the middle of its bounds has inside it.
     *
     * @throws IllegalArgumentException if the polygon encloses no area
     */
    public static Point interiorPoint(final Polygon polygon) {
        final double y = polygon.getBounds2D().getCenterY();
        final List<Double> crossings = new ArrayList<Double>();
        for (int i = 0; i < polygon.npoints; i++) {
            final int j = (i + 1) % polygon.npoints;
            final double y1 = polygon.ypoints[i];
            final double y2 = polygon.ypoints[j];
            if ((y1 <= y && y < y2) || (y2 <= y && y < y1)) {
                final double x1 = polygon.xpoints[i];
                final double x2 = polygon.xpoints[j];
                crossings.add(x1 + (y - y1) * (x2 - x1) / (y2 - y1));
            }
        }
        if (crossings.size() < 2) {
            throw new IllegalArgumentException("The polygon encloses no area");
        }
        Collections.sort(crossings);
        return new Point((int) Math.round((crossings.get(0) + crossings.get(1)) / 2), (int) Math.round(y));
    }
}
