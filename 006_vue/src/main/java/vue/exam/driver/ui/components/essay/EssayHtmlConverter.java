package vue.exam.driver.ui.components.essay;

import com.dorlera.exam.mathequation.MathRenderer;

import java.io.IOException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringEscapeUtils;
import org.xml.sax.SAXException;

/**
 * Converts an essay document to and from its HTML form. The HTML of a part of the document is its
 * text, HTML-escaped, with bold, italic and underlined runs in {@code b}, {@code i} and {@code u}
 * elements and each equation as its MathML; line breaks stay as they are. HTML is read into a
 * document by {@link EssayXmlHandler}.
 */
final class EssayHtmlConverter {

    private final EssayDocument document;

    EssayHtmlConverter(final EssayDocument document) {
        this.document = document;
    }

    /**
     * Reads HTML into a document.
     *
     * @param html the HTML
     * @param document the document
     * @param offset where the text goes in the document
     */
    static void importHtml(final String html, final EssayDocument document, final int offset)
            throws SAXException, IOException, ParserConfigurationException {
        new EssayXmlHandler().loadInto(html, document, offset);
    }

    /**
     * @param offset the start of the part
     * @param length the length of the part
     * @return the HTML of that part of the document
     * @throws BadLocationException the part is not in the document
     */
    String exportHtml(final int offset, final int length) throws BadLocationException {
        final StringBuilder html = new StringBuilder();
        final int end = offset + length;
        int start = offset;
        while (start < end) {
            final Element run = document.getCharacterElement(start);
            final int runEnd = Math.min(run.getEndOffset(), end);
            final AttributeSet attributes = run.getAttributes();
            final Object component = StyleConstants.getComponent(attributes);
            if (component instanceof MathRenderer) {
                final MathRenderer renderer = (MathRenderer) component;
                html.append(Utils.createMathML(renderer.getPresentationMathML(), renderer.getContentMathML()));
            } else {
                final String text = StringEscapeUtils.escapeHtml(document.getText(start, runEnd - start));
                final boolean bold = StyleConstants.isBold(attributes);
                final boolean italic = StyleConstants.isItalic(attributes);
                final boolean underline = StyleConstants.isUnderline(attributes);
                html.append(bold ? "<b>" : "").append(italic ? "<i>" : "").append(underline ? "<u>" : "")
                    .append(text)
                    .append(underline ? "</u>" : "").append(italic ? "</i>" : "").append(bold ? "</b>" : "");
            }
            start = runEnd;
        }
        return html.toString();
    }
}
