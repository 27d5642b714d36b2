package org.galteza.pdf2;

import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

/**
 * Draws one cell of a tiling pattern, or the part of it within some bounds, to an image.
 */
interface PatternRenderer {
    BufferedImage render(PDFStream pattern, ColorModel model, RenderingHints hints, Rectangle2D bounds, float scale, Paint paintColor);
}
