package org.galteza.pdf2;

/**
 * An entry of a document's outline, which runs an action when chosen.
 */
public class PDFBookmark extends TypedDictionary {

    PDFBookmark(TypedDictionary dict) {
        super(dict, null);
    }

    public String getName() {
        PdfString t = getString("Title");
        return t == null ? null : t.getText();
    }

    /** The action of the bookmark: its "A" entry, or a GoTo action for its "Dest" entry */
    public PDFAction getAction() {
        TypedDictionary a = getDictionary("A");
        if (a != null) return PDFAction.getInstance(a);
        if (!containsKey("Dest")) return null;
        PDFAction g = new PDFAction("GoTo");
        g.put("D", getEntry("Dest"));
        return g;
    }
}
