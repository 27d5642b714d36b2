package org.galteza.pdf2;

import java.util.ArrayList;
import java.util.List;

/**
 * A run of styled text, laid out in lines of a given width when drawn on a canvas.
 */
public class LayoutBox {

    private final float width;
    final List<Object[]> runs = new ArrayList<Object[]>();

    public LayoutBox(float width) {
        this.width = width;
    }

    /** Add text in a style; a link action may be given for it, or null */
    public void addText(String text, PDFStyle style, Object action) {
        runs.add(new Object[] { text, style, action });
    }

    public float getWidth() {
        return width;
    }

    /** The text of the box without its styles */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (Object[] r : runs) sb.append(r[0]);
        return sb.toString();
    }
}
