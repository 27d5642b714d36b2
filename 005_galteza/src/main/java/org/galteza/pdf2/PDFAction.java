package org.galteza.pdf2;

/**
 * An action: go to a page, run JavaScript, and so on, as its "S" entry says.
 */
public class PDFAction extends TypedDictionary {

    private PDF pdf;

    PDFAction(TypedDictionary dict) {
        super(dict, "Action");
    }

    PDFAction(String type) {
        super("Action");
        put("S", PdfName.valueOf(type));
    }

    static PDFAction getInstance(TypedDictionary dict) {
        return getInstance(dict, null);
    }

    static PDFAction getInstance(TypedDictionary dict, PDF pdf) {
        PDFAction a = dict instanceof PDFAction ? (PDFAction)dict : new PDFAction(dict);
        if (pdf != null) a.pdf = pdf;
        return a;
    }

    /** An action that goes to a page, showing it whole */
    public static PDFAction formGoTo(PDFPage page) {
        PDFAction a = new PDFAction("GoTo");
        PDFArray d = new PDFArray();
        d.add(page);
        d.add(PdfName.valueOf("Fit"));
        a.put("D", d);
        a.pdf = page.getPDF();
        return a;
    }

    /** An action that runs a script */
    public static PDFAction formJavaScript(String script) {
        if (script == null) return null;
        PDFAction a = new PDFAction("JavaScript");
        a.put("JS", new PdfString(script, TextEncoding.UCS));
        return a;
    }

    void setPDF(PDF pdf) {
        this.pdf = pdf;
    }

    /** The kind of action, e.g. "GoTo" or "URI" */
    public String getType() {
        String s = getNameValue("S");
        return s == null ? "" : s;
    }

    /**
     * The page a GoTo action goes to, or null. The destination may be given directly, or by a
     * name in the document's Dests dictionary or name tree.
     */
    public PDFPage getPage() {
        PDFObject d = get("D");
        if ((d instanceof PdfName || d instanceof PdfString) && pdf != null) {
            String name = d instanceof PdfName ? ((PdfName)d).stringValue() : ((PdfString)d).getText();
            TypedDictionary cat = pdf.getDictionary("Root");
            d = null;
            if (cat.getDictionary("Dests") != null) d = cat.getDictionary("Dests").get(name);
            TypedDictionary names = cat.getDictionary("Names");
            if (d == null && names != null && names.getDictionary("Dests") != null) {
                d = new NameTree(names.getDictionary("Dests")).get(name);
            }
            if (d instanceof TypedDictionary) d = ((TypedDictionary)d).get("D");
        }
        if (d instanceof PDFArray && ((PDFArray)d).size() > 0) {
            PDFObject p = ((PDFArray)d).get(0);
            if (p instanceof PDFPage) return (PDFPage)p;
            if (p instanceof PDFNumber && pdf != null) {
                int i = p.intValue();
                return i >= 0 && i < pdf.getNumberOfPages() ? pdf.getPage(i) : null;
            }
        }
        return null;
    }

    /** The JavaScript of a JavaScript action */
    String getJavaScript() {
        PDFObject js = get("JS");
        if (js instanceof PdfString) return ((PdfString)js).getText();
        if (js instanceof PDFStream) {
            try {
                return new String(((PDFStream)js).getDecodedData(), "ISO-8859-1");
            } catch (java.io.IOException e) {
                throw wrapException(e);
            }
        }
        return null;
    }

    /** The action run after this one, or null */
    PDFAction getNext() {
        PDFObject n = get("Next");
        if (n instanceof PDFArray && ((PDFArray)n).size() > 0) n = ((PDFArray)n).get(0);
        return n instanceof TypedDictionary ? getInstance((TypedDictionary)n, pdf) : null;
    }

    /** Record in a profile what the action uses */
    void updateProfile(OutputProfile profile) {
        profile.set(OutputProfile.Feature.Actions);
    }
}
