/*
 * Renders a two-page PDF with "Hello" on the first page and a GoTo link to the second page, reads
 * it back and loads it into a DocumentPanel. The test paints the page panel into an image and
 * checks pixels, the bounds of the link's component and the page change. A listener collects event
 * types, and a factory registered before setPDF makes components for link annotations only.
 */
package org.galteza.pdf2.viewer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.galteza.pdf2.AnnotationLink;
import org.galteza.pdf2.PDF;
import org.galteza.pdf2.PDFAction;
import org.galteza.pdf2.PDFAnnotation;
import org.galteza.pdf2.PDFCanvas;
import org.galteza.pdf2.PDFPage;
import org.galteza.pdf2.PDFReader;
import org.junit.Test;

/** Job: show a page in a DocumentPanel and follow a link annotation to its target page. */
public class DocumentPanelTest {

    @Test
    public void showsAPageAndFollowsALink() throws Exception {
        PDF pdf = new PDF();
        PDFPage first = new PDFPage(300, 400), second = new PDFPage(300, 400);
        pdf.getPages().add(first);
        pdf.getPages().add(second);
        PDFCanvas c = new PDFCanvas(300, 400);
        c.drawText("Hello", 20, 200);
        first.drawCanvas(c, 0, 0, 300, 400);
        AnnotationLink link = new AnnotationLink();
        first.getAnnotations().add(link);
        link.setRectangle(50, 50, 150, 100);
        link.setAction(PDFAction.formGoTo(second));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        pdf.render(out);
        PDF read = new PDF(new PDFReader(new ByteArrayInputStream(out.toByteArray())));

        DocumentPanel panel = new DocumentPanel();
        final List<String> events = new ArrayList<String>();
        panel.addDocumentPanelListener(e -> events.add(e.getType()));
        panel.addAnnotationComponentFactory(new AnnotationComponentFactory("links") {
            public boolean matches(PDFAnnotation a) { return a instanceof AnnotationLink; }
            public String getAnnotationType() { return "Link"; }
        });
        panel.setPDF(read);
        assertEquals(1, panel.getPageNumber());

        PagePanel pp = panel.getPagePanel();
        pp.setSize(pp.getPreferredSize());
        BufferedImage img = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        pp.paint(img.getGraphics());
        // Point 150,100 lies outside the text and the link, so it must be white; 21,196 lies near
        // where "Hello" starts at 20,200.
        assertEquals("the page is white where nothing is drawn", 0xffffff, img.getRGB(150, 100) & 0xffffff);
        assertTrue("the stem of the H is dark", (img.getRGB(21, 196) & 0xff) < 64);

        JComponent[] comps = pp.getAnnotationComponents();
        assertEquals(1, comps.length);
        // The PDF rectangle 50,50 to 150,100 on a page 400 high becomes x 50, y 400 − 100 = 300,
        // width 100 and height 50, since the y axis is flipped for the component.
        assertEquals(new java.awt.Rectangle(50, 300, 100, 50), comps[0].getBounds());
        AnnotationLink found = (AnnotationLink)pp.getPage().getAnnotations().get(0);
        assertEquals("GoTo", found.getAction().getType());
        panel.setPage(found.getAction().getPage());
        assertEquals(2, panel.getPageNumber());
        // Loading gives LOADED, and moving from page 1 to page 2 gives PAGE_CHANGED, in that order
        // and no other events.
        assertEquals(java.util.Arrays.asList(DocumentPanelEvent.LOADED, DocumentPanelEvent.PAGE_CHANGED), events);
    }
}
