/*
 * Tests PDF writing by round trip: each of the first three tests builds a document in memory,
 * renders it into a byte array, reads those bytes back through PDFReader and checks pages,
 * extracted text, annotations and form fields. The last test runs a Redactor on a document that is
 * never rendered. Text goes in through a PDFCanvas whose style is set before drawText, and the
 * canvas is then placed on a page with drawCanvas.
 */
package org.galteza.pdf2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;

/** Job: write a one-page PDF with text drawn on a canvas, an annotation and a form field, and read it back. */
public class WriteTest {

    @Test
    public void writesCanvasTextAnnotationAndFieldAndReadsThemBack() throws Exception {
        PDF pdf = new PDF();
        PDFPage page = new PDFPage(595, 842);
        pdf.getPages().add(page);
        PDFCanvas canvas = new PDFCanvas(400, 100);
        PDFStyle style = new PDFStyle();
        style.setFont(new StandardFont(StandardFont.TIMESBOLD), 24);
        style.setFillColor(Color.blue);
        canvas.setStyle(style);
        canvas.drawText("Hello from a canvas", 10, 40);
        page.drawCanvas(canvas, 100, 600, 500, 700);

        AnnotationMarkup highlight = new AnnotationMarkup("Highlight");
        page.getAnnotations().add(highlight);
        highlight.setRectangle(100, 620, 300, 650);
        highlight.rebuild();

        // The checkbox is made with the page and the box from 100,500 to 120,520, so the read page
        // is expected to hold its widget after the highlight.
        FormCheckbox box = new FormCheckbox(page, 100, 500, 120, 520);
        pdf.getForm().addElement("agree", box);
        box.setValue("Yes");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        pdf.render(out);

        // Reading starts from the rendered bytes alone, so every check below tests what reached
        // the file, not the objects built above.
        PDF read = new PDF(new PDFReader(new ByteArrayInputStream(out.toByteArray())));
        assertEquals(1, read.getNumberOfPages());
        PDFPage p = read.getPage(0);
        assertEquals(595, p.getWidth());
        assertTrue(new PageExtractor(p).getTextUnordered().contains("Hello from a canvas"));

        List annots = p.getAnnotations();
        // The two annotations are expected in the order they were added: the highlight, then the
        // checkbox's widget with state Yes.
        assertEquals(2, annots.size());
        AnnotationMarkup h = (AnnotationMarkup)annots.get(0);
        assertEquals("Highlight", h.getType());
        // Index 1 holds the second value given to setRectangle, 620; the 0.01 tolerance allows for
        // floating point on the way through the file.
        assertEquals(620, h.getRectangle()[1], 0.01);
        WidgetAnnotation w = (WidgetAnnotation)annots.get(1);
        assertEquals("Yes", w.getState());

        FormElement field = read.getForm().getElement("agree");
        assertTrue(field instanceof FormCheckbox);
        assertEquals("Yes", field.getValue());
        assertTrue(((FormCheckbox)field).getOptions().containsKey("Yes"));
    }

    @Test
    public void writesWinAnsiTextInTheDefaultFont() throws Exception {
        PDF pdf = new PDF();
        PDFPage page = new PDFPage(300, 100);
        pdf.getPages().add(page);
        PDFCanvas canvas = new PDFCanvas(300, 100);
        canvas.setStyle(new PDFStyle());
        // Accented Latin letters are drawn with a default PDFStyle, whose font is not set here,
        // and the extracted text must give them back unchanged.
        canvas.drawText("Caf\u00e9 \u00e0 No\u00ebl", 10, 40);
        page.drawCanvas(canvas, 0, 0, 300, 100);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        pdf.render(out);
        PDF read = new PDF(new PDFReader(new ByteArrayInputStream(out.toByteArray())));
        assertTrue(new PageExtractor(read.getPage(0)).getTextUnordered().contains("Caf\u00e9 \u00e0 No\u00ebl"));
    }

    @Test
    public void writesQuotesInAStandardEncodedFontAfterTheDefaultFont() throws Exception {
        PDF pdf = new PDF();
        PDFPage page = new PDFPage(300, 100);
        pdf.getPages().add(page);
        PDFCanvas canvas = new PDFCanvas(300, 100);
        canvas.setStyle(new PDFStyle());
        canvas.drawText("Default font", 10, 70);
        PDFStyle style = new PDFStyle();
        style.setFont(new StandardFont(StandardFont.HELVETICA), 12);
        canvas.setStyle(style);
        // Typographic single quotes are drawn in Helvetica after a line in the default font, so
        // the page uses two fonts; only the quoted line is checked.
        canvas.drawText("It\u2019s \u2018here\u2019", 10, 40);
        page.drawCanvas(canvas, 0, 0, 300, 100);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        pdf.render(out);
        PDF read = new PDF(new PDFReader(new ByteArrayInputStream(out.toByteArray())));
        assertTrue(new PageExtractor(read.getPage(0)).getTextUnordered().contains("It\u2019s \u2018here\u2019"));
    }

    @Test
    public void redactsOnEachPageOnlyTheAreasGivenForIt() throws Exception {
        PDF pdf = new PDF();
        PDFPage first = new PDFPage(300, 400), second = new PDFPage(300, 400);
        pdf.getPages().add(first);
        pdf.getPages().add(second);
        AnnotationLink link = new AnnotationLink();
        second.getAnnotations().add(link);
        link.setRectangle(200, 300, 250, 350);
        Area header = new Area(new Rectangle(0, 0, 100, 50));
        Redactor redactor = new Redactor();
        redactor.addArea(first, header);
        redactor.addArea(second, header);
        // This area, at 200,300 and 50 by 50, has the same numbers as the link's rectangle but is
        // given for the first page only; the header area goes to both pages.
        redactor.addArea(first, new Area(new Rectangle(200, 300, 50, 50)));
        redactor.redact();
        // The second page's link must remain, since the area matching it was given for the other
        // page.
        assertEquals(1, second.getAnnotations().size());
    }
}
