/*
 * Checks that a formatting table built from a styled document gives a plain document with the same
 * text the same runs of bold, italic, underline and red text, and that a script in the source
 * comes out as its result. runs() renders a document as tagged style runs so two documents can be
 * compared as strings. applyTable() builds the table over the whole source and applies it to a
 * fresh unstyled copy of the text.
 */
package com.dorlera.exam.driver.ui.swing.text;

import static org.junit.Assert.assertEquals;

import com.dorlera.exam.core.script.GroovyCompilerImpl;

import java.awt.Color;
import java.awt.Font;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleConstants;

import org.junit.Test;

public class FormattingRoundTripTest {

    /** @return the text with each run of style marked: bold, italic, underline, colour. */
    private static String runs(DefaultStyledDocument doc) throws Exception {
        // A tag such as "<bi>" opens each time a character's style differs from the one before.
        // Because previous starts as null, the first character always opens a tag, even the empty
        // "<>" of plain text: "plain " renders as "<>plain ".
        StringBuilder runs = new StringBuilder();
        String previous = null;
        for (int i = 0; i < doc.getLength(); i++) {
            AttributeSet a = doc.getCharacterElement(i).getAttributes();
            Color color = StyleConstants.getForeground(a);
            // Colour counts only when it is exactly red, so any other foreground adds nothing to
            // the style key.
            String style = (StyleConstants.isBold(a) ? "b" : "") + (StyleConstants.isItalic(a) ? "i" : "")
                    + (StyleConstants.isUnderline(a) ? "u" : "") + (Color.RED.equals(color) ? "red" : "");
            if (!style.equals(previous)) {
                runs.append('<').append(style).append('>');
                previous = style;
            }
            runs.append(doc.getText(i, 1));
        }
        return runs.toString();
    }

    /** @return a fresh document with the source's text and the formatting table built from the source applied. */
    private static DefaultStyledDocument applyTable(StyledTextDocument source) throws Exception {
        GroovyCompilerImpl groovy = new GroovyCompilerImpl();
        // The table covers the whole source, from offset 0 to its length.
        byte[] table = FormattingByteArrayBuilder.summonFormattingByteArrayHorror(source, 0, source.getLength(), groovy);
        DefaultStyledDocument fresh = new DefaultStyledDocument();
        // The text goes in with no attributes, so every style the fresh document ends up with
        // comes from the table.
        fresh.insertString(0, source.getText(0, source.getLength()), null);
        ApplyFormatting formatting = new ApplyFormatting(groovy, null);
        formatting.setDefaultFont(new FontDescriptor("Serif", Font.PLAIN, 12));
        formatting.applyFormatting(table, fresh, Color.BLACK, null, null, false, true);
        return fresh;
    }

    @Test
    public void formattingTableAppliesTheSameRunsToAFreshDocument() throws Exception {
        StyledTextDocument source = new StyledTextDocument("<html><body><p>plain <b>bold</b> <i>slant</i> "
                + "<u>under</u> <font color=\"red\">red</font></p></body></html>");

        assertEquals("<>plain <b>bold<> <i>slant<> <u>under<> <red>red", runs(source));
        // Comparing the rendered runs, rather than attributes, lets the two document classes
        // differ in how they store style as long as the visible runs match.
        assertEquals(runs(source), runs(applyTable(source)));
    }

    @Test
    public void aScriptResultKeepsTheSpaceAfterIt() throws Exception {
        DefaultStyledDocument fresh = applyTable(new StyledTextDocument(
                "<html><body><p>Sum is <b>exactly</b> <script>6*7</script> units</p></body></html>"));

        // The script 6*7 is replaced by its result 42, and the space after it stays between 42 and
        // "units".
        assertEquals("Sum is exactly 42 units", fresh.getText(0, fresh.getLength()));
    }
}
