/*
 * Paints an image at the top left of the panel, either at its own size or scaled down or up to fit
 * the panel, keeping its proportions. The setters revalidate because the preferred size depends on
 * both fields, and repaint to show the change.
 */
package com.dorlera.core.ui.component.image;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Shows an image, either at its actual size or fitted into the panel.
 */
public class ImageViewPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** How the image is sized. */
    public enum FitOption {
        FIT_WINDOW, ACTUAL_SIZE;

        /**
         * Returns the name under which the option's label is found.
         *
         * @return the name
         */
        public String getFitOptionName() {
            return name();
        }
    }

    private Image image;
    private FitOption fitOption = FitOption.FIT_WINDOW;

    public void setImage(final Image image) {
        this.image = image;
        revalidate();
        repaint();
    }

    public void setFitOption(final FitOption fitOption) {
        this.fitOption = fitOption;
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        // Fit mode and no image both leave the preferred size to the superclass, so layout decides
        // the size; actual size asks for the image's own size.
        if (image == null || fitOption == FitOption.FIT_WINDOW) {
            return super.getPreferredSize();
        }
        return new Dimension(image.getWidth(this), image.getHeight(this));
    }

    @Override
    protected void paintComponent(final Graphics g) {
        super.paintComponent(g);
        if (image == null) {
            return;
        }
        if (fitOption == FitOption.ACTUAL_SIZE) {
            g.drawImage(image, 0, 0, this);
            return;
        }
        // Taking the smaller ratio keeps the whole image visible. For example, a 200 by 100 panel
        // and a 400 by 100 image give min(0.5, 1.0) = 0.5, drawn 200 by 50.
        final double scale = Math.min(getWidth() / (double) image.getWidth(this),
            getHeight() / (double) image.getHeight(this));
        g.drawImage(image, 0, 0, (int) (image.getWidth(this) * scale), (int) (image.getHeight(this) * scale), this);
    }
}
