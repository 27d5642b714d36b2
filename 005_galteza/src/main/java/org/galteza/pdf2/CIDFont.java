package org.galteza.pdf2;

/**
 * A composite (Type 0) font: its descendant CID font's widths, by CID, and the mappings from
 * Unicode to CIDs that the font's character collection uses.
 */
class CIDFont extends PDFFont {

    /** A mapping from Unicode to the CIDs of a font */
    abstract static class CIDMapping {
        final CIDFont font;
        final int id;

        CIDMapping(CIDFont font, int id) {
            this.font = font;
            this.id = id;
        }

        abstract int toCID(int unicode);

        abstract String getBaseName();
    }

    CIDFont(TypedDictionary dict) {
        super(dict);
    }

    public String getBaseName() {
        PdfName n = getName("BaseFont");
        return n == null ? "" : n.stringValue();
    }

    boolean isCIDFont() {
        return true;
    }

    private TypedDictionary descendant() {
        PDFArray d = getArray("DescendantFonts");
        return d == null ? null : d.getDictionary(0);
    }

    /** The width of a CID from the descendant's W array, or its default width DW */
    int getCIDWidth(int cid) {
        TypedDictionary d = descendant();
        if (d == null) return 1000;
        PDFArray w = d.getArray("W");
        for (int i = 0; w != null && i + 1 < w.size();) {
            int first = w.get(i).intValue();
            PDFObject next = w.get(i + 1);
            if (next instanceof PDFArray) {
                PDFArray list = (PDFArray)next;
                if (cid >= first && cid < first + list.size()) return list.get(cid - first).intValue();
                i += 2;
            } else {
                if (i + 2 >= w.size()) break;
                if (cid >= first && cid <= next.intValue()) return w.get(i + 2).intValue();
                i += 3;
            }
        }
        PDFNumber dw = d.getNumber("DW");
        return dw == null ? 1000 : dw.intValue();
    }
}
