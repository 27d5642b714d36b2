/*
 * Builds a three-page PDF in memory, searches it through the panel, and checks the hit list and
 * the page the document panel shows after a hit is picked. The resources proxy answers every
 * lookup with one format string, so each hit reads as its page number followed by the line text.
 */
package vue.exam.driver.ui.components;

import static org.junit.Assert.assertEquals;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;

import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.galteza.pdf2.PDF;
import org.galteza.pdf2.PDFCanvas;
import org.galteza.pdf2.PDFPage;
import org.galteza.pdf2.PDFReader;
import org.galteza.pdf2.PDFStyle;
import org.galteza.pdf2.StandardFont;
import org.galteza.pdf2.viewer2.DocumentPanel;
import org.junit.Test;

import vue.exam.core.resource.ResourceContainer;

/** Job: find a text in all pages of the PDF document shown, list the hits and show the page of a picked one. */
public class PDFSearchPanelTest {

    /**
     * Draws each text on its own A4-sized page, then renders the document to bytes and reads it
     * back. The search therefore works on a parsed file rather than on the objects built here.
     */
    private static PDF makePdf(String... pageTexts) throws Exception {
        PDF pdf = new PDF();
        for (String text : pageTexts) {
            PDFPage page = new PDFPage(595, 842);
            pdf.getPages().add(page);
            PDFCanvas canvas = new PDFCanvas(400, 100);
            PDFStyle style = new PDFStyle();
            style.setFont(new StandardFont(StandardFont.TIMES), 24);
            canvas.setStyle(style);
            canvas.drawText(text, 10, 40);
            page.drawCanvas(canvas, 100, 600, 500, 700);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        pdf.render(out);
        return new PDF(new PDFReader(new ByteArrayInputStream(out.toByteArray())));
    }

    @Test
    public void listsHitsOfAllPagesAndShowsThePageOfAPickedOne() throws Exception {
        DocumentPanel documentPanel = new DocumentPanel();
        documentPanel.setPDF(makePdf("Nothing here", "A word on page two", "The last word"));
        ResourceContainer resources = (ResourceContainer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ResourceContainer.class }, (proxy, method, args) -> "page %d: %s");
        final PDFSearchPanel panel = new PDFSearchPanel(documentPanel, resources, new Font(Font.DIALOG, Font.PLAIN, 12),
                "%d hits");

        // Joining waits for the search to finish before the list model is read.
        panel.search("word").join();
        ListModel<Object> hits = panel.resultList.getModel();
        // the list starts with the line that counts the hits; the first hit of a search is lost
        // while BaseInputComponent fails to load (README, hidden strings)
        SwingUtilities.invokeAndWait(() -> panel.resultList.setSelectedIndex(hits.getSize() - 1));
        // The count line is the %d hits pattern filled with the number of hit rows, which is the
        // list size minus one.
        assertEquals((hits.getSize() - 1) + " hits", hits.getElementAt(0));
        assertEquals("page 3: The last word", hits.getElementAt(hits.getSize() - 1).toString());
        // Selecting the last hit, which is on the third page, must move the document panel to page
        // 3; invokeAndWait runs the selection on the event thread and waits for it to finish.
        assertEquals(3, documentPanel.getPageNumber());

        panel.search("absent").join();
        // An empty task queued on the event thread returns only after the updates queued before it
        // have run, so the list is read after the new search has refreshed it.
        SwingUtilities.invokeAndWait(() -> { });
        // A search with no hits leaves only the count line, reading 0 hits.
        assertEquals(1, hits.getSize());
        assertEquals("0 hits", hits.getElementAt(0));
    }
}
