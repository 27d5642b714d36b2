package vue.exam.driver.ui.components;

import com.dorlera.core.ui.component.JFormattedTextFieldExtended;
import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.util.Validator;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.jetbrains.annotations.Nullable;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelController.ColorCategory;
import vue.exam.driver.ui.controller.LookAndFeelController.FontCategory;
import vue.exam.driver.ui.controller.TextFocusTracker;
import vue.exam.driver.ui.controllers.TextAlignment;
import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.StringInput;

/**
 * Input component used for NodeType.TEXT_FIELD component.
 *
 */
public class TextFieldComponent extends BaseInputComponent implements ValidatableInputHandler {
    private static final String propertyKey;

    /**
     * Action key to ignore CTRL+SHIFT+O keystrokes.
     */
    private static final Object keyAction = new AbstractAction() {

		private static final long serialVersionUID = 8891194336375278318L;

		@Override
        public void actionPerformed(ActionEvent actionEvent) {
        }

    };

    /**
     * Reference resolution used when sizing fonts.
     */
    private static final int DEFAULT_DPI = 96;

    private Font font;
    private final LookAndFeelController lookAndFeel;
    private final ResourceContainer resources;
    private JFormattedTextFieldExtended textField;
    private final DocumentListener documentListener;
    private final FilteredDocument document = new FilteredDocument();
    private TextFocusTracker componentBinder;

    /**
     * Whether the next focus gain is passed on to the superclass.
     */
    private boolean focusRequested;

    private static final String[] strings;

    static {
        propertyKey = decode("");
        strings = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }

    /**
     * Reverses the XOR masking applied to a string constant.
     *
     * @param encoded the masked string
     * @return the plain string
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Creates an instance of this object.
     *
     * @param lookAndFeel    look and feel subsystem
     * @param resources      resources
     * @param componentBinder a TextFocusTracker object that tracks the text field
     */
    public TextFieldComponent(LookAndFeelController lookAndFeel,
            ResourceContainer resources, TextFocusTracker componentBinder) {
        super(false);
        Validator.notNull(strings[1], lookAndFeel);
        Validator.notNull(strings[0], resources);
        this.lookAndFeel = lookAndFeel;
        this.resources = resources;
        this.documentListener = new TextFieldDocumentListener();
        this.document.addDocumentListener(documentListener);
        this.componentBinder = componentBinder;
    }

    /**
     * Returns <code>true</code> indicating this component accepts an initial focus
     * state.
     *
     * @return <code>true</code>
     */
    @Override
    public boolean acceptsInitialFocus() {
        return true;
    }

    /**
     * Updates the color scheme for the text field.
     */
    private void updateColors() {
        Color background = lookAndFeel.getBackgroundColor();
        Color foreground = lookAndFeel.getForegroundColor();

        this.textField.setBackground(background);
        this.textField.setCaretColor(foreground);
        this.textField.setForeground(foreground);
        this.textField.setSelectedTextColor(foreground);
        this.textField.setSelectionColor(
            lookAndFeel.getFieldColor(ColorCategory.HIGHLIGHT_BACKGROUND));
        this.textField.setSelectedTextColor(
            lookAndFeel.getFieldColor(ColorCategory.HIGHLIGHT_FOREGROUND));
    }

    /**
     * Passes the focus event on only if {@link #focusRequested} is set to
     * <code>true</code>; the flag is set afterwards.
     *
     * @param e the focus event
     */
    @Override
    public void focusGained(FocusEvent e) {
        if (focusRequested) {
            super.focusGained(e);
        }

        focusRequested = true;
    }


    /**
     * Returns the input class associated with this object.
     *
     * @return StringInput
     */
    @Override
    public Class<StringInput> getInputClass() {
        return StringInput.class;
    }

    /**
     * Returns a flag indicating whether this object has a fixed height or not.
     *
     * @return <code>true</code> this object has a fixed height
     */
    @Override
    public boolean isFixedHeight() {
        return true;
    }

    /**
     * Returns a flag indicating whether this object has a fixed width or not.
     *
     * @return <code>true</code> this object has a fixed width
     */
    @Override
    public boolean isFixedWidth() {
        return true;
    }

    /**
     * Applies a change in color schemes and updates the colors of the text field.
     *
     * @param newScheme the component peers color scheme
     */
    @Override
    protected void onApply(ColorSchemeHolder newScheme) {
        // Handle first!.
        super.onApply(newScheme);
        updateColors();
    }

    /**
     * Applies a change in a font specification to the text field.
     *
     * @param spec the component peers font specification
     */
    @Override
    protected void onApply(FontSpec spec) {
        super.onApply(spec);
        this.font = UserInterfaceUtilities.getDPIAdjustedFont(spec.getFont(), DEFAULT_DPI);
        this.textField.setFont(lookAndFeel.adjustFont(font));
    }

    /**
     * Applies an anti-aliasing modification to the text field.
     *
     * @param event the component peers anti-aliasing specification
     */
    @Override
    protected void onApply(AntiAliasEvent event) {
        super.onApply(event);
        this.textField.setAntiAliasingEnabled(event.isEnabled());
    }

    /**
     * Applies a change in a zoom level specification by scaling the font of the text field.
     *
     * @param zoomLevel the component peers zoom level specification
     */
    @Override
    protected void onApply(ZoomLevel zoomLevel) {
        super.onApply(zoomLevel);
        this.textField.setFont(UserInterfaceUtilities.scaleFont(font, zoomLevel.getFactor()));
    }

    /**
     * Configures this UI peer component with the specified rendering instructions delivered in the contentNode.  The
     * contentNode must conform to the runtime expected content type.
     *
     * @param contentNode runtime rendering instructions
     */
    @Override
    protected void onConfigure(ContentNode contentNode) {
        Validator.notNull(strings[2], contentNode);
        Validator.isEqual(strings[4], NodeType.TEXT_FIELD, contentNode.getContentType());

        if (this.textField == null) {
            this.textField = new JFormattedTextFieldExtended();
            this.textField.setDocument(document);
            this.textField.setInputVerifier(new FieldInputVerifier());
            this.textField.getInputMap().put(
                    KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK), keyAction);
        }

        this.textField.setAntiAliasingEnabled(lookAndFeel.isAntiAliasingEnabled());

        final String fontName = resources.getPropertyResource(propertyKey, strings[3]);
        final FontCategory fontType = FontCategory.forName(fontName);
        if (fontType == null) { throw new IllegalArgumentException(strings[6] + fontName); }
        font = lookAndFeel.getFont(fontType, DEFAULT_DPI);
        this.textField.setFont(lookAndFeel.adjustFont(font));

        // Retrieve text alignment
        String textAlignment = (String) contentNode.getAttribute(AttributeKey.TEXT_ALIGNMENT);
        if (textAlignment == null || textAlignment.length() <= 0) {
            textAlignment = resources.getPropertyResource(propertyKey, strings[5]);
        }
        TextAlignment text = TextAlignment.fromString(textAlignment);
        this.textField.setHorizontalAlignment(text.getAlignmentValue());
        this.textField.setColumns((Integer)
                contentNode.getAttribute(AttributeKey.TEXT_FIELD_SIZE));
        updateColors();

        componentBinder.track(this.textField);
    }

    /**
     * Returns the native Swing control for this UI peer component.
     *
     * @return JComponent
     */
    @Override
    protected JComponent createComponent() {
        return this.textField;
    }

    /**
     * Creates a UI object descriptor containing the input value received from
     * the candidate.
     *
     * @return description of the candidate's input
     */
    @Override
    protected InputDescriptor createDescriptor() {
        return new StringInput(this.textField.getText());
    }

    /**
     * Answers the supplied input descriptor to this object's UI component.
     * Subclasses are to add the appropriate casting to convert the
     * InputDescriptor into the corresponding Java datatype.
     *
     * @param descriptor the UI object state.
     * @param silent     handles notification for listeners
     */
    @Override
    protected void applyDescriptor(final InputDescriptor descriptor, boolean silent) {
        Validator.notNull(strings[7], descriptor);

        if (!silent) { this.document.removeDocumentListener(documentListener); }

        try {
            if (this.document.getLength() > 0) {
                this.document.remove(0, this.document.getLength());
            }

            final String value = ((StringInput) descriptor).getText();
            this.document.insertString(0, value, null);
        } catch (BadLocationException e1) {
            // Ignored: the offsets are taken from the document itself.
        }

        if (!silent) { this.document.addDocumentListener(documentListener); }
    }

    /**
     * Applies a change in enable state.
     *
     * @param enabled the component peers enable state
     */
    @Override
    protected void applyState(final boolean enabled) {
        this.textField.setEnabled(enabled);
        updateColors();
    }

    /**
     * Applies a change in marker value to this UI peer component.
     *
     * @param marker the item marker value
     */
    @Override
    protected void applyValue(ComponentMarker3 marker) {
        // Ignore...
    }

    /**
     * Applies any view mode specific rendering instructions.  This implementation does nothing.
     *
     * @param mode the view mode
     */
    @Override
    protected void applyViewMode(ViewMode mode) {
        // Ignore...
    }

    /**
     * Moves focus to the text field, places the caret at the start and resets the focus flag.
     */
    @Override
    public void clear2() {
        textField.requestFocusInWindow();
        textField.getCaret().setDot(0);
        focusRequested = false;
    }

    /**
     * Adds a validation listener.
     *
     * @param listener The listener.
     */
    @Override
    public void addValidationListener(final ValidationListener listener) {
        document.addValidationListener(listener);
    }

    @Override
    public void removeValidationListener(final ValidationListener listener) {
        document.removeValidationListener(listener);
    }

    /**
     * Set the input validator.
     *
     * @param validator another InputValidator.
     */
    @Override
    public void setInputValidator(@Nullable final InputValidator validator) {
        document.setInputValidator(validator);
    }

    /**
     * The input has changed..
     *
     * @param event The input event.
     */
    @Override
    public void handleInputEvent(final InputEvent event) {
        fireEvent(event);
    }

    /**
     * Forwards document changes as input events.
     */
    private class TextFieldDocumentListener implements DocumentListener {

        /**
         * The text has changed.
         *
         * @param event The document event.
         */
        @Override
        public void changedUpdate(final DocumentEvent event) {
            handleDocumentEvent(event);
        }

        /**
         * The text has changed.
         *
         * @param event The document event.
         */
        @Override
        public void insertUpdate(final DocumentEvent event) {
            handleDocumentEvent(event);
        }

        /**
         * The text has changed.
         *
         * @param event The document event.
         */
        @Override
        public void removeUpdate(final DocumentEvent event) {
            handleDocumentEvent(event);
        }

        /**
         * Handle the given document change.
         *
         * @param event The document event.
         */
        private void handleDocumentEvent(final DocumentEvent event) {
            fireEvent(new InputEvent(TextFieldComponent.this, createDescriptor()));
        }
    }

    /**
     * Verifier for the input of the text field.
     */
    private static class FieldInputVerifier extends javax.swing.InputVerifier {

        /**
         * Checks that the field has a positive column count.
         *
         * @param component The input component.
         * @return <code>true</code> is the input is valid, <code>false</code> otherwise.
         */
        @Override
        public boolean verify(final JComponent component) {

            if (!(component instanceof JFormattedTextFieldExtended)) {
                return false;
            }

            final JFormattedTextFieldExtended field = (JFormattedTextFieldExtended) component;

            return field.getColumns() > 0;
        }
    }
}
