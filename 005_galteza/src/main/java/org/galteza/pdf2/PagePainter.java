package org.galteza.pdf2;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Draws a page, or part of it, on a Graphics2D.
 */
public class PagePainter {

    private final PDFParser parser;
    private final PDFPage page;

    PagePainter(PDFParser parser, PDFPage page) {
        this.parser = parser;
        this.page = page;
    }

    /**
     * Draw the part of the page from (x1,y1) to (x2,y2), in points from the bottom-left of the
     * page's visible area, with its top-left at the origin of the Graphics2D, at a resolution
     * in dots per inch.
     */
    public void drawSubImage(Graphics2D g, float x1, float y1, float x2, float y2, float dpi) {
        int index = page.getPageNumber() - 1;
        if (index < 0) throw new IllegalStateException("Page is not in the parser's document");
        float scale = dpi / 72f;
        AffineTransform saved = g.getTransform();
        try {
            g.scale(scale, scale);
            g.translate(-x1, -(page.getHeight() - y2));
            g.clipRect(Math.round(x1), Math.round(page.getHeight() - y2), Math.round(x2 - x1), Math.round(y2 - y1));
            g.setBackground(java.awt.Color.white);
            parser.getRenderer().renderPageToGraphics(index, g, 1);
        } catch (IOException e) {
            throw PDFObject.wrapException(e);
        } finally {
            g.setTransform(saved);
        }
    }

    /** The whole page as an image at a resolution in dots per inch */
    public BufferedImage getImage(float dpi) {
        float scale = dpi / 72f;
        BufferedImage img = new BufferedImage(Math.max(1, Math.round(page.getWidth() * scale)), Math.max(1, Math.round(page.getHeight() * scale)), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.white);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        drawSubImage(g, 0, 0, page.getWidth(), page.getHeight(), dpi);
        g.dispose();
        return img;
    }
}
