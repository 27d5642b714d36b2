/*
 * Stand-in for the borders of the Windows look and feel, which only the Windows
 * builds of Java ship: the dashed focus border that the swixml border converter uses.
 */
package com.sun.java.swing.plaf.windows;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.border.LineBorder;

public class WindowsBorders {

    /** A line border drawn with a dotted stroke. */
    public static class DashedBorder extends LineBorder {

        private static final long serialVersionUID = 1L;

        public DashedBorder(Color color, int thickness) {
            super(color, thickness);
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(getLineColor());
            g2.setStroke(new BasicStroke(thickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f,
                    new float[] {1f, 1f}, 0f));
            g2.drawRect(x, y, width - thickness, height - thickness);
            g2.dispose();
        }
    }
}
