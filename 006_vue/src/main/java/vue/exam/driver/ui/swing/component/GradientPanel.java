/*
 * Paints a panel's background as a gradient from its background color to that color darkened. The
 * gradient runs left to right or top to bottom, depending on its orientation.
 */
package vue.exam.driver.ui.swing.component;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * A panel whose background fades from its background color to a darker one.
 */
public class GradientPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The direction of the fade. */
    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    private Orientation orientation = Orientation.VERTICAL;

    public void setOrientation(final Orientation orientation) {
        this.orientation = orientation;
        repaint();
    }

    @Override
    protected void paintComponent(final Graphics g) {
        final Color start = getBackground();
        final Color end = start.darker();
        // Paints on a copy so the gradient paint is not left on the caller's Graphics; the copy is
        // disposed at the end.
        final Graphics2D g2 = (Graphics2D) g.create();
        g2.setPaint(orientation == Orientation.HORIZONTAL
            ? new GradientPaint(0, 0, start, getWidth(), 0, end)
            : new GradientPaint(0, 0, start, 0, getHeight(), end));
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.dispose();
    }
}
