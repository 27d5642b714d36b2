/*
 * Turns essay markup into a Swing styled document by feeding it through a SAX parser, with this
 * handler receiving the callbacks. The input is first wrapped by wrapHtml in a header built from
 * table strings and resource URLs, then parsed by a namespace-aware parser bound to the shared
 * static schema. Outside a math element, characters inserts text at the running offset, and
 * startElement and endElement keep a stack of open tags so that endElement can add newlines or
 * style the span each tag covered. Inside a math element, markup is rebuilt as text in mathBuffer,
 * then split with DOM into two serialized elements and inserted at the offset. The document,
 * offset, tag stack and math flags are per-instance state shared by all callbacks, so one handler
 * should parse one input at a time.
 */
package vue.exam.driver.ui.components.essay;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Stack;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads essay XML and builds a styled document from it.
 * <p/>
 * Notice: the order in which startElement endElement and characters are called: startElement . characters . endElement
 */
public class EssayXmlHandler extends DefaultHandler {

    /**
     * Assigned only in the static initializer, after the string table is complete, so it is null
     * while the table is still being filled.
     */
    private static final Category log;

    /**
     * Compiled once in the static initializer; if compiling fails, the error is logged and this
     * stays null, and every parser is then built with that null value.
     */
    private static Schema schema;

    /**
     * Prefix joined to every resource path; set on the first pass of the static loop, before any
     * call to resourceUrl.
     */
    private static String basePath;

    /**
     * Looks the joined path up through the system class loader, which returns null when no such
     * resource exists.
     */
    private static URL resourceUrl(String path) {
        return ClassLoader.getSystemResource(basePath + path);
    }

    /**
     * Holds one entry for each element opened outside math, including the math element itself,
     * recording where that element's text began in the document.
     */
    private Stack<OpenTag> tagStack = new Stack<OpenTag>();
    /**
     * True from the start of the element named by table entry 2 until its end; while set, text and
     * nested tags go into mathBuffer rather than the document.
     */
    private boolean inMath;
    /**
     * Replaced on each math start tag, so content from an earlier math element never carries over.
     */
    private StringBuilder mathBuffer;
    /**
     * Created once per handler and reused by both entry methods.
     */
    private SAXParser parser;
    /**
     * Target of all insertions; reassigned by each entry method before parsing.
     */
    private DefaultStyledDocument document;
    /**
     * Current insertion point, advanced by the length of each string inserted, so consecutive text
     * lands in order.
     */
    private int offset;

    /**
     * Namespace awareness is needed because the callbacks match on localName rather than qName.
     * The feature named by table entry 43 is switched on, and the static schema is attached, so it
     * must be built before any instance is created.
     */
    public EssayXmlHandler() throws SAXException, ParserConfigurationException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature(strings[43], true);
        factory.setSchema(schema);

        this.parser = factory.newSAXParser();
    }

    /**
     * Immutable pair of an element's local name and the document offset at which its content
     * began.
     */
    private static class OpenTag {
        private String name;
        private int startOffset;

        private OpenTag(String name, int startOffset) {
            this.name = name;
            this.startOffset = startOffset;
        }

        private String getName() {
            return name;
        }

        private int getStartOffset() {
            return startOffset;
        }
    }


    /**
     * Inserts parsed content into an existing document from startOffset onward. Parsing is
     * synchronous, so when parse returns, offset points just past the last inserted text.
     */
    protected void loadInto(String input, EssayDocument essayDocument, int startOffset) throws SAXException, IOException {
        document = essayDocument;
        offset = startOffset;

        // wrapHtml has already turned occurrences of table entry 1 into spaces, so the only
        // entry-1 text left afterwards comes from this regex replacement of entry 0. The
        // replacement also runs over the header. Because replaceAll is used, entry 0 is read as a
        // regex and entry 1 as a replacement pattern.
        String input2 = wrapHtml(input).replaceAll(strings[0], strings[1]);

        StringReader inputReader = new StringReader(input2);
        InputSource inputSource = new InputSource(inputReader);

        parser.parse(inputSource, this);
    }

    /**
     * Parses input and creates HtmlDocument representation
     * */
    protected HTMLDocument toHtmlDocument(String input) throws SAXException, IOException {
        // Starts from a fresh document with an empty style sheet and offset zero, then runs the
        // same wrap, replace and parse steps as loadInto.
        document = new HTMLDocument(new StyleSheet());
        offset = 0;

        String input2 = wrapHtml(input).replaceAll(strings[0], strings[1]);
        StringReader inputReader = new StringReader(input2);
        InputSource inputSource = new InputSource(inputReader);
        parser.parse(inputSource, this);

        // The cast holds because no callback reassigns document. Since it is not an EssayDocument,
        // each math element here becomes the replacement character.
        return (HTMLDocument)document;
    }

    /**
     * Rewrites each occurrence of table entry 38 unless an occurrence of entry 37 follows it
     * before the next entry-38 occurrence. Example: with entry 38 at positions 0 and 10 and entry
     * 37 only at 5, the one at 0 is kept and the scan jumps to 10; there no entry 37 follows, so
     * it is replaced by entry 24.
     */
    private static String wrapHtml(String input) {
        int firstNewLine = input.indexOf(strings[38]);
        while (firstNewLine > -1) {
            int nextMath = input.indexOf(strings[37], firstNewLine + 1);
            int nextNewLine = input.indexOf(strings[38], firstNewLine + 1);
            // nextMath is searched from firstNewLine + 1, so a found value is always greater than
            // firstNewLine; the test in effect asks whether an entry-37 occurrence exists and
            // comes before the next marker.
            if (!(nextMath > firstNewLine && (nextNewLine == -1 || nextMath < nextNewLine))) {
                input = input.substring(0, firstNewLine) + strings[24] + input.substring(firstNewLine + strings[38].length());
                // Resuming after the inserted entry-24 text keeps the scan from re-matching
                // anything inside the replacement.
                firstNewLine = input.indexOf(strings[38], firstNewLine + strings[24].length());
            } else {
                firstNewLine = nextNewLine;
            }
        }

        // Checked after the loop, so it sees the input as already rewritten; only a marker still
        // present at position zero causes the newline character to be prepended.
        boolean startsWithNewLine = input.startsWith(strings[38]);
        if(startsWithNewLine){
            input = '\n' + input;
        }

        // Applied in this order, so any entry-1 text produced by the first replacement also
        // becomes a space.
        input = input.replaceAll(strings[42], strings[29]).replaceAll(strings[1], " ");


        // The header interleaves fixed table pieces with five resource URLs, resolved against
        // basePath and appended in their toString form.
        String headerStart = strings[26];
        URL firstUrl = resourceUrl(strings[14]);
        URL secondUrl = resourceUrl(strings[19]);
        URL thirdUrl = resourceUrl(strings[36]);
        URL fourthUrl = resourceUrl(strings[21]);
        URL fifthUrl = resourceUrl(strings[18]);
        String header = strings[30] + firstUrl + strings[33] + strings[35] + strings[20] + strings[34] + secondUrl
                + strings[33] + strings[39] + strings[15] + strings[16] + thirdUrl + strings[33] + strings[23]
                + strings[41] + strings[40] + fourthUrl + strings[33] + strings[32] + strings[27] + strings[25]
                + fifthUrl + strings[33] + strings[17] + strings[22];
        String headerEnd = strings[31];
        // Layout is entry 26, header, entry 31, the rewritten input and entry 28, so the caller's
        // text is parsed as part of one larger document.
        String substring = headerStart + header + headerEnd + input + strings[28];

        return substring;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may split one run of text across several calls; each piece is handled separately,
        // but the result is the same because pieces arrive in order.
        String str = new String(ch, start, length);

        if (inMath) {
            // Text comes out of the parser unescaped, so characters such as < and & are escaped
            // again before being buffered; otherwise splitMathML would fail to parse the rebuilt
            // markup.
            str = StringEscapeUtils.escapeXml(str);
            mathBuffer.append(str);
            return;
        }

        try {
            // Inserting advances offset by the same length, keeping later inserts and the stored
            // start offsets in step with the document.
            document.insertString(offset, str, null);
            offset += str.length();
        } catch (BadLocationException e) {
            // SAX callbacks may only declare SAXException, so the checked insertion error is
            // wrapped in an unchecked one.
            throw new RuntimeException(strings[13], e);
        }
    }

    /**
     * Rebuilds a start tag as text, joining each attribute's qualified name and value with table
     * entry 44. Values are appended as the parser reported them.
     */
    private static String buildStartTag(String qName, Attributes attributes) {
        StringBuilder sb = new StringBuilder();
        sb.append('<').append(qName);
        for (int i = 0; i < attributes.getLength(); i++) {
            String attrQName = attributes.getQName(i);
            String attrValue = attributes.getValue(i);
            sb.append(' ').append(attrQName).append(strings[44]).append(attrValue).append("");
        }
        sb.append('>');
        return sb.toString();
    }

    /**
     * Closing tag built from the prefix in table entry 12, the name and '>'.
     */
    private static String closeTag(String qName) {
        return strings[12] + qName + '>';
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // The push happens before the math check, so the math element gets a stack entry;
        // endElement removes it later. Tags nested inside math are never pushed, which keeps
        // pushes and pops matched.
        if (!inMath) {
            tagStack.push(new OpenTag(localName, offset));
        }

        if (strings[2].equals(localName)) {
            inMath = true;
            // The buffer opens with a tag named by table entry 2 rather than the parsed qName, so
            // any namespace prefix is dropped from it.
            mathBuffer = new StringBuilder(buildStartTag(strings[2], attributes));
            return;
        }

        if (inMath) {
            // Nested tags are rebuilt from localName, so their prefixes are dropped as well;
            // splitMathML later matches on these unprefixed names.
            String tagString = buildStartTag(localName, attributes);
            mathBuffer.append(tagString);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        String infoString = strings[5];

        // For the math element's own end tag, inMath is still true here, so its closing tag is
        // appended before the block further down finishes the buffer.
        if (inMath) {
            mathBuffer.append(closeTag(localName));
        } else {
            OpenTag openTag = tagStack.pop();

            // Captured before any newline is inserted, so a styled span never includes the newline
            // added for its element.
            int endOffset = offset;
            MutableAttributeSet attrSet = new SimpleAttributeSet();
            String name = openTag.getName();
            // Elements named by table entry 3 get a newline inserted after their content, and
            // offset is moved past it.
            if (strings[3].equals(name) || "".equals(name)) {
                try {
                    String newlineString = "\n";
                    document.insertString(endOffset, newlineString, null);
                    offset += newlineString.length();
                } catch (BadLocationException e) {
                    log.error(infoString, e);
                    throw new RuntimeException(infoString, e);
                }
            } else {
                if ("".equals(name)) {
                    StyleConstants.setUnderline(attrSet, true);
                } else if ("".equals(name)) {
                    StyleConstants.setBold(attrSet, true);
                } else if ("".equals(name)) {
                    StyleConstants.setItalic(attrSet, true);
                }

                int startOffset = openTag.getStartOffset();
                // Attributes are applied only when the set is non-empty, over the span from the
                // element's start offset to the current offset. Passing false merges them with the
                // attributes already on that text.
                if (attrSet.getAttributeCount() > 0) {
                    document.setCharacterAttributes(startOffset, endOffset - startOffset, attrSet, false);
                }
            }
        }

        // Runs after the branch above, which has already closed the buffered markup.
        if (strings[2].equals(localName)) {
            // Removes the entry that startElement pushed for the math element before inMath was
            // set.
            tagStack.pop();

            inMath = false;
            String inputXml = mathBuffer.toString().trim();
            try {
                // Element 0 holds the first match and element 1 the second; the call below passes
                // them as (offset, second, first).
                String[] serializedElements = splitMathML(inputXml);

                if (document instanceof EssayDocument) {
                    ((EssayDocument) document).insertMathML(offset, serializedElements[1], serializedElements[0]);
                } else {
                    // Documents other than EssayDocument cannot hold math, so a single replacement
                    // character stands in for the formula.
                    document.insertString(offset, EssayDocument.MATH_ML_REPLACEMENT_CHARACTER, null);
                }
                offset += "".length();
            } catch (BadLocationException e) {
                // Each checked failure is logged with its own table message and then rethrown
                // unchecked with the shared entry-5 message, since SAX callbacks cannot declare
                // these exceptions.
                log.error(strings[6], e);
                throw new RuntimeException(infoString, e);
            } catch (ParserConfigurationException e) {
                log.error(strings[8], e);
                throw new RuntimeException(infoString, e);
            } catch (IOException e) {
                log.error(strings[4], e);
                throw new RuntimeException(infoString, e);
            } catch (TransformerException e) {
                log.error(strings[7], e);
                throw new RuntimeException(infoString, e);
            }
        }
    }

    private static String[] splitMathML(String inputXML) throws ParserConfigurationException, IOException, SAXException, TransformerException {
    	// Uses a default builder, which is not namespace-aware, so elements are matched by the tag
    	// name as written; this works because the buffer holds only unprefixed names.
    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        InputSource inputSource = new InputSource();
        inputSource.setCharacterStream(new StringReader(inputXML));
        Document xmlDocument = builder.parse(inputSource);

        // Matches are returned in document order. The code expects at least two, and item returns
        // null for an index beyond the last match.
        NodeList inputNodes = xmlDocument.getElementsByTagName(strings[9]);
        Element presentation = (Element) inputNodes.item(0);
        Element content = (Element) inputNodes.item(1);

        String presentationString = serializeElement(presentation);
        String contentString = serializeElement(content);
        String[] result = new String[]{presentationString, contentString};
        return result;
    }

    private static String serializeElement(Element element) throws TransformerException {
        // A new transformer made without a stylesheet copies the element unchanged. One output
        // property from table entries 11 and 10 is set before writing it as text.
        TransformerFactory factory = TransformerFactory.newInstance();
        Transformer transformer = factory.newTransformer();
        transformer.setOutputProperty(strings[11], strings[10]);

        StringWriter sw = new StringWriter();
        StreamResult result = new StreamResult(sw);
        transformer.transform(new DOMSource(element), result);
        return sw.toString();
    }


    // Each character is XORed with a five-value repeating key.
    private static String decryptString(char[] chars) {
        // The array is changed in place, and the interned result lets equal decoded strings share
        // one instance.
        int length = chars.length;
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < length);
        return new String(chars).intern();
    }

    /**
     * Arrays of two or more characters are returned as they are; a single character is first XORed
     * with 9 before the five-key pass.
     */
    private static char[] xorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 9;
        return chars;
    }

    static {
        // Sized to hold entries 0 through 46, each filled exactly once below.
        String[] table = new String[47];
        String[] target = table;
        int index = 0;
        String encoded = "";
        // Step 46 runs first and sets basePath. The default case, reached at step -1, fills entry
        // 0, and each case k fills entry k + 1. The cases therefore run in ascending order and
        // fill all 47 entries before case 45 publishes the table.
        int step = 46;

        // Each pass decodes one string and stores it according to the current step; the loop ends
        // only through the break after case 45.
        while (true) {
            String decoded = decryptString(xorChars(encoded));
            switch (step) {
                case 0:
                    target[index] = decoded;
                    target = table;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    target[index] = decoded;
                    target = table;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;
                case 2:
                    target[index] = decoded;
                    target = table;
                    index = 4;
                    encoded = "";
                    step = 3;
                    continue;
                case 3:
                    target[index] = decoded;
                    target = table;
                    index = 5;
                    encoded = "";
                    step = 4;
                    continue;
                case 4:
                    target[index] = decoded;
                    target = table;
                    index = 6;
                    encoded = "";
                    step = 5;
                    continue;
                case 5:
                    target[index] = decoded;
                    target = table;
                    index = 7;
                    encoded = "";
                    step = 6;
                    continue;
                case 6:
                    target[index] = decoded;
                    target = table;
                    index = 8;
                    encoded = "";
                    step = 7;
                    continue;
                case 7:
                    target[index] = decoded;
                    target = table;
                    index = 9;
                    encoded = "";
                    step = 8;
                    continue;
                case 8:
                    target[index] = decoded;
                    target = table;
                    index = 10;
                    encoded = "";
                    step = 9;
                    continue;
                case 9:
                    target[index] = decoded;
                    target = table;
                    index = 11;
                    encoded = "";
                    step = 10;
                    continue;
                case 10:
                    target[index] = decoded;
                    target = table;
                    index = 12;
                    encoded = "";
                    step = 11;
                    continue;
                case 11:
                    target[index] = decoded;
                    target = table;
                    index = 13;
                    encoded = "";
                    step = 12;
                    continue;
                case 12:
                    target[index] = decoded;
                    target = table;
                    index = 14;
                    encoded = "";
                    step = 13;
                    continue;
                case 13:
                    target[index] = decoded;
                    target = table;
                    index = 15;
                    encoded = "";
                    step = 14;
                    continue;
                case 14:
                    target[index] = decoded;
                    target = table;
                    index = 16;
                    encoded = "";
                    step = 15;
                    continue;
                case 15:
                    target[index] = decoded;
                    target = table;
                    index = 17;
                    encoded = "";
                    step = 16;
                    continue;
                case 16:
                    target[index] = decoded;
                    target = table;
                    index = 18;
                    encoded = "";
                    step = 17;
                    continue;
                case 17:
                    target[index] = decoded;
                    target = table;
                    index = 19;
                    encoded = "";
                    step = 18;
                    continue;
                case 18:
                    target[index] = decoded;
                    target = table;
                    index = 20;
                    encoded = "";
                    step = 19;
                    continue;
                case 19:
                    target[index] = decoded;
                    target = table;
                    index = 21;
                    encoded = "";
                    step = 20;
                    continue;
                case 20:
                    target[index] = decoded;
                    target = table;
                    index = 22;
                    encoded = "";
                    step = 21;
                    continue;
                case 21:
                    target[index] = decoded;
                    target = table;
                    index = 23;
                    encoded = "";
                    step = 22;
                    continue;
                case 22:
                    target[index] = decoded;
                    target = table;
                    index = 24;
                    encoded = "";
                    step = 23;
                    continue;
                case 23:
                    target[index] = decoded;
                    target = table;
                    index = 25;
                    encoded = "";
                    step = 24;
                    continue;
                case 24:
                    target[index] = decoded;
                    target = table;
                    index = 26;
                    encoded = "";
                    step = 25;
                    continue;
                case 25:
                    target[index] = decoded;
                    target = table;
                    index = 27;
                    encoded = "";
                    step = 26;
                    continue;
                case 26:
                    target[index] = decoded;
                    target = table;
                    index = 28;
                    encoded = "";
                    step = 27;
                    continue;
                case 27:
                    target[index] = decoded;
                    target = table;
                    index = 29;
                    encoded = "";
                    step = 28;
                    continue;
                case 28:
                    target[index] = decoded;
                    target = table;
                    index = 30;
                    encoded = "";
                    step = 29;
                    continue;
                case 29:
                    target[index] = decoded;
                    target = table;
                    index = 31;
                    encoded = "";
                    step = 30;
                    continue;
                case 30:
                    target[index] = decoded;
                    target = table;
                    index = 32;
                    encoded = "";
                    step = 31;
                    continue;
                case 31:
                    target[index] = decoded;
                    target = table;
                    index = 33;
                    encoded = "";
                    step = 32;
                    continue;
                case 32:
                    target[index] = decoded;
                    target = table;
                    index = 34;
                    encoded = "";
                    step = 33;
                    continue;
                case 33:
                    target[index] = decoded;
                    target = table;
                    index = 35;
                    encoded = "";
                    step = 34;
                    continue;
                case 34:
                    target[index] = decoded;
                    target = table;
                    index = 36;
                    encoded = "";
                    step = 35;
                    continue;
                case 35:
                    target[index] = decoded;
                    target = table;
                    index = 37;
                    encoded = "";
                    step = 36;
                    continue;
                case 36:
                    target[index] = decoded;
                    target = table;
                    index = 38;
                    encoded = "";
                    step = 37;
                    continue;
                case 37:
                    target[index] = decoded;
                    target = table;
                    index = 39;
                    encoded = "";
                    step = 38;
                    continue;
                case 38:
                    target[index] = decoded;
                    target = table;
                    index = 40;
                    encoded = "";
                    step = 39;
                    continue;
                case 39:
                    target[index] = decoded;
                    target = table;
                    index = 41;
                    encoded = "";
                    step = 40;
                    continue;
                case 40:
                    target[index] = decoded;
                    target = table;
                    index = 42;
                    encoded = "";
                    step = 41;
                    continue;
                case 41:
                    target[index] = decoded;
                    target = table;
                    index = 43;
                    encoded = "";
                    step = 42;
                    continue;
                case 42:
                    target[index] = decoded;
                    target = table;
                    index = 44;
                    encoded = "";
                    step = 43;
                    continue;
                case 43:
                    target[index] = decoded;
                    target = table;
                    index = 45;
                    encoded = "";
                    step = 44;
                    continue;
                case 44:
                    target[index] = decoded;
                    target = table;
                    index = 46;
                    encoded = "";
                    step = 45;
                    continue;
                case 45: {
                    target[index] = decoded;
                    // The table is published before the logger and schema are set up, because
                    // resourceUrl and the log messages below read from it.
                    strings = table;
                    log = Logger.getLogger(EssayXmlHandler.class);
                    SchemaFactory schemaFactory = SchemaFactory.
                            newInstance(decryptString(xorChars("")));

                    try {
                        // resourceUrl needs basePath, which the first pass of the loop has already
                        // set.
                        File f1 = new File(resourceUrl(EssayXmlHandler.strings[46]).toURI());
                        File f2 = new File(resourceUrl(EssayXmlHandler.strings[45]).toURI());

                        Source sources[] = new StreamSource[]{new StreamSource(f1), new StreamSource(f2)};

                        // The schema is compiled from the file resolved from table entry 45; every
                        // handler created later receives it through its parser factory.
                        schema = schemaFactory.newSchema(f2);
                    } catch (SAXException e) {
                        // Failures are logged rather than thrown, so class loading still completes
                        // and schema stays null.
                        log.error(decryptString(xorChars("")) + e);
                    } catch (URISyntaxException e) {
                        log.error(decryptString(xorChars("")) + e);
                    }
                    break;
                }
                case 46:
                    basePath = decoded;
                    encoded = "";
                    step = -1;
                    continue;
                default:
                    target[index] = decoded;
                    target = table;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
    }

    /**
     * Set once, at the end of the static initializer, and indexed by fixed positions throughout
     * the class.
     */
    private static final String[] strings;
}
