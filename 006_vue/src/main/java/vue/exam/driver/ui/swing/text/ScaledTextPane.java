/*
 * Shows HTML text scaled by a zoom factor, growing its preferred size by the same factor and
 * painting through a scaled Graphics copy.
 */
package vue.exam.driver.ui.swing.text;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JEditorPane;

/**
 * Shows HTML text drawn at a zoom factor.
 */
public class ScaledTextPane extends JEditorPane {

    private static final long serialVersionUID = 1L;

    private double zoomFactor = 1.0;

    /**
     * @param html the HTML text
     */
    public ScaledTextPane(final String html) {
        super("text/html", html);
    }

    public void setZoomFactor(final double zoomFactor) {
        this.zoomFactor = zoomFactor;
        // Revalidates so that containers ask for the new preferred size.
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        final Dimension size = super.getPreferredSize();
        // Rounds up so the scaled text fits: 101 wide at 1.5 is 151.5, reported as 152.
        return new Dimension((int) Math.ceil(size.width * zoomFactor), (int) Math.ceil(size.height * zoomFactor));
    }

    @Override
    protected void paintComponent(final Graphics g) {
        final Graphics2D g2 = (Graphics2D) g.create();
        g2.scale(zoomFactor, zoomFactor);
        super.paintComponent(g2);
        g2.dispose();
    }
}
