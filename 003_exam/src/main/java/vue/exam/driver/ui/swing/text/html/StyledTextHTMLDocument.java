package vue.exam.driver.ui.swing.text.html;

import com.dorlera.exam.driver.ui.swing.text.InvalidHTMLException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * The HTML of styled text parsed into a document. Beside HTML it knows two embedded kinds of
 * content, each of which becomes one placeholder character: a MathML expression (a math element,
 * with its index among the expressions of the text and its MathML in "math_expression"), and a
 * script (a script element, with its source in "script_src").
 */
public class StyledTextHTMLDocument extends HTMLDocument {

    private static final long serialVersionUID = 1L;

    public static final HTML.Tag MATH_TAG = new HTML.UnknownTag("math");
    public static final HTML.Tag SCRIPT_TAG = HTML.Tag.SCRIPT;

    private static final Pattern MATH = Pattern.compile("<math\\b.*?</math\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final HTMLEditorKit KIT = new HTMLEditorKit();

    private final List<String> mathExpressions = new ArrayList<String>();

    /**
     * @throws InvalidHTMLException if a math or script element is left open.
     */
    public StyledTextHTMLDocument(String html) throws IOException, BadLocationException {
        super(styleSheet());
        StringBuffer text = new StringBuffer();
        Matcher matcher = MATH.matcher(html);
        while (matcher.find()) {
            matcher.appendReplacement(text, "<math index=\"" + mathExpressions.size() + "\"></math>");
            mathExpressions.add(matcher.group());
        }
        matcher.appendTail(text);
        if (Pattern.compile("<math\\b", Pattern.CASE_INSENSITIVE).matcher(text).results().count() != mathExpressions.size()) {
            throw new InvalidHTMLException("Unclosed math element in: " + html);
        }
        // The parser drops the whitespace after a script when some comes before it, as if the script were hidden.
        // Here it shows, so that whitespace is read as one space (&#32;), as after an image, unless an end tag follows.
        KIT.read(new StringReader(text.toString().replaceAll("(?i)(</script\\s*>)\\s+(?=[^<\\s]|<[^/\\s])", "$1&#32;")), this, 0);
    }

    private static StyleSheet styleSheet() {
        StyleSheet styleSheet = new StyleSheet();
        styleSheet.addStyleSheet(KIT.getStyleSheet());
        return styleSheet;
    }

    @Override
    public HTMLEditorKit.ParserCallback getReader(int pos) {
        return new Reader(pos);
    }

    /** Turns each math and script element into one placeholder character. */
    private final class Reader extends HTMLReader {

        private SimpleAttributeSet script;

        Reader(int pos) {
            super(pos);
        }

        @Override
        public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
            if (!MATH_TAG.equals(tag)) {
                super.handleSimpleTag(tag, attributes, pos);
            } else if (!attributes.isDefined(HTML.Attribute.ENDTAG)) {
                SimpleAttributeSet math = new SimpleAttributeSet(attributes);
                math.addAttribute("math_expression",
                        mathExpressions.get(Integer.parseInt((String) attributes.getAttribute("index"))));
                addSpecialElement(MATH_TAG, math);
            }
        }

        @Override
        public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
            if (SCRIPT_TAG.equals(tag)) {
                script = new SimpleAttributeSet(attributes);
                script.addAttribute("script_src", "");
            } else {
                super.handleStartTag(tag, attributes, pos);
            }
        }

        @Override
        public void handleComment(char[] data, int pos) {
            if (script != null) {
                script.addAttribute("script_src", script.getAttribute("script_src") + new String(data));
            } else {
                super.handleComment(data, pos);
            }
        }

        @Override
        public void handleEndTag(HTML.Tag tag, int pos) {
            if (SCRIPT_TAG.equals(tag) && script != null) {
                addSpecialElement(SCRIPT_TAG, script);
                script = null;
            } else {
                super.handleEndTag(tag, pos);
            }
        }

        @Override
        public void flush() throws BadLocationException {
            if (script != null) {
                throw new InvalidHTMLException("Unclosed script element");
            }
            super.flush();
        }
    }
}
