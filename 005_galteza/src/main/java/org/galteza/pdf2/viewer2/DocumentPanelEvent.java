package org.galteza.pdf2.viewer2;

import java.util.EventObject;

import org.galteza.pdf2.PDFPage;

/**
 * A change of a {@link DocumentPanel}; its type is one of the constants here.
 */
public class DocumentPanelEvent extends EventObject {

    public static final String LOADED = "loaded";
    public static final String PAGE_CHANGED = "pagechange";
    public static final String ZOOM_CHANGED = "zoomchange";
    public static final String REDRAWN = "redrawn";
    public static final String CLOSED = "closed";

    private final String type;
    private final PDFPage page;

    public DocumentPanelEvent(DocumentPanel source, String type, PDFPage page) {
        super(source);
        this.type = type;
        this.page = page;
    }

    public String getType() {
        return type;
    }

    public DocumentPanel getDocumentPanel() {
        return (DocumentPanel)getSource();
    }

    /** The page shown when the event happened */
    public PDFPage getPage() {
        return page;
    }

    public String toString() {
        return "[DocumentPanelEvent " + type + "]";
    }
}
