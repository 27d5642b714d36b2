package org.galteza.pdf2;

import java.util.Iterator;
import java.util.Map;

/**
 * A simple font read from a document with its font program embedded.
 */
class EmbeddedFont2 extends PDFFont {

    private final FontProgram program;

    EmbeddedFont2(TypedDictionary dict, FontProgram program) {
        super(dict);
        this.program = program;
    }

    public String getBaseName() {
        PdfName n = getName("BaseFont");
        return n == null ? "" : n.stringValue();
    }

    /** The width from the font's Widths array, else from its program */
    int getCIDWidth(int code) {
        PDFArray w = getArray("Widths");
        PDFNumber first = getNumber("FirstChar");
        int i = code - (first == null ? 0 : first.intValue());
        if (w != null && i >= 0 && i < w.size()) return w.get(i).intValue();
        return program == null ? 0 : program.getWidth(code);
    }

    FontProgram getFontProgram() {
        return program;
    }

    FontProgram getParser() {
        return program;
    }

    String mergeWidths(PDFFont other, Map widths) {
        return mergeWidths(this, other, widths);
    }

    /**
     * Write merged widths, by code, into a font's Widths array, checking the other font agrees on
     * the codes both use; null if they do, else the first code they differ on.
     */
    static String mergeWidths(PDFFont font, PDFFont other, Map widths) {
        int first = Integer.MAX_VALUE, last = -1;
        for (Iterator i = widths.keySet().iterator(); i.hasNext();) {
            int c = ((Integer)i.next()).intValue();
            if (other.getWidth(c) != 0 && font.getWidth(c) != 0 && other.getWidth(c) != font.getWidth(c)) return "width[" + c + "]";
            first = Math.min(first, c);
            last = Math.max(last, c);
        }
        if (last < 0) return null;
        PDFArray w = new PDFArray(last - first + 1);
        for (int c = first; c <= last; c++) {
            Object v = widths.get(Integer.valueOf(c));
            w.add(PDFNumber.valueOf(v == null ? 0 : ((Integer)v).intValue()));
        }
        font.put("FirstChar", PDFNumber.valueOf(first));
        font.put("LastChar", PDFNumber.valueOf(last));
        font.put("Widths", w);
        return null;
    }
}
