/*
 * Serializes the formatting of a range of a Swing styled document into a binary layout of two-byte
 * control words, each followed by its own typed values. The main entry walks the range's character
 * runs once, building a table of distinct run attribute sets and filling four side buffers with
 * image, math, object and Groovy-script descriptors. It then writes, in this order, the run
 * attribute table, the run descriptors, the paragraph formats and descriptors, and each non-empty
 * side section. Each side buffer is re-read and copied into the main stream behind a count header.
 * Script sources are also validated with a Groovy compiler, so a bad script aborts the whole
 * build.
 */
package com.dorlera.exam.driver.ui.swing.text;

import com.dorlera.exam.core.script.GroovyCompiler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.text.html.CSS;

import org.codehaus.groovy.control.CompilationFailedException;

import vue.exam.driver.ui.swing.text.FormattingControlWord;
import vue.exam.driver.ui.swing.text.html.StyledTextHTMLDocument;

/**
 * Stateless holder of static helpers; the offsets it writes are relative to the requested range
 * start, not to the document.
 */
public class FormattingByteArrayBuilder {

    /**
     * Every member is static, so instances are not needed.
     */
    private FormattingByteArrayBuilder() {
    }

    /**
     * Returns the length of the text content once parsed into a document
     *
     * @param text the text to parse
     * @return the document length, not counting a leading newline
     */
    public static int calculateRawLength(String text) throws IOException, BadLocationException {
        // A null text fails fast here rather than inside the document constructor.
        if (text == null) {
            throw new IllegalArgumentException("Null: text");
        }
        // Parses the text into the project's HTML-backed styled document so that markup is not
        // counted, only the resulting content.
        AbstractDocument document = new StyledTextHTMLDocument(text);
        int length = document.getLength();
        // The getLength() > 0 guard keeps getText(0, 1) from throwing on an empty document. For
        // example, a document holding "\nabc" has length 4 and yields 3.
        if (document.getLength() > 0 && "\n".equals(document.getText(0, 1))) {
            return length - 1;
        } else {
            return length;
        }
    }

    /**
     * Handles writing a single image element to byte array
     *
     * @param runAttributes the attributes for the run
     * @param imageStream the stream for writing image info to binary
     * @return whether an image was written
     */
    private static boolean createImageFormatting(AttributeSet runAttributes, DataOutputStream imageStream) throws IOException {

        // Only runs carrying an image source produce a descriptor; the caller counts the true
        // returns to size the image section.
        if (runAttributes.isDefined("image_src")) {

            String imageSource = (String) runAttributes.getAttribute("image_src");

            imageStream.writeShort(FormattingControlWord.IMAGE_DESCRIPTOR.asInt());

            imageStream.writeShort(FormattingControlWord.IMAGE_START.asInt());
            // The cast unboxes, so image_start and image_end must be stored as Float objects; a
            // missing value throws NullPointerException and another type throws
            // ClassCastException.
            imageStream.writeFloat((float) runAttributes.getAttribute("image_start"));

            imageStream.writeShort(FormattingControlWord.IMAGE_END.asInt());
            imageStream.writeFloat((float) runAttributes.getAttribute("image_end"));

            imageStream.writeShort(FormattingControlWord.IMAGE_ALIGNMENT.asInt());
            // Unlike objects, images require an align attribute holding a FormattingControlWord;
            // its own short code is written as the value.
            imageStream.writeShort(((FormattingControlWord) runAttributes.getAttribute("align")).asInt());

            //write length as float before utf string
            imageStream.writeShort(FormattingControlWord.IMAGE_SOURCE.asInt());
            // The character count goes out as a float, and writeUTF then adds its own two-byte
            // length; writeUTF throws UTFDataFormatException when the encoded string exceeds 65535
            // bytes.
            imageStream.writeFloat(imageSource.length());
            imageStream.writeUTF(imageSource);

            // Width and height are optional Integer fields, so readers must handle descriptors
            // with neither, either or both.
            if (runAttributes.getAttribute("width") != null) {
                imageStream.writeShort(FormattingControlWord.WIDTH.asInt());
                imageStream.writeInt((Integer) runAttributes.getAttribute("width"));
            }

            if (runAttributes.getAttribute("height") != null) {
                imageStream.writeShort(FormattingControlWord.HEIGHT.asInt());
                imageStream.writeInt((Integer) runAttributes.getAttribute("height"));
            }

            // END closes this one descriptor; writeImageFormatting copies these END words through
            // unchanged.
            imageStream.writeShort(FormattingControlWord.END.asInt());

            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles writing a single math element to byte array
     *
     * @param runAttributes the attributes for the run
     * @param mathStream the stream for writing math info to binary
     * @return whether math expression was written
     */
    private static boolean createMathFormatting(AttributeSet runAttributes, DataOutputStream mathStream) throws IOException {

        // A run with an index attribute is treated as a math run. Its layout is MATH_INDEX
        // (short), MATH_START and MATH_END (floats), MATH_EXPRESSION (float length plus UTF), then
        // END.
        if (runAttributes.isDefined("index")) {

            mathStream.writeShort(FormattingControlWord.MATH_DESCRIPTOR.asInt());

            mathStream.writeShort(FormattingControlWord.MATH_INDEX.asInt());
            // The index attribute must be a boxed Short; any other type fails the cast.
            mathStream.writeShort((Short) runAttributes.getAttribute("index"));

            mathStream.writeShort(FormattingControlWord.MATH_START.asInt());
            mathStream.writeFloat((float) runAttributes.getAttribute("math_start"));

            mathStream.writeShort(FormattingControlWord.MATH_END.asInt());
            mathStream.writeFloat((float) runAttributes.getAttribute("math_end"));

            //write length as float before utf string
            mathStream.writeShort(FormattingControlWord.MATH_EXPRESSION.asInt());
            String expression = (String) runAttributes.getAttribute("math_expression");
            // A run with an index but no math_expression throws NullPointerException here, after
            // the earlier fields are already in the buffer.
            mathStream.writeFloat(expression.length());
            mathStream.writeUTF(expression);
            mathStream.writeShort(FormattingControlWord.END.asInt());

            return true;
        } else {
            return false;
        }
    }

    private static boolean createObjectFormatting(AttributeSet runAttributes, DataOutputStream objectStream) throws IOException {

        // Object runs are keyed on component_index. The page ID is required, and its string is
        // written first, ahead of index, start and end.
        if (runAttributes.isDefined("component_index")) {

            objectStream.writeShort(FormattingControlWord.OBJECT_DESCRIPTOR.asInt());

            String pageID = (String) runAttributes.getAttribute("page");
            objectStream.writeShort(FormattingControlWord.OBJECT_PAGE.asInt());
            objectStream.writeFloat(pageID.length());
            objectStream.writeUTF(pageID);

            objectStream.writeShort(FormattingControlWord.OBJECT_INDEX.asInt());
            // Casting an Object to short unboxes, so component_index must be stored as a Short.
            objectStream.writeShort(((short) runAttributes.getAttribute("component_index")));

            objectStream.writeShort(FormattingControlWord.OBJECT_START.asInt());
            objectStream.writeFloat((float) runAttributes.getAttribute("object_start"));

            objectStream.writeShort(FormattingControlWord.OBJECT_END.asInt());
            objectStream.writeFloat((float) runAttributes.getAttribute("object_end"));

            // Alignment is optional here, whereas createImageFormatting always reads it.
            if (runAttributes.isDefined("align")) {
                objectStream.writeShort(FormattingControlWord.OBJECT_ALIGNMENT.asInt());
                objectStream.writeShort(((FormattingControlWord) runAttributes.getAttribute("align")).asInt());
            }

            objectStream.writeShort(FormattingControlWord.END.asInt());

            return true;
        } else {
            return false;
        }
    }

    /**
     * Tells whether an attribute may be replaced: false for both font-size keys (the
     * StyleConstants one and the CSS one) and true for anything else, including null, because
     * equals(null) is false.
     */
    protected static boolean overwriteAttribute(Object attributeName) {

        // The array is rebuilt on every call; adding a key here extends the protected set.
        Object[] nonOverwriteableAttributes = new Object[]{StyleConstants.Size, CSS.Attribute.FONT_SIZE};

        for (Object nonOverwriteableAttribute : nonOverwriteableAttributes) {
            if (nonOverwriteableAttribute.equals(attributeName)) {
                return false;
            }
        }
        return true;
    }

    private static void writeImageFormatting(DataOutputStream stream, ByteArrayOutputStream baosImageDescriptor, int imageCount) throws IOException {
        // A zero count writes nothing at all, so the image section header only appears when at
        // least one image run was found.
        if (imageCount > 0) {

            DataInputStream dataInputStream = null;

            try {

                // The buffer is parsed field by field rather than copied as raw bytes, so any
                // control word not in the image layout stops the build.
                ByteArrayInputStream baisImage = new ByteArrayInputStream(baosImageDescriptor.toByteArray());

                dataInputStream = new DataInputStream(baisImage);

                //number of image descriptions
                stream.writeShort(FormattingControlWord.IMAGE_DESCRIPTORS.asInt());
                // The count comes from the caller, not from this buffer, so it must equal the
                // number of descriptors the buffer holds.
                stream.writeShort(imageCount);

                // For an in-memory stream, available() is the number of unread bytes, so the loop
                // ends exactly at the buffer's end.
                while (dataInputStream.available() > 0) {

                    short controlWord = dataInputStream.readShort();
                    // Each case must consume exactly the values its writer produced; a wrong width
                    // here would misalign every following control word.
                    switch (FormattingControlWord.fromShort(controlWord)) {
                        case IMAGE_DESCRIPTOR:
                            stream.writeShort(controlWord);
                            break;
                        case IMAGE_START:
                            stream.writeShort(controlWord);
                            stream.writeFloat(dataInputStream.readFloat());
                            break;
                        case IMAGE_END:
                            stream.writeShort(controlWord);
                            stream.writeFloat(dataInputStream.readFloat());
                            break;
                        case IMAGE_ALIGNMENT:
                            stream.writeShort(controlWord);
                            stream.writeShort(dataInputStream.readShort());
                            break;
                        // The source field is a float length followed by a UTF string, mirroring
                        // createImageFormatting.
                        case IMAGE_SOURCE:
                            stream.writeShort(controlWord);
                            stream.writeFloat(dataInputStream.readFloat());
                            stream.writeUTF(dataInputStream.readUTF());
                            break;
                        case WIDTH:
                            stream.writeShort(controlWord);
                            stream.writeInt(dataInputStream.readInt());
                            break;
                        case HEIGHT:
                            stream.writeShort(controlWord);
                            stream.writeInt(dataInputStream.readInt());
                            break;
                        case END:
                            stream.writeShort(controlWord);
                            break;
                        default:
                            // Math, object or script words in this buffer land here and raise
                            // IllegalArgumentException.
                            throw new IllegalArgumentException("Unrecognized control word");
                    }
                }
                //end image formatting
                stream.writeShort(FormattingControlWord.END.asInt());
            } finally {
                // Closing the reader over the byte array releases nothing external; the null check
                // covers a failure before it was assigned.
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
            }
        }
    }

    private static void writeMathFormatting(DataOutputStream stream, ByteArrayOutputStream baosMathDescriptor, int mathCount) throws IOException {
        // No math runs means no math section; the check that follows is then always true.
        if (mathCount < 1) {
            return;
        }
        if (mathCount > 0) {

            DataInputStream dataInputStream = null;

            try {

                ByteArrayInputStream baisMath = new ByteArrayInputStream(baosMathDescriptor.toByteArray());

                dataInputStream = new DataInputStream(baisMath);

                //number of math formatting descriptions
                stream.writeShort(FormattingControlWord.MATH_DESCRIPTORS.asInt());
                stream.writeShort(mathCount);

                while (dataInputStream.available() > 0) {

                    short controlWord = dataInputStream.readShort();
                    FormattingControlWord formattingControlWord = FormattingControlWord.fromShort(controlWord);
                    // This method rejects an unknown short explicitly with its value in the
                    // message, before the switch can see a null.
                    if (formattingControlWord == null) {
                        throw new IllegalArgumentException("Found control word: " + controlWord + "; does not denote a valid FormattingControlWord");
                    }

                    switch (formattingControlWord) {

                        case END:
                            stream.writeShort(controlWord);
                            break;
                        case MATH_DESCRIPTOR:
                            stream.writeShort(controlWord);
                            break;
                        case MATH_START:
                            stream.writeShort(controlWord);
                            stream.writeFloat(dataInputStream.readFloat());
                            break;
                        case MATH_END:
                            stream.writeShort(controlWord);
                            stream.writeFloat(dataInputStream.readFloat());
                            break;
                        case MATH_EXPRESSION:
                            stream.writeShort(controlWord);
                            stream.writeFloat(dataInputStream.readFloat());
                            stream.writeUTF(dataInputStream.readUTF());
                            break;
                        case MATH_INDEX:
                            stream.writeShort(controlWord);
                            stream.writeShort(dataInputStream.readShort());
                            break;
                        default:
                            throw new IllegalArgumentException(String.format("Unrecognized control word [%d]", controlWord));
                    }
                }
                //end math formatting
                stream.writeShort(FormattingControlWord.END.asInt());
            } catch (Exception e) {
                // Every failure here, including IOException and the IllegalArgumentException
                // above, leaves as an unchecked RuntimeException wrapping the cause.
                throw new RuntimeException(e);
            } finally {
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
            }
        }
    }

    private static void writeObjectFormatting(DataOutputStream stream, ByteArrayOutputStream baosObjectDescriptor, int objectCount) throws IOException {
        // With no object runs the object section, header included, is omitted.
        if (objectCount < 1) {
            return;
        }
        if (objectCount > 0) {

            DataInputStream dataInputStream = null;

            try {

                ByteArrayInputStream baisObject = new ByteArrayInputStream(baosObjectDescriptor.toByteArray());

                dataInputStream = new DataInputStream(baisObject);

                //number of object formatting descriptions
                stream.writeShort(FormattingControlWord.OBJECT_DESCRIPTORS.asInt());
                stream.writeShort(objectCount);

                while (dataInputStream.available() > 0) {

                    short controlWord = dataInputStream.readShort();

                    // The cases mirror createObjectFormatting: the page is a float length plus
                    // UTF, the index and alignment are shorts, and start and end are floats.
                    switch (FormattingControlWord.fromShort(controlWord)) {
                        case END:
                            stream.writeShort(controlWord);
                            break;
                        case OBJECT_DESCRIPTOR:
                            stream.writeShort(controlWord);
                            break;
                        case OBJECT_START:
                            stream.writeShort(controlWord);
                            stream.writeFloat(dataInputStream.readFloat());
                            break;
                        case OBJECT_END:
                            stream.writeShort(controlWord);
                            stream.writeFloat(dataInputStream.readFloat());
                            break;
                        case OBJECT_ALIGNMENT:
                            stream.writeShort(controlWord);
                            stream.writeShort(dataInputStream.readShort());
                            break;
                        case OBJECT_INDEX:
                            stream.writeShort(controlWord);
                            stream.writeShort(dataInputStream.readShort());
                            break;
                        case OBJECT_PAGE:
                            stream.writeShort(controlWord);
                            stream.writeFloat(dataInputStream.readFloat());
                            stream.writeUTF(dataInputStream.readUTF());
                            break;
                        default:
                            throw new IllegalArgumentException(String.format("Unrecognized control word [%d]", controlWord));
                    }
                }
                //end object formatting
                stream.writeShort(FormattingControlWord.END.asInt());
            } catch (Exception e) {
                // As in the math section, errors are rethrown wrapped in RuntimeException rather
                // than as IOException.
                throw new RuntimeException(e);
            } finally {
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
            }
        }
    }

    /**
     * Writes one CHARACTER_FORMAT record per distinct run attribute set, in list order; run
     * descriptors later point into this order by index.
     */
    private static void writeRunFontFormatting(List<AttributeSet> runFonts, DataOutputStream stream) throws IOException {
        //write the fonts
        for (AttributeSet attributes : runFonts) {
            stream.writeShort(FormattingControlWord.CHARACTER_FORMAT.asInt());
            // getFontFamily falls back to a library default when the set has no family, so the
            // CF_FONT field is skipped only for an explicit "none" in any letter case.
            String temp = StyleConstants.getFontFamily(attributes);
            if (!"none".equalsIgnoreCase(temp)) {
                stream.writeShort(FormattingControlWord.CF_FONT.asInt());
                stream.writeFloat(temp.length());
                stream.writeUTF(temp);
            }
            // getFontSize also has a default, so this only drops sizes of zero or less.
            int fontSize = StyleConstants.getFontSize(attributes);
            if (fontSize > 0) {
                stream.writeShort(FormattingControlWord.CF_SIZE.asInt());
                stream.writeInt(fontSize);
            }
            if (attributes.isDefined(StyleConstants.Foreground)) {
                stream.writeShort(FormattingControlWord.CF_COLOR.asInt());
                // Color.getRGB packs alpha, red, green and blue into one int, alpha in the high
                // byte.
                stream.writeInt(StyleConstants.getForeground(attributes).getRGB());
            }
            if (attributes.isDefined(StyleConstants.Background)) {
                stream.writeShort(FormattingControlWord.CF_HIGHLIGHT.asInt());
                stream.writeInt(StyleConstants.getBackground(attributes).getRGB());
            }

            // The style flags carry no value: the control word itself marks the style as on, and
            // an absent word means off.
            if (StyleConstants.isBold(attributes)) {
                stream.writeShort(FormattingControlWord.CF_BOLD.asInt());
            }
            if (StyleConstants.isItalic(attributes)) {
                stream.writeShort(FormattingControlWord.CF_ITALIC.asInt());
            }
            if (StyleConstants.isStrikeThrough(attributes)) {
                stream.writeShort(FormattingControlWord.CF_STRIKE.asInt());
            }
            if (StyleConstants.isSubscript(attributes)) {
                stream.writeShort(FormattingControlWord.CF_SUB.asInt());
            }
            if (StyleConstants.isSuperscript(attributes)) {
                stream.writeShort(FormattingControlWord.CF_SUPER.asInt());
            }
            if (StyleConstants.isUnderline(attributes)) {
                stream.writeShort(FormattingControlWord.CF_UNDERLINE.asInt());
            }
            // Each font record ends with its own END, since the number of optional fields varies.
            stream.writeShort(FormattingControlWord.END.asInt());
        }
    }

    /**
     * Writes a descriptor for each run, with offsets relative to start and
     * the index of the run's font in runFonts
     *
     * @param stream the stream to write to
     * @throws IOException
     */
    private static void writeRunFormatting(DataOutputStream stream, List<Element> runs, List<AttributeSet> runFonts, int start, int end) throws IOException {

        // Offsets are relative to the range start, and the first run always begins at 0 even if
        // its element starts before start.
        int startOffset = 0;

        //write the run descriptions
        stream.writeShort(FormattingControlWord.RUN_DESCRIPTORS.asInt());
        // writeShort keeps only the low 16 bits of the count.
        stream.writeShort(runs.size());

        for (Element run : runs) {

            // Each run's end is clipped to the range end, and its start is the previous run's end.
            // With start 5, end 20 and runs ending at 8, 14 and 30, the pairs are (0,3), (3,9) and
            // (9,15).
            int endOffset = (run.getEndOffset() >= end ? end - start : run.getEndOffset() - start);

            stream.writeShort(FormattingControlWord.RUN_DESCRIPTOR.asInt());

            stream.writeShort(FormattingControlWord.RUN_START.asInt());
            stream.writeFloat(startOffset);

            stream.writeShort(FormattingControlWord.RUN_END.asInt());
            stream.writeFloat(endOffset);

            stream.writeShort(FormattingControlWord.RUN_FONT.asInt());
            // The caller added every run's attribute set to runFonts, so indexOf finds a position
            // here, the one matching the CHARACTER_FORMAT record order.
            stream.writeShort(runFonts.indexOf(run.getAttributes()));

            stream.writeShort(FormattingControlWord.END.asInt());

            // Chaining start to the previous end keeps the runs contiguous with no gaps.
            startOffset = endOffset;
        }
    }

    /**
     * Script descriptors are copied by position, not by control word, so this sequence must match
     * createScriptFormatting field for field.
     */
    private static void writeScriptFormatting(DataOutput stream, ByteArrayOutputStream baosScriptDescriptor, int scriptCount) throws IOException {
        if (scriptCount > 0) {

            DataInputStream dataInputStream = null;

            try {

                ByteArrayInputStream baisScript = new ByteArrayInputStream(baosScriptDescriptor.toByteArray());

                dataInputStream = new DataInputStream(baisScript);

                //number of script descriptions
                stream.writeShort(FormattingControlWord.SCRIPT_DESCRIPTORS.asInt());
                stream.writeShort(scriptCount);

                // The fields are the descriptor word; start and end, each a word plus a float;
                // type and source, each a word, float and UTF; then END. Adding a field to the
                // writer without adding it here misaligns everything after.
                while (dataInputStream.available() > 0) {

                    //copy each script descriptor field by field

                    //short -> short
                    stream.writeShort(dataInputStream.readShort());
                    //short -> float
                    stream.writeShort(dataInputStream.readShort());
                    stream.writeFloat(dataInputStream.readFloat());
                    //short -> float
                    stream.writeShort(dataInputStream.readShort());
                    stream.writeFloat(dataInputStream.readFloat());
                    //short -> float -> utf
                    stream.writeShort(dataInputStream.readShort());
                    stream.writeFloat(dataInputStream.readFloat());
                    stream.writeUTF(dataInputStream.readUTF());
                    //short -> float -> utf
                    stream.writeShort(dataInputStream.readShort());
                    stream.writeFloat(dataInputStream.readFloat());
                    stream.writeUTF(dataInputStream.readUTF());
                    //short -> short
                    stream.writeShort(dataInputStream.readShort());
                }
                // The trailing END closes the whole script section, after the per-descriptor END
                // words.
                stream.writeShort(FormattingControlWord.END.asInt());
            } finally {
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
            }
        }
    }

    /**
     * Makes a single pass over the paragraphs covering the range, collecting each paragraph and
     * each distinct attribute set, then writes a format table followed by descriptors that index
     * into it.
     */
    private static void writeParagraphFormatting(DefaultStyledDocument doc, DataOutputStream stream, int start, int end) throws IOException {
        int startOffset = start;

        List<Element> paragraphs = new ArrayList<>();
        List<AttributeSet> paragraphAttributes = new ArrayList<>();

        //iterate each paragraph
        while (true) {

            // getParagraphElement returns the paragraph containing the offset, so the first one
            // may begin before start.
            Element paragraph = doc.getParagraphElement(startOffset);
            // The end is clipped to the range end; reaching it is what ends the loop, so the loop
            // body runs at least once and at least one paragraph is always recorded.
            int endOffset = (paragraph.getEndOffset() >= end ? end : paragraph.getEndOffset());

            AttributeSet attributes = paragraph.getAttributes();
            // Deduplicates by equals, so paragraphs sharing equal attributes share one
            // PARAGRAPH_FORMAT entry.
            if (!paragraphAttributes.contains(attributes)) {
                paragraphAttributes.add(attributes);
            }

            // Every paragraph is recorded, including repeats of a format, because the descriptors
            // are written per paragraph.
            paragraphs.add(paragraph);
            //write the paragraph runs
            if (endOffset >= end) {
                //write out paragraph formatting section
                stream.writeShort(FormattingControlWord.PARAGRAPH_FORMATTING.asInt());
                // Format count: the number of distinct paragraph attribute sets, written as a
                // short.
                stream.writeShort(paragraphAttributes.size());

                //then write all formatting types
                for (AttributeSet attributeSet : paragraphAttributes) {

                    attributes = attributeSet;

                    stream.writeShort(FormattingControlWord.PARAGRAPH_FORMAT.asInt());

                    // A paragraph without an alignment writes no alignment word, and readers must
                    // supply their own default.
                    Integer alignment = (Integer) attributes.getAttribute(StyleConstants.Alignment);

                    if (alignment != null) {
                        switch (alignment) {
                            case StyleConstants.ALIGN_LEFT:
                                stream.writeShort(FormattingControlWord.PF_ALIGN_LEFT.asInt());
                                break;
                            case StyleConstants.ALIGN_CENTER:
                                stream.writeShort(FormattingControlWord.PF_ALIGN_CENTER.asInt());
                                break;
                            case StyleConstants.ALIGN_RIGHT:
                                stream.writeShort(FormattingControlWord.PF_ALIGN_RIGHT.asInt());
                                break;
                            case StyleConstants.ALIGN_JUSTIFIED:
                                stream.writeShort(FormattingControlWord.PF_ALIGN_JUSTIFIED.asInt());
                                break;
                            case StyledTextConstants.ALIGN_LEADING:
                                stream.writeShort(FormattingControlWord.PF_ALIGN_LEADING.asInt());
                                break;
                            case StyledTextConstants.ALIGN_TRAILING:
                                stream.writeShort(FormattingControlWord.PF_ALIGN_TRAILING.asInt());
                                break;
                            default:
                                // Any alignment value not listed, including ones outside
                                // StyleConstants and StyledTextConstants, aborts serialization.
                                throw new IllegalArgumentException("Unrecognized alignment");
                        }
                    }
                    if (attributes.isDefined(StyleConstants.LeftIndent)) {
                        stream.writeShort(FormattingControlWord.PF_LEFT_INDENT.asInt());
                        stream.writeFloat(StyleConstants.getLeftIndent(attributes));
                    }
                    if (attributes.isDefined(StyleConstants.RightIndent)) {
                        stream.writeShort(FormattingControlWord.PF_RIGHT_INDENT.asInt());
                        stream.writeFloat(StyleConstants.getRightIndent(attributes));
                    }
                    if (attributes.isDefined(StyleConstants.FirstLineIndent)) {
                        stream.writeShort(FormattingControlWord.PF_FIRST_INDENT.asInt());
                        stream.writeFloat(StyleConstants.getFirstLineIndent(attributes));
                    }

                    if (attributes.isDefined(StyleConstants.SpaceAbove)) {
                        stream.writeShort(FormattingControlWord.PF_SPACE_BEFORE.asInt());
                        stream.writeFloat(StyleConstants.getSpaceAbove(attributes));
                    }
                    if (attributes.isDefined(StyleConstants.SpaceBelow)) {
                        stream.writeShort(FormattingControlWord.PF_SPACE_AFTER.asInt());
                        stream.writeFloat(StyleConstants.getSpaceBelow(attributes));
                    }
                    if (attributes.isDefined(StyleConstants.LineSpacing)) {
                        stream.writeShort(FormattingControlWord.PF_LINE_SPACING.asInt());
                        stream.writeFloat(StyleConstants.getLineSpacing(attributes));
                    }

                    // getTabSet returns null when no tab set is present, in which case no TAB_SET
                    // block is written.
                    TabSet tabSet = StyleConstants.getTabSet(attributes);
                    if (tabSet != null) {

                        stream.writeShort(FormattingControlWord.TAB_SET.asInt());
                        stream.writeShort(tabSet.getTabCount());

                        for (int j = 0; j < tabSet.getTabCount(); j++) {

                            TabStop tabStop = tabSet.getTab(j);

                            stream.writeShort(FormattingControlWord.TAB.asInt());

                            stream.writeShort(FormattingControlWord.TAB_POSITION.asInt());
                            stream.writeFloat(tabStop.getPosition());

                            stream.writeShort(FormattingControlWord.TAB_ALIGNMENT.asInt());
                            // Tab alignment and leader are written as ints, unlike most other
                            // enumerated values here, which are shorts.
                            stream.writeInt(tabStop.getAlignment());

                            stream.writeShort(FormattingControlWord.TAB_LEADER.asInt());
                            stream.writeInt(tabStop.getLeader());

                            stream.writeShort(FormattingControlWord.END.asInt());
                        }
                    }

                    stream.writeShort(FormattingControlWord.END.asInt());
                }

                // Descriptors follow the whole format table, so readers can resolve each format
                // index after reading the table.
                stream.writeShort(FormattingControlWord.PARAGRAPH_DESCRIPTORS.asInt());
                stream.writeShort(paragraphs.size());

                for (Element paragraphElement : paragraphs) {

                    // Clamps to the range and rebases to start. With start 10, end 50 and
                    // paragraphs [0,30) and [30,60), the pairs are (0,20) and (20,40).
                    startOffset = (paragraphElement.getStartOffset() < start ? 0 : paragraphElement.getStartOffset() - start);
                    endOffset = (paragraphElement.getEndOffset() > end ? end - start : paragraphElement.getEndOffset() - start);

                    stream.writeShort(FormattingControlWord.PARAGRAPH_DESCRIPTOR.asInt());

                    stream.writeShort(FormattingControlWord.PARAGRAPH_START.asInt());
                    stream.writeFloat(startOffset);

                    stream.writeShort(FormattingControlWord.PARAGRAPH_END.asInt());
                    stream.writeFloat(endOffset);

                    stream.writeShort(FormattingControlWord.PARAGRAPH_FORMAT.asInt());
                    // Inside a descriptor, PARAGRAPH_FORMAT carries a short index into the table
                    // above rather than a full format.
                    stream.writeShort(paragraphAttributes.indexOf(paragraphElement.getAttributes()));

                    stream.writeShort(FormattingControlWord.END.asInt());
                }
                // All output for the range happens in this single pass, at the last paragraph.
                break;
            }
            // The next lookup starts at this paragraph's end offset, which falls in the following
            // paragraph.
            startOffset = endOffset;

        }
    }

    /**
     * Delegates to the compiler's validate; compilation errors surface as
     * CompilationFailedException.
     */
    public static void verifyScript(String source, GroovyCompiler groovyCompiler) throws CompilationFailedException {
        groovyCompiler.validate(source);
    }

    /**
     * Handles writing a single Groovy script element to byte array
     *
     * @param runAttributes the attributes for the run
     * @param scriptStream the stream for writing Groovy Script class and source info to binary
     * @return whether a script was written
     */
    private static boolean createScriptFormatting(AttributeSet runAttributes, DataOutputStream scriptStream, GroovyCompiler groovyCompiler) throws IOException, CompilationFailedException {

        // Runs with a script_src attribute produce a script descriptor; script_start and
        // script_end must be Floats.
        if (runAttributes.isDefined("script_src")) {

            String scriptSource = (String) runAttributes.getAttribute("script_src");

            scriptStream.writeShort(FormattingControlWord.SCRIPT_DESCRIPTOR.asInt());
            scriptStream.writeShort(FormattingControlWord.SCRIPT_START.asInt());
            scriptStream.writeFloat((float) runAttributes.getAttribute("script_start"));
            scriptStream.writeShort(FormattingControlWord.SCRIPT_END.asInt());
            scriptStream.writeFloat((float) runAttributes.getAttribute("script_end"));
            scriptStream.writeShort(FormattingControlWord.SCRIPT_TYPE.asInt());
            String type = (String) runAttributes.getAttribute("script_type");
            // A missing script type is written as length 0 and an empty UTF string, so the
            // positional copy in writeScriptFormatting still sees all fields.
            scriptStream.writeFloat(type == null ? 0 : type.length());
            scriptStream.writeUTF(type == null ? "" : type);
            scriptStream.writeShort(FormattingControlWord.SCRIPT_SOURCE.asInt());
            scriptStream.writeFloat(scriptSource.length());
            scriptStream.writeUTF(scriptSource);
            scriptStream.writeShort(FormattingControlWord.END.asInt());

            // Validation runs after the descriptor is buffered; on failure the exception leaves
            // the whole build, and no byte array is returned.
            verifyScript(scriptSource, groovyCompiler);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates a byte stream representing the formatting in the text
     *
     * @param doc the document to create a binary for
     * @param start the document position to start from, inclusive
     * @param end the document position to end at, exclusive
     * @param groovyCompiler the groovyCompiler to be used in the validation of groovy code
     * @return the formatting byte array
     */
    public static byte[] summonFormattingByteArrayHorror(DefaultStyledDocument doc, int start, int end, GroovyCompiler groovyCompiler) throws CompilationFailedException {

        // Run order matters: the run scan fills the font table and the side buffers before
        // anything is written, because each section header needs its final count.
        DataOutputStream outputStream = null;
        DataOutputStream imageStream = null;
        DataOutputStream mathStream = null;
        DataOutputStream objectStream = null;
        DataOutputStream scriptStream = null;

        // Holds the final result; the four side buffers are merged into it only after the runs and
        // paragraphs are written.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {

            outputStream = new DataOutputStream(baos);

            ByteArrayOutputStream baosImageDescriptor = new ByteArrayOutputStream();
            imageStream = new DataOutputStream(baosImageDescriptor);

            ByteArrayOutputStream baosMathDescriptor = new ByteArrayOutputStream();
            mathStream = new DataOutputStream(baosMathDescriptor);

            ByteArrayOutputStream baosObjectDescriptor = new ByteArrayOutputStream();
            objectStream = new DataOutputStream(baosObjectDescriptor);

            ByteArrayOutputStream baosScriptDescriptor = new ByteArrayOutputStream();
            scriptStream = new DataOutputStream(baosScriptDescriptor);

            //holds unique fonts used in the chunk
            List<AttributeSet> runFonts = new ArrayList<>();
            // Keeps every run element in document order, repeats included, for the run
            // descriptors.
            List<Element> allRunElements = new ArrayList<>();

            //current postion
            int startOffset = start;
            int endOffset = startOffset;
            int imageCount = 0;
            int objectCount = 0;
            int mathCount = 0;
            int scriptCount = 0;

            // Each pass handles the character run at startOffset and advances to its clipped end.
            // If start is not below end the loop is skipped, giving zero fonts and zero runs.
            while (endOffset < end) {

                // getCharacterElement returns the whole leaf element, which may start before
                // startOffset or end after end.
                Element runElement = doc.getCharacterElement(startOffset);
                AttributeSet runAttributes = runElement.getAttributes();

                // Clipping at end makes the loop stop exactly at the range boundary.
                if (runElement.getEndOffset() >= end) {
                    endOffset = end;
                } else {
                    endOffset = runElement.getEndOffset();
                }

                // Identical attribute sets become one table entry, which the run descriptors then
                // refer to by index.
                if (!runFonts.contains(runAttributes)) {
                    runFonts.add(runAttributes);
                }

                // The four checks are independent, so one run can add descriptors to several side
                // buffers.
                if (createImageFormatting(runAttributes, imageStream)) {
                    imageCount++;
                }
                if (createMathFormatting(runAttributes, mathStream)) {
                    mathCount++;
                }
                if (createObjectFormatting(runAttributes, objectStream)) {
                    objectCount++;
                }
                if (createScriptFormatting(runAttributes, scriptStream, groovyCompiler)) {
                    scriptCount++;
                }

                //record the run and advance to its end
                allRunElements.add(runElement);
                // Moving to the clipped end guarantees that the next lookup is in the following
                // run.
                startOffset = endOffset;
            }

            //begin writing to the stream
            outputStream.writeShort(FormattingControlWord.CHARACTER_FORMATTING.asInt());
            // The table size written here must equal the number of CHARACTER_FORMAT records
            // writeRunFontFormatting emits next, which is one per list entry.
            outputStream.writeShort(runFonts.size());

            //write the font families
            writeRunFontFormatting(runFonts, outputStream);

            //write the runs
            writeRunFormatting(outputStream, allRunElements, runFonts, start, end);

            //write the paragraphs
            writeParagraphFormatting(doc, outputStream, start, end);

            //write images if there is anything to write
            writeImageFormatting(outputStream, baosImageDescriptor, imageCount);
            //write math if there is anything
            writeMathFormatting(outputStream, baosMathDescriptor, mathCount);
            //write objects if there is anything to write
            writeObjectFormatting(outputStream, baosObjectDescriptor, objectCount);
            // write scripts if there is anything to write
            writeScriptFormatting(outputStream, baosScriptDescriptor, scriptCount);

            // After a normal finish the stream is closed here; the finally block closes it again.
            outputStream.close();

        } catch (IOException ex) {
            // IOException from the in-memory streams, chiefly UTFDataFormatException for a string
            // over 65535 encoded bytes, is rethrown unchecked.
            throw new IllegalStateException(ex);
        } finally {
            // Close failures are logged, not thrown, so they never replace the main result or
            // exception.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    StyledTextDocument.LOG.error("Failed to close outputStream", ex);
                }
            }
            if (imageStream != null) {
                try {
                    imageStream.close();
                } catch (IOException ex) {
                    StyledTextDocument.LOG.error("Failed to close imageStream", ex);
                }
            }
            if (objectStream != null) {
                try {
                    objectStream.close();
                } catch (IOException ex) {
                    StyledTextDocument.LOG.error("Failed to close objectStream", ex);
                }
            }
            if (scriptStream != null) {
                try {
                    scriptStream.close();
                } catch (IOException ex) {
                    StyledTextDocument.LOG.error("Failed to close scriptStream", ex);
                }
            }

        }

        // The bytes come from the underlying buffer, which still holds everything written after
        // the wrapper stream is closed.
        return baos.toByteArray();
    }
}
