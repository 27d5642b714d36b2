package org.galteza.pdf2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.fontbox.afm.CharMetric;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.font.encoding.Encoding;
import org.apache.pdfbox.pdmodel.font.encoding.GlyphList;
import org.apache.pdfbox.pdmodel.font.encoding.StandardEncoding;
import org.apache.pdfbox.pdmodel.font.encoding.SymbolEncoding;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;
import org.apache.pdfbox.pdmodel.font.encoding.ZapfDingbatsEncoding;

/**
 * The standard encodings (code to glyph name), the glyph sets of the standard fonts in the order
 * their metrics are stored, and the glyph name to Unicode lists. The tables are taken from the
 * font metrics and encodings that PDFBox ships.
 */
final class StandardEncodings {

    static final String[] standardEncoding = vector(StandardEncoding.INSTANCE);
    static final String[] winAnsiEncoding = vector(WinAnsiEncoding.INSTANCE);
    static { winAnsiEncoding[160] = "space"; winAnsiEncoding[173] = "hyphen"; } // nbspace and sfthyphen, as the standard fonts name them
    static final String[] symbolEncoding = vector(SymbolEncoding.INSTANCE);
    static final String[] zapfDingbatsEncoding = vector(ZapfDingbatsEncoding.INSTANCE);

    static final String[] latinGlyphNames = glyphNames("Helvetica");
    static final String[] symbolGlyphNames = glyphNames("Symbol");
    static final String[] zapfDingbatsGlyphNames = glyphNames("ZapfDingbats");

    static final Map glyphToUnicode = unicode(GlyphList.getAdobeGlyphList(), latinGlyphNames, symbolGlyphNames);
    static final Map zapfDingbatsToUnicode = unicode(GlyphList.getZapfDingbats(), zapfDingbatsGlyphNames);

    private StandardEncodings() { }

    private static String[] vector(Encoding e) {
        String[] v = new String[256];
        for (Map.Entry<Integer,String> en : e.getCodeToNameMap().entrySet()) {
            if (en.getKey() >= 0 && en.getKey() < 256 && !".notdef".equals(en.getValue())) v[en.getKey()] = en.getValue();
        }
        return v;
    }

    private static String[] glyphNames(String font) {
        // glyph 0 is kept for "no glyph", as the encodings use 0 for codes with none
        List<CharMetric> metrics = Standard14Fonts.getAFM(font).getCharMetrics();
        String[] names = new String[metrics.size() + 1];
        for (int i = 1; i < names.length; i++) names[i] = metrics.get(i - 1).getName();
        return names;
    }

    private static Map unicode(GlyphList list, String[]... sets) {
        Map<String,String> m = new HashMap<String,String>();
        for (String[] set : sets) {
            for (String g : set) {
                if (g == null) continue;
                String u = list.toUnicode(g);
                if (u != null) m.put(g, u);
            }
        }
        return m;
    }
}
