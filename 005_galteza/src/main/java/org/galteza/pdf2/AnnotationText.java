package org.galteza.pdf2;

import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * A note on a page, whose text may be rich text (XHTML).
 */
public class AnnotationText extends PDFAnnotation {

    AnnotationText(TypedDictionary dict) {
        super(dict);
    }

    public AnnotationText() {
        super("Text");
    }

    public void setContents(String text) {
        put("Contents", new PdfString(text, TextEncoding.UCS));
    }

    /** The plain text of the note: its Contents, or the text of its rich text */
    public String getContents() {
        PdfString s = getString("Contents");
        if (s != null) return s.getText();
        PdfString rc = getString("RC");
        return rc == null ? null : parseRichText(rc.getText(), null, null);
    }

    /**
     * Read rich text, filling a layout box with its styled runs and returning the plain text.
     */
    static String parseRichText(String xhtml, LayoutBox box, PDFStyle base) {
        StringBuffer plain = new StringBuffer();
        PDFStyle[] last = { base != null ? base : new PDFStyle() };
        try {
            SAXParserFactory f = SAXParserFactory.newInstance();
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            f.setFeature("http://xml.org/sax/features/external-general-entities", false);
            f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            f.newSAXParser().parse(new InputSource(new StringReader(xhtml)), new AnnotationTextHandler(last, box, plain));
        } catch (Exception e) {
            throw wrapException(e);
        }
        return plain.toString();
    }

    /** A standard font for a CSS font family, or null */
    static PDFFont findFont(String family) {
        String f = family.replace("'", "").replace("\"", "").trim();
        if (f.equalsIgnoreCase("serif") || f.startsWith("Times")) return new StandardFont(StandardFont.TIMES);
        if (f.equalsIgnoreCase("monospace") || f.startsWith("Courier")) return new StandardFont(StandardFont.COURIER);
        if (f.equalsIgnoreCase("sans-serif")) return new StandardFont(StandardFont.HELVETICA);
        return StandardFont.fromName(f.replace(" ", ""));
    }
}
