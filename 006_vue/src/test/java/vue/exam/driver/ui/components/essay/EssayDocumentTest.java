package vue.exam.driver.ui.components.essay;

import static org.junit.Assert.assertEquals;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.Test;

/** Job: an essay's text, with its styles, in the HTML form that the essay is saved in. */
public class EssayDocumentTest {

    @Test
    public void exportsStyledRunsAndEscapesText() throws Exception {
        EssayDocument document = new EssayDocument();
        document.insertString(0, "a<b bold\nend", null);
        SimpleAttributeSet bold = new SimpleAttributeSet();
        StyleConstants.setBold(bold, true);
        StyleConstants.setUnderline(bold, true);
        document.setCharacterAttributes(4, 4, bold, false);

        assertEquals("a&lt;b <b><u>bold</u></b>\nend", document.exportAsHTML(0, document.getLength()));
        assertEquals("<b><u>ol</u></b>", document.exportAsHTML(5, 2));
    }
}
