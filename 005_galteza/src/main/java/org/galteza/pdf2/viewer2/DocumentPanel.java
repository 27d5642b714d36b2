package org.galteza.pdf2.viewer2;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.galteza.pdf2.PDF;
import org.galteza.pdf2.PDFAnnotation;
import org.galteza.pdf2.PDFPage;
import org.galteza.pdf2.PDFParser;

/**
 * A Swing panel that shows a document one page at a time, in a scroll pane, at a zoom. It
 * tells its {@link DocumentPanelListener}s what changes.
 */
public class DocumentPanel extends JPanel {

    private final PagePanel pagePanel;
    private final JScrollPane scrollPane;
    private final List<DocumentPanelListener> listeners = new ArrayList<DocumentPanelListener>();
    private final List<AnnotationComponentFactory> factories = new ArrayList<AnnotationComponentFactory>();
    private PDF pdf;
    private PDFParser parser;
    private float zoom = 1;

    public DocumentPanel() {
        super(new BorderLayout());
        pagePanel = new PagePanel(this);
        scrollPane = new JScrollPane(pagePanel);
        add(scrollPane, BorderLayout.CENTER);
    }

    /** Show a document, from its first page; null closes the one shown */
    public void setPDF(PDF pdf) {
        this.pdf = pdf;
        parser = pdf == null ? null : new PDFParser(pdf);
        pagePanel.setPage(pdf == null || pdf.getNumberOfPages() == 0 ? null : pdf.getPage(0));
        fire(pdf == null ? DocumentPanelEvent.CLOSED : DocumentPanelEvent.LOADED);
    }

    public PDF getPDF() {
        return pdf;
    }

    PDFParser getParser() {
        return parser;
    }

    /** Read the document again after it has been changed, and redraw it */
    public void refresh() {
        if (pdf == null) return;
        parser = new PDFParser(pdf);
        pagePanel.setPage(pagePanel.getPage());
        fire(DocumentPanelEvent.REDRAWN);
    }

    public PagePanel getPagePanel() {
        return pagePanel;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /** Show a page of the document */
    public void setPage(PDFPage page) {
        if (page == null || page == pagePanel.getPage()) return;
        pagePanel.setPage(page);
        scrollPane.getViewport().setViewPosition(new java.awt.Point(0, 0));
        fire(DocumentPanelEvent.PAGE_CHANGED);
    }

    public PDFPage getPage() {
        return pagePanel.getPage();
    }

    /** The number of the page shown, counting from 1, or 0 if none is */
    public int getPageNumber() {
        return getPage() == null ? 0 : getPage().getPageNumber();
    }

    public void setPageNumber(int n) {
        if (pdf != null && n >= 1 && n <= pdf.getNumberOfPages()) setPage(pdf.getPage(n - 1));
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        if (zoom <= 0 || zoom == this.zoom) return;
        this.zoom = zoom;
        pagePanel.setPage(pagePanel.getPage());
        fire(DocumentPanelEvent.ZOOM_CHANGED);
    }

    public void addAnnotationComponentFactory(AnnotationComponentFactory factory) {
        factories.add(factory);
    }

    public void removeAnnotationComponentFactory(AnnotationComponentFactory factory) {
        factories.remove(factory);
    }

    /** The factory that makes an annotation's component, or null if none handles it */
    public AnnotationComponentFactory getAnnotationComponentFactory(PDFAnnotation annotation) {
        for (AnnotationComponentFactory f : factories) {
            if (f.matches(annotation)) return f;
        }
        return null;
    }

    public synchronized void addDocumentPanelListener(DocumentPanelListener l) {
        listeners.add(l);
    }

    public synchronized void removeDocumentPanelListener(DocumentPanelListener l) {
        listeners.remove(l);
    }

    private void fire(String type) {
        DocumentPanelEvent e = new DocumentPanelEvent(this, type, getPage());
        List<DocumentPanelListener> copy;
        synchronized (this) {
            copy = new ArrayList<DocumentPanelListener>(listeners);
        }
        for (DocumentPanelListener l : copy) l.documentUpdated(e);
    }
}
