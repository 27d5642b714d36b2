package com.dorlera.core.ui.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Swing helpers shared by all parts: scaling of fonts and images by zoom and by dots per inch.
 * Font sizes are in points; Java draws a point as one unit, a screen of d dots per inch as d/72.
 */
public final class UserInterfaceUtilities {

    public static final Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);

    private static final int POINTS_PER_INCH = 72;

    private UserInterfaceUtilities() {
    }

    public static void invokeLaterOnEDT(final Runnable task) {
        SwingUtilities.invokeLater(task);
    }

    /**
     * Scrolls the component's enclosing views so that all of it shows; null does nothing.
     */
    public static void scrollToComponent(final JComponent component) {
        if (component != null) {
            component.scrollRectToVisible(new Rectangle(0, 0, component.getWidth(), component.getHeight()));
        }
    }

    /**
     * Places the window in the middle of the parent, or of the screen when parent is null.
     */
    public static void centerComponent(final Component parent, final Window window) {
        window.setLocationRelativeTo(parent);
    }

    /**
     * The factor that makes the actual size fit inside the target size, keeping its proportions.
     */
    public static double getScaleFactor(final Dimension actual, final Dimension target) {
        return Math.min(target.getWidth() / actual.getWidth(), target.getHeight() / actual.getHeight());
    }

    /**
     * The size made smaller, keeping its proportions, until it fits inside the maximum; a size
     * that fits, or a null maximum, gives the size itself.
     */
    public static Dimension scaleToDimensions(final Dimension size, final Dimension maximum) {
        if (maximum == null || (size.width <= maximum.width && size.height <= maximum.height)) {
            return size;
        }
        final double factor = getScaleFactor(size, maximum);
        return new Dimension((int) (size.width * factor), (int) (size.height * factor));
    }

    public static Font scaleFont(final Font font, final double factor) {
        return font.deriveFont((float) (font.getSize2D() * factor));
    }

    /**
     * The icon scaled by the factor; a factor of 1 or a null icon gives the icon itself.
     */
    public static ImageIcon scaleImageIcon(final ImageIcon icon, final double factor) {
        if (icon == null || factor == 1.0) {
            return icon;
        }
        final int width = Math.max(1, (int) Math.round(icon.getIconWidth() * factor));
        final int height = Math.max(1, (int) Math.round(icon.getIconHeight() * factor));
        final ImageIcon scaled = new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
        scaled.setDescription(icon.getDescription());
        return scaled;
    }

    /**
     * The size in units of a font of that many points shown at that many dots per inch.
     */
    public static int getDPIAdjustedFontSize(final int points, final int dpi) {
        return Math.round(points * (float) dpi / POINTS_PER_INCH);
    }

    public static Font getDPIAdjustedFont(final Font font, final int dpi) {
        return font.deriveFont((float) getDPIAdjustedFontSize(font.getSize(), dpi));
    }

    /**
     * The icon, drawn for the default screen, scaled for the medium.
     */
    public static ImageIcon getDPIAdjustedImageIcon(final ImageIcon icon, final Media media) {
        return scaleImageIcon(icon, media.getDPI() / (double) Media.DEFAULT_SCREEN.getDPI());
    }
}
