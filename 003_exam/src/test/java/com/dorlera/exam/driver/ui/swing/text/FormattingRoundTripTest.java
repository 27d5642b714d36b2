package com.dorlera.exam.driver.ui.swing.text;

import static org.junit.Assert.assertEquals;

import com.dorlera.exam.core.script.GroovyCompilerImpl;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleConstants;

import org.junit.Test;

public class FormattingRoundTripTest {

    /** @return the text with each run of style marked: bold, italic, underline, colour. */
    private static String runs(DefaultStyledDocument doc) throws Exception {
        StringBuilder runs = new StringBuilder();
        String previous = null;
        for (int i = 0; i < doc.getLength(); i++) {
            AttributeSet a = doc.getCharacterElement(i).getAttributes();
            Color color = StyleConstants.getForeground(a);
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

    @Test
    public void formattingTableAppliesTheSameRunsToAFreshDocument() throws Exception {
        StyledTextDocument source = new StyledTextDocument("<html><body><p>plain <b>bold</b> <i>slant</i> "
                + "<u>under</u> <font color=\"red\">red</font></p></body></html>");
        String text = source.getText(0, source.getLength());
        GroovyCompilerImpl groovy = new GroovyCompilerImpl();
        byte[] table = FormattingByteArrayBuilder.summonFormattingByteArrayHorror(source, 0, source.getLength(), groovy);

        DefaultStyledDocument fresh = new DefaultStyledDocument();
        fresh.insertString(0, text, null);
        new ApplyFormatting(groovy, null).applyFormatting(table, fresh, Color.BLACK, null, null, false, true);

        assertEquals("<>plain <b>bold<> <i>slant<> <u>under<> <red>red", runs(source));
        assertEquals(runs(source), runs(fresh));
    }
}
