/*
 * Builds a Swing border from a border-line resource, choosing an empty, bevel, etched or line
 * border from its styles. applyZoomFactor stores a factor that every later getBorder call reads,
 * so set the factor before asking for the border. The factor scales only the insets of empty
 * borders and the thickness of line borders.
 */
package vue.exam.core.resource;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import vue.exam.core.resource.model.BorderLineResource;
import vue.exam.core.resource.model.BorderLineResource.LineStyle;
import vue.exam.core.resource.model.ColorResource;

/**
 * One line of a border resource, which makes a Swing border at a zoom factor.
 */
public final class BorderLine implements ZoomableBorder {

    private final BorderLineResource resource;

    private double zoomFactor = 1.0;

    BorderLine(final BorderLineResource resource) {
        this.resource = resource;
    }

    /**
     * Sets the zoom factor that scales the thickness and insets of the border.
     */
    @Override
    public void applyZoomFactor(final double factor) {
        zoomFactor = factor;
    }

    /**
     * Rounds half up after scaling. Size 3 at factor 1.5 is 4.5, which gives 5; size 3 at 0.25 is
     * 0.75, which gives 1.
     */
    private int zoomed(final int size) {
        return (int) Math.round(size * zoomFactor);
    }

    /**
     * Gives null when the resource has no colour at that index or the entry is null, so missing
     * colours reach BorderFactory as null.
     */
    private Color color(final int index) {
        final ColorResource[] colors = resource.getColors();
        return index < colors.length && colors[index] != null ? colors[index].getColor() : null;
    }

    /**
     * Returns the Swing border of the line.
     */
    @Override
    public javax.swing.border.Border getBorder() {
        final int[] insets = resource.getInsets();
        switch (resource.getBorderStyle()) {
            case EMPTY:
                // Insets are read as top, left, bottom, right, the order createEmptyBorder takes,
                // so the array must hold at least four entries.
                return BorderFactory.createEmptyBorder(zoomed(insets[0]), zoomed(insets[1]), zoomed(insets[2]),
                    zoomed(insets[3]));
            case BEVEL:
                final int type = resource.getLineStyle() == LineStyle.LOWERED ? BevelBorder.LOWERED : BevelBorder.RAISED;
                return BorderFactory.createBevelBorder(type, color(0), color(1), color(2), color(3));
            default:
                // In the default branch, a raised or lowered line style makes an etched border and
                // ignores colour, thickness and zoom.
                if (resource.getLineStyle() == LineStyle.RAISED || resource.getLineStyle() == LineStyle.LOWERED) {
                    return BorderFactory.createEtchedBorder(resource.getLineStyle() == LineStyle.RAISED
                        ? EtchedBorder.RAISED : EtchedBorder.LOWERED);
                }
                // Math.max keeps the line at least one pixel wide. For example, thickness 1 at
                // zoom 0.4 rounds to 0 and is raised to 1.
                return BorderFactory.createLineBorder(color(0), Math.max(1, zoomed(resource.getThickness())),
                    resource.isRounded());
        }
    }
}
