package org.galteza.pdf2.viewer2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.galteza.pdf2.PDFAnnotation;
import org.galteza.pdf2.PDFPage;

/**
 * Shows one page of a {@link DocumentPanel}'s document at the panel's zoom, with a component
 * over each annotation that one of the panel's factories handles.
 */
public class PagePanel extends JPanel {

    private final DocumentPanel documentPanel;
    private PDFPage page;

    public PagePanel(DocumentPanel documentPanel) {
        super(null);
        this.documentPanel = documentPanel;
        setBackground(Color.white);
    }

    public DocumentPanel getDocumentPanel() {
        return documentPanel;
    }

    public PDFPage getPage() {
        return page;
    }

    /** Show a page, making the components of its annotations */
    public void setPage(PDFPage page) {
        this.page = page;
        removeAll();
        if (page != null) {
            List annotations = page.getAnnotations();
            for (int i = 0; i < annotations.size(); i++) {
                PDFAnnotation a = (PDFAnnotation)annotations.get(i);
                AnnotationComponentFactory f = documentPanel.getAnnotationComponentFactory(a);
                if (f != null) add(f.createComponent(this, a));
            }
        }
        revalidate();
        repaint();
    }

    /** The components standing for the page's annotations */
    public JComponent[] getAnnotationComponents() {
        JComponent[] c = new JComponent[getComponentCount()];
        for (int i = 0; i < c.length; i++) c[i] = (JComponent)getComponent(i);
        return c;
    }

    public float getZoom() {
        return documentPanel.getZoom();
    }

    public Dimension getPreferredSize() {
        if (page == null) return new Dimension(0, 0);
        return new Dimension(Math.round(page.getWidth() * getZoom()), Math.round(page.getHeight() * getZoom()));
    }

    /** Where an annotation's rectangle lies on this panel, in pixels, or null */
    public Rectangle getAnnotationBounds(PDFAnnotation annotation) {
        float[] r = annotation.getRectangle();
        if (r == null || page == null) return null;
        float z = getZoom();
        return new Rectangle(Math.round(r[0] * z), Math.round((page.getHeight() - r[3]) * z), Math.round((r[2] - r[0]) * z), Math.round((r[3] - r[1]) * z));
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (page == null || documentPanel.getParser() == null) return;
        Graphics2D g2 = (Graphics2D)g.create();
        try {
            documentPanel.getParser().getPagePainter(page).drawSubImage(g2, 0, 0, page.getWidth(), page.getHeight(), 72 * getZoom());
        } finally {
            g2.dispose();
        }
    }
}
