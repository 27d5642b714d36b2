/*
 * Keeps an essay's styled text, sending insertions and replacements through a document filter that
 * holds the input validator and validation listeners, and forcing the current bold, italic and
 * underline toggles onto inserted text. Caret updates read the style at the caret into a bit mask
 * and report it to the mediator, while the bold, italic and underline methods flip one bit and
 * apply only that attribute to the selected range. HTML imports are buffered so their separate
 * edits reach undo listeners as one compound edit. Math appears as characters carrying a MathML
 * attribute and an embedded renderer component, which can be edited in place with undo support.
 * setMediator must be called before any caret or style update, because both notify the mediator.
 */
package vue.exam.driver.ui.components.essay;

import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.exam.mathequation.MathRenderer;
import com.dorlera.util.Validator;

import java.awt.Font;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

import vue.exam.driver.ui.components.ValidatableDocumentInput;
import vue.exam.driver.ui.components.ValidatedDocumentFilter;
import vue.exam.driver.ui.components.ValidationListener;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controllers.validator.InputValidator;

/**
 * This class implements a styled document with the notion of validation
 * built into the ability to insert and replace text.
 */
public class EssayDocument extends DefaultStyledDocument implements CaretListener, ValidatableDocumentInput {

    /**
     * Style flags are distinct powers of two so they combine in one int, for example bold plus
     * underline is 1 | 4 = 5.
     */
    private static final long serialVersionUID = -5008207018567086164L;

    public static final int BOLD = 1;
    public static final int ITALIC = 2;
    public static final int UNDERLINE = 4;
    public static final String MATH_ML_REPLACEMENT_CHARACTER = "";

    /**
     * These constants are produced at class load by decode from their stored form.
     */
    private static final String DEFAULT_DOCUMENT_NAME = decode(""); //$NON-NLS-1$
    private static final String TO_STRING_FORMAT = decode(""); //$NON-NLS-1$
    private static final String MATHML_ATTRIBUTE_NAME = decode(""); //$NON-NLS-1$
    private static final String STYLE_LOG_PREFIX = decode(""); //$NON-NLS-1$
    private static final String STYLE_LOG_LENGTH_SEPARATOR = decode(""); //$NON-NLS-1$
    private static final String STYLE_LOG_OFFSET_SEPARATOR = decode(""); //$NON-NLS-1$
    private static final String HTML_ARGUMENT_NAME = decode(""); //$NON-NLS-1$
    private static final String HTML_TEXT_SPACE_PATTERN = decode(""); //$NON-NLS-1$
    private static final String INSERTED_MATHML_MESSAGE = decode(""); //$NON-NLS-1$
    private static final String NO_MATH_RENDERER_GIVEN = decode(""); //$NON-NLS-1$
    private static final String NOT_EXISTING_MATH_RENDERER = decode(""); //$NON-NLS-1$

    private static final Category LOG = Logger.getLogger(EssayDocument.class);

    /**
     * Installed as the document filter by the constructor, so edits pass through it; it also holds
     * the validator and validation listeners set through this class.
     */
    private final ValidatedDocumentFilter documentFilter = new ValidatedDocumentFilter();
    /**
     * Collects undo events raised while insertHTML is importing, so they can be fired together
     * afterwards.
     */
    private final List<UndoableEditEvent> editEventQueue = new ArrayList<UndoableEditEvent>(2);
    /**
     * True only while insertHTML is running its import; fireUndoableEditUpdate checks it to decide
     * whether to queue an event or pass it on.
     */
    private final AtomicBoolean inCompoundEdit = new AtomicBoolean(false);
    private final String name;

    /**
     * Last caret event seen; styleSelectionRegion reads its dot and mark, and while it is null the
     * styled range is offset 0 with length 0.
     */
    private CaretEvent lastCaretPosition;
    private LookAndFeelController lookAndFeelController;
    /**
     * Current bold, italic and underline bit mask, set from the text at the caret and toggled by
     * the style methods; mutateAttributes forces it onto every insertion.
     */
    private int style;
    EssayMediator mediator;
    /**
     * When non-null, the next insertMathML call rewrites this renderer's element instead of
     * inserting a new one.
     */
    MathRenderer activeMathRenderer;

    /**
     * Restores a string stored in masked form.
     * @param encoded masked {@link String}
     * @return {@link String}
     */
    private static String decode(final String encoded) {
        // Each character is XORed with a key chosen by its position modulo 5, so the key pattern
        // repeats every five characters; applying the same XOR again gives back the input.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The result is interned, so equal decoded constants share one String instance.
        return new String(chars).intern();
    }

    /**
     * Default constructor
     */
    public EssayDocument() {
        this(DEFAULT_DOCUMENT_NAME);
    }

    /**
     * Parameterized constructor
     * @param name {@link String}
     */
    public EssayDocument(final String name) {
        this.name = name;
        // The filter is installed here, so text inserted through this document passes through it
        // once the object exists.
        setDocumentFilter(documentFilter);
    }

    /**
     * Parameterized constructor
     * @param name {@link String}
     * @param lookAndFeelController {@link LookAndFeelController}
     */
    public EssayDocument(final String name, final LookAndFeelController lookAndFeelController) {
        this(name);
        // A controller given here is kept; setMediator only fills it in when none was given.
        this.lookAndFeelController = lookAndFeelController;
    }

    @Override
    public void addValidationListener(final ValidationListener listener) {
        documentFilter.addValidationListener(listener);
    }

    /**
     * Toggles bold styling for the selected region.
     */
    public void bold() {
        styleSelectionRegion(BOLD);
    }

    @Override
    public void caretUpdate(final CaretEvent event) {
        // Stored so later style toggles know which range is selected.
        lastCaretPosition = event;
        final int dot = event.getDot();
        final int mark = event.getMark();
        final boolean selection = dot != mark;
        // With no selection the style is read from the character before the caret, for example a
        // caret at 5 reads the element at offset 4, so typing continues the style of the preceding
        // text.
        final int start = Math.min(dot, mark) - (selection ? 0 : 1);
        final Element element = getCharacterElement(start);
        AttributeSet attributeSet = element.getAttributes();
        // Rebuilds the mask from scratch, so a flag absent at the caret is cleared rather than
        // kept from earlier.
        style = StyleConstants.isBold(attributeSet) ? BOLD : 0;
        style |= StyleConstants.isItalic(attributeSet) ? ITALIC : 0;
        style |= StyleConstants.isUnderline(attributeSet) ? UNDERLINE : 0;
        updateMediator(selection);
    }

    /**
     * Gets the HTML representing the text between the offset indices.
     * @param offset beginning offset {@code int}
     * @param length ending offset {@code int}
     * @return {@link String}
     * @throws BadLocationException offset is out of bounds.
     */
    public String exportAsHTML(final int offset, final int length) throws BadLocationException {
        final EssayHtmlConverter converter = new EssayHtmlConverter(this);
        return converter.exportHtml(offset, length);
    }

    @Override
    protected void fireUndoableEditUpdate(final UndoableEditEvent event) {
        // The null test covers calls made before this class's field initializers have run, such as
        // from the superclass constructor; the short-circuit also keeps inCompoundEdit from being
        // read then.
        if (editEventQueue == null || !inCompoundEdit.get()) {
                super.fireUndoableEditUpdate(event);
                return;
        }
        // Queued events are not seen by listeners until insertHTML wraps them in one compound
        // edit.
        editEventQueue.add(event);
    }

    @Override
    public Document getDocument() {
        return this;
    }

    /**
     * Gets a HTML document's text with every match of a pattern replaced with
     * the {@link String ' '} character.
     * @param document {@link HTMLDocument}
     * @return {@link String}
     * @throws BadLocationException offset is out of bounds.
     */
    protected static String getHTMLDocText(final HTMLDocument document) throws BadLocationException {
        String text = document.getText(0, document.getLength());
        // Each match of the pattern becomes a single space, so the result may differ in length
        // from the document's own text.
        text = text.replaceAll(HTML_TEXT_SPACE_PATTERN, " "); //$NON-NLS-1$
        return text;
    }

    /**
     * Inserts HTML into the document at the specified index.
     * @param offset index {@code int}
     * @param text {@link String}, HTML
     * @throws BadLocationException
     * @throws SAXException
     * @throws IOException
     * @throws ParserConfigurationException
     */
    public void insertHTML(final int offset, final String text)
            throws BadLocationException, SAXException, IOException, ParserConfigurationException {
        Validator.notNull(HTML_ARGUMENT_NAME, text);
        // The flag is cleared in finally, so a failed import does not leave later edits stuck in
        // the queue.
        inCompoundEdit.getAndSet(true);
        try {
            EssayHtmlConverter.importHtml(text, this, offset);
        } finally {
            inCompoundEdit.getAndSet(false);
        }
        // Edits queued before a failure are still grouped and fired here, because this block runs
        // only after the import returns without throwing.
        if (!editEventQueue.isEmpty()) {
            final CompoundEdit allEdits = new CompoundEdit();
            // The compound edit is reported with the source of the first queued event.
            Object source = null;
            for (final UndoableEditEvent event : editEventQueue) {
                allEdits.addEdit(event.getEdit());
                if (source == null) {
                    source = event.getSource();
                }
            }
            editEventQueue.clear();
            // The flag is already false at this point, so this call goes straight to the
            // superclass instead of back into the queue.
            fireUndoableEditUpdate(new UndoableEditEvent(source, allEdits));
            allEdits.end();
        }
    }

    /** Drops the math element being edited, so that the next insertion adds a new one. */
    public void cancelMathMLInsertion() {
        activeMathRenderer = null;
    }

    /**
     * Inserts a math element into the document.
     * @param offset index {@code int}
     * @param presentationMathML presentation MathML {@link String}
     * @param contentMathML content MathML {@link String}
     * @throws BadLocationException invalid insertion offset.
     */
    public void insertMathML(final int offset, final String presentationMathML, final String contentMathML)
            throws BadLocationException {
        // The wrapped form combining both MathML parts is what is stored on the character element.
        final String wrappedMathML = Utils.createMathML(presentationMathML, contentMathML);
        /*
         * Editing an existing span of MathML raw text.
         */
        if (activeMathRenderer != null) {
            // Only the document's first root element tree is searched for the element holding the
            // active renderer.
            updateEmbeddedMathML(getRootElements()[0], wrappedMathML, activeMathRenderer);
            updateExistingRenderer(activeMathRenderer, presentationMathML, contentMathML);
            // Clearing the renderer makes the next call insert a new element unless one is chosen
            // again.
            activeMathRenderer = null;
            return;
        }
        /*
         * Inserting a new span of raw MathML text.
         */
        final MutableAttributeSet elementAttributes = new SimpleAttributeSet();
        // The MathML attribute marks this element for updateEmbeddedMathML and updateMathRenderer,
        // which look for math by this attribute.
        elementAttributes.addAttribute(MATHML_ATTRIBUTE_NAME, wrappedMathML);
        final MathRenderer mathRenderer = createMathRenderer(presentationMathML, contentMathML);
        // The listener is given this document and the renderer, linking clicks on the rendered
        // math back to this document.
        mathRenderer.addInnerComponentMouseListener(new MathRendererMouseListener(this, mathRenderer, null));
        StyleConstants.setComponent(elementAttributes, mathRenderer);
        insertString(offset, MATH_ML_REPLACEMENT_CHARACTER, elementAttributes);
        LOG.info(INSERTED_MATHML_MESSAGE + offset);
    }

    private void updateEmbeddedMathML(final Element element, final String wrappedMathML,
        final MathRenderer newMathRenderer) throws BadLocationException {
        // Leaves are the character runs; only they can carry the MathML attribute and component.
        if (element.isLeaf()) {
            final AttributeSet attributeSet = element.getAttributes();
            if (attributeSet.getAttribute(MATHML_ATTRIBUTE_NAME) != null) {
                final Object mathRenderer = attributeSet.getAttribute(StyleConstants.ComponentAttribute);
                // The renderer is matched with equals, so only the element embedding this renderer
                // is rewritten.
                if (mathRenderer != null && mathRenderer.equals(newMathRenderer)) {
                    final int startOffset = element.getStartOffset();
                    final int endOffset = element.getEndOffset();
                    /* Preserve old attributes. */
                    final MutableAttributeSet elementAttributes = new SimpleAttributeSet(attributeSet);
                    elementAttributes.removeAttribute(MATHML_ATTRIBUTE_NAME);
                    elementAttributes.addAttribute(MATHML_ATTRIBUTE_NAME, wrappedMathML);
                    StyleConstants.setComponent(elementAttributes, newMathRenderer);
                    replace(startOffset, endOffset - startOffset, MATH_ML_REPLACEMENT_CHARACTER, elementAttributes);
                }
            }
            // A leaf ends the recursion whether or not it matched.
            return;
        }
        // Every child is visited, so all elements embedding the renderer are rewritten.
        for (int i = 0; i < element.getElementCount(); i++)
            updateEmbeddedMathML(element.getElement(i), wrappedMathML, newMathRenderer);
    }

    private void updateExistingRenderer(final MathRenderer mathRenderer, final String presentationMathML,
        final String contentMathML) {
        if (mathRenderer == null)
            throw new IllegalArgumentException(NO_MATH_RENDERER_GIVEN);
        final String oldContentMathML = mathRenderer.getContentMathML();
        final String oldPresentationMathML = mathRenderer.getPresentationMathML();
        // A renderer with no content MathML is rejected, so this path only edits math that already
        // has content.
        if (oldContentMathML == null || oldContentMathML.isEmpty())
            throw new RuntimeException(NOT_EXISTING_MATH_RENDERER);
        // Only content MathML is compared, so a call that changes just the presentation MathML
        // updates nothing and records no edit.
        if (!oldContentMathML.equals(contentMathML)) {
            mathRenderer.setMathML(presentationMathML, contentMathML);
            // The undo edit keeps both old and new MathML pairs so undo and redo can swap them on
            // the same renderer.
            fireUndoableEditUpdate(new UndoableEditEvent(this, new UpdateMathMlUndoableEdit(mathRenderer,
                oldContentMathML, oldPresentationMathML, contentMathML, presentationMathML)));
        }
    }

    private MathRenderer createMathRenderer(final String presentationMathML, final String contentMathML) {
        final MathRenderer mathRenderer = new MathRenderer();
        mathRenderer.setAutoAlign(true);
        // Without a controller the renderer keeps its own colours and font size.
        if (lookAndFeelController != null) {
            mathRenderer.setMathBackground(lookAndFeelController
                .getColor(LookAndFeelController.ColorCategory.BACKGROUND));
            mathRenderer.setMathColor(lookAndFeelController
                .getColor(LookAndFeelController.ColorCategory.FOREGROUND));
            final Font mathRendererFont = lookAndFeelController.getFont(LookAndFeelController.FontCategory.TEXT_ENTRY);
            // The text entry font size is scaled and truncated, for example factor 1.25 with size
            // 13 gives 16, and that value is passed with 96 to getDPIAdjustedFontSize.
            final int fontSize = (int) (lookAndFeelController.getScale().getFactor() * mathRendererFont.getSize());
            mathRenderer.setFontSize(UserInterfaceUtilities.getDPIAdjustedFontSize(fontSize, 96));
        }
        mathRenderer.setMathML(presentationMathML, contentMathML);
        return mathRenderer;
    }

    @Override
    public void insertString(final int offset, final String text, final AttributeSet attribute)
            throws BadLocationException {
        // The caller's attributes are copied and then overridden by the current style toggles, so
        // the caller cannot choose bold, italic or underline here.
        super.insertString(offset, text, mutateAttributes(attribute));
    }

    @Override
    protected void insertUpdate(final AbstractDocument.DefaultDocumentEvent chng, final AttributeSet attr) {
        // The same override is applied when element structure is built, which also covers text
        // that arrives by paths other than insertString.
        super.insertUpdate(chng, mutateAttributes(attr));
    }

    /**
     * Toggles italic styling for the selected region.
     */
    public void italic() {
        styleSelectionRegion(ITALIC);
    }

    private AttributeSet mutateAttributes(final AttributeSet attr) {
        final MutableAttributeSet attributeSet = new SimpleAttributeSet();
        // A null attribute set is treated as empty, so the result always carries all three style
        // flags.
        if (attr != null)
            attributeSet.addAttributes(attr);
        // All three flags are always set explicitly, so a flag that is off in the mask clears that
        // style even if the caller's attributes had it on.
        StyleConstants.setBold(attributeSet, (style & BOLD) == BOLD);
        StyleConstants.setItalic(attributeSet, (style & ITALIC) == ITALIC);
        StyleConstants.setUnderline(attributeSet, (style & UNDERLINE) == UNDERLINE);
        return attributeSet;
    }

    @Override
    public void removeValidationListener(final ValidationListener listener) {
        documentFilter.removeValidationListener(listener);
    }

    /**
     * Replaces a portion of the document with HTML.
     * @param offset index {@code int}
     * @param length number of characters {@code int}
     * @param text HTML {@link String}
     * @throws BadLocationException
     * @throws SAXException
     * @throws IOException
     * @throws ParserConfigurationException
     */
    public void replaceHTML(final int offset, final int length, final String text)
            throws BadLocationException, SAXException, IOException, ParserConfigurationException {
        Validator.notNull(HTML_ARGUMENT_NAME, text);
        // The removal runs while inCompoundEdit is false, so it reaches undo listeners as its own
        // edit, separate from the compound edit for the imported HTML.
        replace(offset, length, "", SimpleAttributeSet.EMPTY); //$NON-NLS-1$
        insertHTML(offset, text);
    }

    @Override
    public void setInputValidator(final InputValidator inputValidator) {
        documentFilter.setValidator(inputValidator);
    }

    /**
     * Initializes a reference to the {@link EssayMediator} and the
     * {@link LookAndFeelController} (if needed).
     * @param mediator {@link EssayMediator}
     */
    public void setMediator(final EssayMediator mediator) {
        this.mediator = mediator;
        // A controller given to the constructor takes precedence over the mediator's.
        if (lookAndFeelController == null) {
            lookAndFeelController = mediator.getLookAndFeelController();
        }
    }

    /**
     * Sets the font size for any/all {@link MathRenderer}s in the document.
     * @param fontSize {@code int}
     */
    public void setScaledFontSize(final int fontSize) {
        // Only the document's first root element tree is searched for math renderers.
        updateMathRenderer(getRootElements()[0], fontSize);
    }

    private void styleSelectionRegion(final int style) {
        // XOR flips only the requested bit, for example a mask of 1 (bold) becomes 3 after italic.
        this.style ^= style;
        final int mark = lastCaretPosition == null ? 0 : lastCaretPosition.getMark();
        final int dot = lastCaretPosition == null ? 0 : lastCaretPosition.getDot();
        final SimpleAttributeSet attr = new SimpleAttributeSet();
        // Only the toggled attribute is put in the set, so styles of the selection that were not
        // toggled stay unchanged.
        if ((style & BOLD) == BOLD)
            StyleConstants.setBold(attr, (this.style & BOLD) == BOLD);
        if ((style & ITALIC) == ITALIC)
            StyleConstants.setItalic(attr, (this.style & ITALIC) == ITALIC);
        if ((style & UNDERLINE) == UNDERLINE)
            StyleConstants.setUnderline(attr, (this.style & UNDERLINE) == UNDERLINE);
        final int offset = Math.min(mark, dot);
        // With no selection the length is 0, so only the mask changes and the new style applies to
        // text typed next.
        final int length = Math.max(mark, dot) - offset;
        // Passing false merges the set into the existing attributes rather than replacing them.
        setCharacterAttributes(offset, length, attr, false);
        LOG.info(STYLE_LOG_PREFIX + attr.toString() + STYLE_LOG_OFFSET_SEPARATOR + offset
            + STYLE_LOG_LENGTH_SEPARATOR + length);
        // A selection reports every style as off to the mediator, while a caret reports the mask.
        updateMediator(dot != mark);
    }

    @Override
    public String toString() {
        // The output combines the runtime class's simple name with the name given at construction.
        return String.format(TO_STRING_FORMAT, getClass().getSimpleName(), name);
    }

    /**
     * Toggles underline styling for the selected region.
     */
    public void underline() {
        styleSelectionRegion(UNDERLINE);
    }

    private void updateMathRenderer(final Element element, final int fontSize) {
        if (element.isLeaf()) {
            // On reaching a leaf the loop scans every character offset of the whole document, not
            // just that leaf's range, setting the size on each renderer it finds.
            final int length = getLength();
            for (int offset = 0; offset < length; offset++) {
                final AttributeSet attributeSet = getCharacterElement(offset).getAttributes();
                if (attributeSet.getAttribute(MATHML_ATTRIBUTE_NAME) != null) {
                    final Object mathRenderer = attributeSet.getAttribute(StyleConstants.ComponentAttribute);
                    // Values that are not MathRenderer instances are skipped, so only renderers
                    // change size.
                    if (mathRenderer != null && mathRenderer instanceof MathRenderer) {
                        ((MathRenderer) mathRenderer).setFontSize(fontSize);
                    }
                }
            }
            return;
        }
        for (int i = 0; i < element.getElementCount(); i++)
            updateMathRenderer(element.getElement(i), fontSize);
    }

    private void updateMediator(final boolean selection) {
        // Reports every style as off when a range is selected, because the range may mix styles.
        if (selection)
            mediator.updateStyleState(false, false, false);
        else {
            final boolean isBold = (style & BOLD) == BOLD;
            final boolean isItalic = (style & ITALIC) == ITALIC;
            final boolean isUnderline = (style & UNDERLINE) == UNDERLINE;
            // Requires a mediator; a caret or style update before setMediator has no mediator to
            // call.
            mediator.updateStyleState(isBold, isItalic, isUnderline);
        }
    }

    /**
     * Undo record for an in-place MathML change, holding both old and new MathML pairs so the
     * renderer can be switched either way.
     */
    private static class UpdateMathMlUndoableEdit extends AbstractUndoableEdit {

        private static final long serialVersionUID = 5189384167563963153L;

        /**
         * Produced at class load by decodeString from its stored form.
         */
        private static final String presentationName = decodeString(""); //$NON-NLS-1$

        private final MathRenderer mathRenderer;
        private final String oldContent;
        private final String oldPresentation;
        private final String newContent;
        private final String newPresentation;

        /**
         * Restores a string stored in masked form.
         * @param encoded masked {@link String}
         * @return {@link String}
         */
        private static String decodeString(final String encoded) {
            // Same position-cycled XOR as the outer decode method, using its own five keys.
            final char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int key;
                switch (i % 5) {
                    case 0:
                        key = 71;
                        break;
                    case 1:
                        key = 107;
                        break;
                    case 2:
                        key = 54;
                        break;
                    case 3:
                        key = 53;
                        break;
                    default:
                        key = 30;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

        private UpdateMathMlUndoableEdit(final MathRenderer renderer, final String oldContent,
            final String oldPresentation, final String newContent, final String newPresentation) {
            this.mathRenderer = renderer;
            this.oldContent = oldContent;
            this.oldPresentation = oldPresentation;
            this.newContent = newContent;
            this.newPresentation = newPresentation;
        }

        @Override
        public void redo() throws CannotRedoException {
            // The superclass call first checks that redo is allowed and throws CannotRedoException
            // otherwise, so the renderer is only changed on a valid redo.
            super.redo();
            mathRenderer.setMathML(newPresentation, newContent);
        }

        @Override
        public void undo() throws CannotUndoException {
            // The superclass call throws CannotUndoException when undo is not allowed; otherwise
            // the renderer goes back to its earlier MathML.
            super.undo();
            mathRenderer.setMathML(oldPresentation, oldContent);
        }

        @Override
        public String getPresentationName() {
            return presentationName;
        }
    }

}
