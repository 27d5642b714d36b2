/*
 * Provides the essay answer editor: a JTextPaneExtended inside a scroll pane, with the mediator's
 * toolbar above it and, when the status bar asks to be shown, that status bar below it.
 * Descriptors, state, validation, fonts, zoom and color schemes are mostly handed to the
 * EssayMediator. The constructor only creates the panel and the text pane and registers them with
 * the mediator and the focus tracker. The scroll pane, transfer handler, layout and theme are
 * built later in onConfigure, so callbacks that touch scrollPane, such as the color scheme
 * callback through applyTheme, depend on onConfigure having run first. Input reaching
 * handleInputEvent or handleHtmlInput is re-fired with fireEvent so listeners see this component
 * as the source.
 */
package vue.exam.driver.ui.components;

import com.dorlera.core.ui.component.JTextPaneExtended;
import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.exam.mathequation.MathEditor;
import com.dorlera.util.Validator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

import org.jetbrains.annotations.Nullable;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.essay.EssayMediator;
import vue.exam.driver.ui.components.essay.EssayTransferHandler;
import vue.exam.driver.ui.components.essay.IncrementalHTMLInput;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.TextFocusTracker;
import vue.exam.driver.ui.controllers.EssayToolbarType;
import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.inputs.IncrementalStringInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

public final class EssayTextAreaComponent extends BaseInputComponent implements
        ValidatableInputHandler {

    /**
     * Name of the property resource that onConfigure reads the font category name from.
     */
    public static final String propertyFileName;
    public static final int DEFAULT_PADDING = 4;
    /**
     * DPI passed when looking up the configured font and when adjusting a font from a FontSpec.
     */
    public static final int DEFAULT_DPI = 96;

    /**
     * The single container returned by createComponent; it stays empty until onConfigure lays out
     * the toolbar, the scroll pane and the status bar in it.
     */
    private final JComponent panel;
    private final LookAndFeelController lookAndFeelController;
    private final MathEditor mathEditor;
    private final EssayMediator mediator;
    private final ResourceContainer resourceContainer;
    private final JTextPaneExtended textPane;

    /**
     * Unzoomed base font, set by onConfigure and by onApply(FontSpec). The zoom callback scales
     * from this value, so successive zoom levels replace each other instead of multiplying.
     */
    private Font font;
    /**
     * Stays null until onConfigure creates it.
     */
    private JScrollPane scrollPane;

    /**
     * Messages for the null and type checks in the constructor and onConfigure, the property key
     * for the font name, and the prefix of the unknown-font error.
     */
    private static final String[] strings;

    static {
        propertyFileName = decode("");
        String[] decoded = new String[7];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        strings = decoded;
    }

    /**
     * XORs every character of the given text with a repeating five-value key.
     */
    private static String decode(String encoded) {
        // The key depends only on the position modulo 5, so positions 0, 5, 10 and so on share one
        // key; interning makes equal results share one String instance.
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public EssayTextAreaComponent(LookAndFeelController lookAndFeelController,
            ResourceContainer resourceContainer, EssayMediator mediator,
            TextFocusTracker textFocusTracker, MathEditor editor) {

        super(false);
        // Null collaborators are rejected here; the math editor is not checked and is stored and
        // passed to the mediator as given.
        Validator.notNull(strings[6], lookAndFeelController);
        Validator.notNull(strings[4], resourceContainer);
        Validator.notNull(strings[5], mediator);

        this.resourceContainer = resourceContainer;
        this.lookAndFeelController = lookAndFeelController;
        this.mediator = mediator;
        this.mathEditor = editor;

        panel = new JPanel();

        /**
         * Sets the components of the mediator.
         */
        this.mediator.setComponent(this);

        // The same pane goes to the mediator and to the focus tracker, and onConfigure later
        // places it in the scroll pane, so all three work on one editor.
        textPane = new JTextPaneExtended();
        this.mediator.setTextPane(textPane);
        this.mediator.setMathEditor(mathEditor);
        textFocusTracker.track(textPane);
    }

    @Override
    public boolean acceptsInitialFocus() {
        return true;
    }

    @Override
    public void addValidationListener(ValidationListener listener) {
        // Listeners are attached to the mediator's document input rather than to this component,
        // and removeValidationListener removes them from that same object.
        this.mediator.getDocumentInput().addValidationListener(listener);
    }

    /**
     * Builds a GridBag with the toolbar in row 0, the scroll pane in row 1 taking all extra space
     * (weightx and weighty 1, fill BOTH), and the status bar in row 2 if shown.
     */
    private void layoutComponents() {

        panel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = UserInterfaceUtilities.EMPTY_INSETS;
        panel.add(this.scrollPane, gridBagConstraints);

        // The constraints object is reused; GridBagLayout keeps its own copy of the constraints on
        // each add, so changing the fields now does not move the scroll pane.
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Box.add returns the component it was given, so the toolbar itself is what gets added to
        // the panel, not the box.
        panel.add(Box.createHorizontalBox().add(this.mediator.getToolbar()),
                gridBagConstraints);

        // Next free row; it moves past row 2 only when the status bar is displayed.
        int gridy = 2;
        if (this.mediator.getStatusBar().shouldDisplay()) {
            gridBagConstraints.gridy = gridy++;
            gridBagConstraints.weighty = 0;
            panel.add(Box.createHorizontalBox().add(mediator.getStatusBar()),
                    gridBagConstraints);
        }

        gridBagConstraints.gridy = gridy;
        gridBagConstraints.weighty = 0;

        // The panel takes its width from the toolbar and a fixed height of 250; for example, a
        // toolbar 600 wide gives a minimum and preferred size of 600 by 250.
        Dimension d = mediator.getToolbar().getPreferredSize();
        panel.setMinimumSize(new Dimension(d.width, 250));
        panel.setPreferredSize(new Dimension(d.width, 250));
    }

    /**
     * Apply the theme to the components.
     */
    private void applyTheme() {

        // The panel and the scroll pane use the general background; the text pane uses the input
        // foreground and background plus the highlight colors for selections.
        final Color c = lookAndFeelController
                .getColor(LookAndFeelController.ColorCategory.BACKGROUND);

        final Color fg = lookAndFeelController
                .getInputColor(LookAndFeelController.ColorCategory.FOREGROUND);

        final Color bg = lookAndFeelController
                .getInputColor(LookAndFeelController.ColorCategory.BACKGROUND);

        textPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        textPane.setBackground(bg);
        textPane.setCaretColor(fg);
        textPane.setForeground(fg);
        textPane.setSelectionColor(lookAndFeelController
                .getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_BACKGROUND));
        textPane.setSelectedTextColor(lookAndFeelController
                .getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_FOREGROUND));

        // In createCompoundBorder the first border goes outside: a 1-pixel line in the input
        // background surrounds a 2-pixel line in the TWOCOLORBORDER color.
        final Border c1 = BorderFactory.createLineBorder(lookAndFeelController
                .getInputColor(LookAndFeelController.ColorCategory.BACKGROUND), 1);

        final Border c2 = BorderFactory
                .createLineBorder(lookAndFeelController
                        .getColor(LookAndFeelController.ColorCategory.TWOCOLORBORDER),
                        2);
        this.panel.setBorder(BorderFactory.createCompoundBorder(c1, c2));
        this.panel.setBackground(c);

        // updateUI makes the scroll pane and both scroll bars pick up the look and feel again
        // after the color change. This needs scrollPane to be non-null, so it works only after
        // onConfigure.
        scrollPane.setBackground(c);
        scrollPane.updateUI();
        scrollPane.getHorizontalScrollBar().updateUI();
        scrollPane.getVerticalScrollBar().updateUI();
    }

    private JScrollPane createScrollPane() {

        JScrollPane scrollPane = new JScrollPane();
        scrollPane
                .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane
                .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Non-focusable scroll bars keep keyboard focus moving between the text pane and other
        // components instead of stopping on the bars.
        scrollPane.getHorizontalScrollBar().setFocusable(false);
        scrollPane.getVerticalScrollBar().setFocusable(false);
        scrollPane.getViewport().add(textPane);
        // A 0 by 0 preferred viewport size keeps the text content from driving the scroll pane's
        // size, leaving the panel's fixed size to decide it.
        scrollPane.getViewport().setPreferredSize(new Dimension(0, 0));
        // No border here, because applyTheme puts the visible border on the panel instead.
        scrollPane.setBorder(null);

        return scrollPane;
    }

    @Override
    public Class<IncrementalStringInput> getInputClass() {
        return IncrementalStringInput.class;
    }

    @Override
    public void handleInputEvent(InputEvent input) {
        // Re-fires the event unchanged so listeners of this component receive it.
        fireEvent(input);
    }

    @Override
    public boolean isFixedHeight() {
        return false;
    }

    @Override
    public boolean isFixedWidth() {
        return false;
    }

    public void handleHtmlInput(IncrementalHTMLInput inputEvent) {
        // Wraps the HTML input in an InputEvent with this component as the source.
        fireEvent(new InputEvent(this, inputEvent));
    }

    @Override
    protected void onApply(ColorSchemeHolder colorScheme) {
        super.onApply(colorScheme);
        applyTheme();
        this.mediator.applyColorScheme(colorScheme);
    }

    @Override
    protected void onApply(FontSpec fontSpec) {
        super.onApply(fontSpec);
        // The DPI-adjusted font is stored as the base without the controller's adjustment;
        // adjustFont is applied only to the copy given to the pane and the mediator.
        this.font = UserInterfaceUtilities.getDPIAdjustedFont(fontSpec.getFont(),
                DEFAULT_DPI);
        Font f = lookAndFeelController.adjustFont(font);
        textPane.setFont(f);
        this.mediator.setFont(f);
    }

    @Override
    protected void onApply(AntiAliasEvent event) {
        super.onApply(event);
        textPane.setAntiAliasingEnabled(event.isEnabled());
    }

    @Override
    protected void onApply(ZoomLevel zoomLevel) {
        super.onApply(zoomLevel);
        mediator.applyZoomLevel(zoomLevel);
        // Scales the stored base font, not the pane's current font; for example, factor 1.5
        // followed by 2.0 gives twice the base size, not three times.
        Font f = UserInterfaceUtilities.scaleFont(this.font, zoomLevel.getFactor());
        textPane.setFont(f);
        this.mediator.setFont(f);
    }

    @Override
    protected void onConfigure(ContentNode contentNode) {

        // Only an ESSAY_TEXT_AREA node is accepted; anything else fails the isEqual check before
        // any UI is built.
        Validator.notNull(strings[0], contentNode);
        Validator.isEqual(strings[3], NodeType.ESSAY_TEXT_AREA,
                contentNode.getContentType());

        // The font category comes from a property resource; a name that FontCategory.forName does
        // not recognise raises IllegalArgumentException with that name appended to the message.
        String fontName = resourceContainer.getPropertyResource(
                propertyFileName, strings[1]);

        LookAndFeelController.FontCategory fontCategory = LookAndFeelController.FontCategory
                .forName(fontName);
        if (fontCategory == null) {
            throw new IllegalArgumentException(strings[2] + fontName);
        }

        this.font = this.lookAndFeelController.getFont(fontCategory,
                DEFAULT_DPI);
        // Anti-aliasing starts from the controller's current setting; later AntiAliasEvents
        // override it.
        textPane.setAntiAliasingEnabled(this.lookAndFeelController
                .isAntiAliasingEnabled());
        Font f = lookAndFeelController.adjustFont(font);
        textPane.setFont(f);
        this.mediator.setFont(f);

        // Must come before layoutComponents and applyTheme, which both use scrollPane.
        this.scrollPane = createScrollPane();
        // The toolbar type comes from the ESSAY_TOOLBAR attribute, and the flag given to the
        // transfer handler is true only for ALL or STYLE_ONLY.
        EssayToolbarType et = EssayToolbarType.fromString((String) contentNode
                .getAttribute(AttributeKey.ESSAY_TOOLBAR));
        textPane.setTransferHandler(new EssayTransferHandler(
                EssayToolbarType.ALL.equals(et)
                        || EssayToolbarType.STYLE_ONLY.equals(et),
                resourceContainer));

        // Boolean.TRUE.equals turns a missing or non-Boolean attribute into false for the
        // character count, word count and equation editor options alike.
        mediator.setShowCharacterCount(Boolean.TRUE
                .equals(contentNode
                        .getAttribute(AttributeKey.SHOW_CHARACTER_COUNT)));
        mediator.setShowWordCount(Boolean.TRUE.equals(contentNode
                .getAttribute(AttributeKey.SHOW_WORD_COUNT)));
        mediator.setShowEquationEditor(Boolean.TRUE.equals(contentNode
                .getAttribute(AttributeKey.SHOW_EQUATION_EDITOR)));

        // The mediator's toolbar type and display options are set before layoutComponents reads
        // the toolbar, its preferred width and whether the status bar should be shown.
        this.mediator.setToolbarType(et);

        this.layoutComponents();

        // Theme.
        this.applyTheme();
    }

    @Override
    protected JComponent createComponent() {
        return panel;
    }

    @Override
    protected InputDescriptor createDescriptor() {
        // The descriptor is built by the mediator, which holds the text pane and its document
        // state.
        return this.mediator.createDescriptor();
    }

    @Override
    public void onRelease() {
        // The shared math editor is reset only when the mediator reports it was used during this
        // essay.
        if (mediator.isMathEditorUsed()) {
            this.mathEditor.reset();
        }
    }

    @Override
    protected void applyDescriptor(InputDescriptor inputDescriptor,
            boolean forceApply) {
        this.mediator.applyDescriptor(inputDescriptor, forceApply);
    }

    @Override
    protected void applyState(boolean state) {
        this.mediator.applyState(state);
    }

    @Override
    protected void applyValue(ComponentMarker3 value) {

    }

    @Override
    protected void applyViewMode(ViewMode viewMode) {

    }

    @Override
    public void removeValidationListener(ValidationListener listener) {
        this.mediator.getDocumentInput().removeValidationListener(listener);
    }

    @Override
    public void clear2() {
        textPane.requestFocusInWindow();
        textPane.getCaret().setDot(0);
    }

    @Override
    public void setInputValidator(@Nullable InputValidator validator) {
        // A null validator is allowed and passed straight through to the document input.
        this.mediator.getDocumentInput().setInputValidator(validator);
    }

}
