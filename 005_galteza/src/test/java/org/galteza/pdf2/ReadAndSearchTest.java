/*
 * Builds PDFs in memory with PDFBox, one Helvetica line per page, and then opens them with this
 * library's PDF and PDFReader. It then checks the page count, the extracted text, and the word
 * hits on a page. Each hit is checked for its text, its page number and the position of its
 * corners.
 */
package org.galteza.pdf2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.Test;

/** Job: open a PDF, read its page count, and find a word's hits in a page's text. */
public class ReadAndSearchTest {

    /** A PDF made by PDFBox, which writes object streams and a cross-reference stream */
    static byte[] makePdf(String... pageTexts) throws Exception {
        // Each string becomes its own page, drawn in 12-point Helvetica at (72, 700).
        try (PDDocument doc = new PDDocument()) {
            for (String text : pageTexts) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                    cs.newLineAtOffset(72, 700);
                    cs.showText(text);
                    cs.endText();
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    @Test
    public void opensCountsPagesAndFindsWordHits() throws Exception {
        byte[] file = makePdf("An exam about nothing", "The second page has a word, and the word again");
        PDF pdf = new PDF(new PDFReader(new ByteArrayInputStream(file)));
        assertEquals(2, pdf.getNumberOfPages());

        // getPage takes a zero-based index, so 1 is the second page, while the hit's getPageNumber
        // below reports it as 2.
        PageExtractor extractor = new PageExtractor(pdf.getPage(1));
        assertTrue(extractor.getTextUnordered().contains("The second page"));
        // Searching for "WORD" must give the two lowercase "word" hits on the second page, so this
        // search ignores case.
        List hits = extractor.getMatchingText("WORD", true);
        assertEquals(2, hits.size());
        PageExtractor.Text hit = (PageExtractor.Text)hits.get(0);
        assertEquals("word", hit.getText());
        assertEquals(2, hit.getPageNumber());
        float[] corners = hit.getCorners();
        // corners[1] is compared with the 700 baseline, allowing 10 units either way.
        assertTrue("hit lies on the line drawn at y=700", corners[1] > 690 && corners[1] < 710);
        // The first page's text has no "word", so the search must find nothing there.
        assertEquals(0, new PageExtractor(pdf.getPage(0)).getMatchingText("word", true).size());
    }
}
