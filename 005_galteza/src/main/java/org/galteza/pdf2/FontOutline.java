package org.galteza.pdf2;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.fontbox.type1.Type1Font;

/**
 * A Type 1 font program, read by fontbox: its glyphs by number, in the order of its charstrings.
 */
class FontOutline {

    private final Type1Font font;
    private final List<String> names;

    FontOutline(byte[] pfb) throws IOException {
        font = Type1Font.createWithPFB(pfb);
        names = new ArrayList<String>(font.getCharStringsDict().keySet());
        names.remove(".notdef");
        names.add(0, ".notdef");
    }

    String getName() { return font.getName(); }

    int getGlyphCount() { return names.size(); }

    String getGlyphName(int i) { return names.get(i); }

    float getItalicAngle() { return font.getItalicAngle(); }

    AffineTransform getTransform() {
        List<Number> m = font.getFontMatrix();
        return new AffineTransform(m.get(0).doubleValue(), m.get(1).doubleValue(), m.get(2).doubleValue(), m.get(3).doubleValue(), m.get(4).doubleValue(), m.get(5).doubleValue());
    }

    Shape getGlyphShape(int i) {
        try {
            return font.getPath(names.get(i));
        } catch (IOException e) {
            throw PDFObject.wrapException(e);
        }
    }

    /** The glyph's bounds (x, y, width) and advance, in thousandths of an em: {x, y, advance, width, height} */
    float[] getGlyphMetrics(int i) {
        try {
            Rectangle2D b = font.getPath(names.get(i)).getBounds2D();
            return new float[] { (float)b.getX(), (float)b.getY(), font.getWidth(names.get(i)), (float)b.getWidth(), (float)b.getHeight() };
        } catch (IOException e) {
            throw PDFObject.wrapException(e);
        }
    }

    boolean hasUniformLineMetrics() {
        return true;
    }
}
