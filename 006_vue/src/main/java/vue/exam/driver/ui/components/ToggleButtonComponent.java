package vue.exam.driver.ui.components;

import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.util.Validator;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.accessibility.AccessibleRole;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.content.ViewModeAware;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelController.ColorCategory;
import vue.exam.driver.ui.controller.LookAndFeelController.FontCategory;
import vue.exam.driver.ui.inputs.BooleanInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

public final class ToggleButtonComponent extends BaseInputComponent implements ItemListener, ViewModeAware {

    private static final String[] strings;

    static {
        strings = new String[] {
            decode(""),
            decode(""),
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

    private static final Collection<NodeType> SUPPORTED_TYPES =
        Collections.unmodifiableCollection(Arrays.asList(new NodeType[]{NodeType.RADIO_BUTTON, NodeType.CHECK_BOX}));

    private final HighlightingButton button;
    private final ErrorHandler errorHandler;
    private final LookAndFeelController lookAndFeel;
    private final ResourceContainer resources;
    private ImageIcon selectedIcon;
    private final String label;
    private ImageIcon icon;
    private final String iconName;
    private LabeledValue binding;

    private ViewMode viewMode = ViewMode.CANDIDATE;
    private AccessibleRole accessibleRole = null;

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
                    key = 44;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Creates an instance of this object.
     *
     * @param label the resource name of the selected icon
     * @param iconName the resource name of the icon
     * @param lookAndFeel the L&F subsystem
     * @param resources the resource container
     * @param errorHandler the error handler
     * @param accessibleRole the accessible role, radio button or check box
     */
    public ToggleButtonComponent(String label, String iconName,
        LookAndFeelController lookAndFeel, ResourceContainer resources,
        ErrorHandler errorHandler, AccessibleRole accessibleRole) {
        super(false);
        Validator.notNull(strings[1], lookAndFeel);
        Validator.notNull(strings[0], resources);
        Validator.notNull(strings[3], errorHandler);

        if (!AccessibleRole.RADIO_BUTTON.equals(accessibleRole)
            && !AccessibleRole.CHECK_BOX.equals(accessibleRole)) {

            throw new IllegalArgumentException(strings[2] + accessibleRole);
        }

        this.label = label;
        this.iconName = iconName;
        this.lookAndFeel = lookAndFeel;
        this.resources = resources;
        this.errorHandler = errorHandler;
        this.accessibleRole = accessibleRole;

        this.button = new HighlightingButton(this);
        updateIcons();
        this.button.setMargin(new Insets(0, 2, 0, 2));
        this.button.setLabelFont(lookAndFeel.getFont(FontCategory.TOOLTIP, 96));
        this.button.addItemListener(this);
    }

    /**
     * Updates the icons.
     */
    private void updateIcons() {
        this.icon = resources.getImageResource(strings[8], this.iconName);
        this.button.setIcon(lookAndFeel.adjustIcon(icon));
        this.button.setDisabledIcon(lookAndFeel.adjustIcon(icon));

        this.selectedIcon = resources.getImageResource(strings[8], this.label);
        this.button.setSelectedIcon(lookAndFeel.adjustIcon(selectedIcon));
        this.button.setDisabledSelectedIcon(lookAndFeel.adjustIcon(selectedIcon));

        this.button.setOpaque(false);
        this.button.setFocusColor(lookAndFeel.getColor(ColorCategory.FOCUS));
        this.button.setHighlightColor(lookAndFeel.getColor(ColorCategory.HIGHLIGHT_FOREGROUND));
        this.button.setHighlightBackgroundColor(lookAndFeel.getColor(ColorCategory.HIGHLIGHT_BACKGROUND));
        this.button.setAccessibleRole(accessibleRole);
    }

    /**
     * Returns the input class associated with this object.
     *
     * @return BooleanInput
     */
    @Override
    public Class<BooleanInput> getInputClass() {
        return BooleanInput.class;
    }

    /**
     * Returns the labeled value.
     *
     * @return LabeledValue
     */
    public LabeledValue getBinding() {
        return this.binding;
    }

    /**
     * Returns the view mode.
     *
     * @return ViewMode
     */
    @Override
    public ViewMode getViewMode() {
        return this.viewMode;
    }

    /**
     * Returns a flag indicating whether the height is fixed.
     *
     * @return <code>true</code>
     */
    @Override
    public boolean isFixedHeight() {
        return true;
    }

    /**
     * Returns a flag indicating whether the width is fixed.
     *
     * @return <code>true</code>
     */
    @Override
    public boolean isFixedWidth() {
        return true;
    }

    /**
     * Processes item events on the button.
     *
     * @param e the item event
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            fireEvent(new InputEvent(this, new BooleanInput(this.button.isSelected())));
        } catch (Throwable t) {
            errorHandler.handle(t);
        }
    }

    /**
     * Modifies component attributes based on the supplied color scheme.
     *
     * @param colorScheme the color scheme
     */
    @Override
    protected void onApply(ColorSchemeHolder colorScheme) {
        super.onApply(colorScheme);
        updateIcons();
    }

    /**
     * Applies a change in zoom level specification by scaling the icons.
     *
     * @param zoomLevel the component peers zoom level
     */
    @Override
    protected void onApply(ZoomLevel zoomLevel) {
        super.onApply(zoomLevel);
        double factor = zoomLevel.getFactor();
        this.button.setIcon(UserInterfaceUtilities.scaleImageIcon(this.icon, factor));
        this.button.setDisabledIcon(UserInterfaceUtilities.scaleImageIcon(this.icon, factor));

        this.button.setSelectedIcon(UserInterfaceUtilities.scaleImageIcon(this.selectedIcon, factor));
        this.button.setDisabledSelectedIcon(
            UserInterfaceUtilities.scaleImageIcon(this.selectedIcon, factor));
    }

    /**
     * Configures this UI object using the supplied content node, which must be a radio button or
     * check box.
     *
     * @param node the content node
     */
    @Override
    protected void onConfigure(ContentNode node) {
        Validator.notNull(strings[4], node);
        if (!SUPPORTED_TYPES.contains(node.getContentType())) {
            throw new IllegalArgumentException(
                strings[5]
                + Arrays.toString(SUPPORTED_TYPES.toArray())
                + strings[6]
                + node.getContentType() + '.');
        }
    }

    /**
     * Returns the native Swing control for this UI peer component.
     *
     * @return JComponent
     */
    @Override
    protected JComponent createComponent() {
        return this.button;
    }

    /**
     * Creates a UI object descriptor containing the input value received from the candidate.
     *
     * @return description of the candidate's input
     */
    @Override
    protected InputDescriptor createDescriptor() {
        return new BooleanInput(this.button.isSelected());
    }

    /**
     * {@inheritDoc}
     *
     * @param visible the new visibility state.
     */
    @Override
    protected void onVisibilityChanged(final boolean visible) {
        super.onVisibilityChanged(visible);
        this.button.setHighlighted(visible);
    }

    /**
     * Answers the supplied UI object descriptor to this object's UI component. Subclasses are to add
     * the appropriate safe casting to convert the InputDescriptor into the corresponding Java
     * datatype.
     *
     * @param descriptor the UI object state.
     * @param silent     handles notification for listeners
     */
    @Override
    protected void applyDescriptor(InputDescriptor descriptor, boolean silent) {
        if (!silent) { this.button.removeItemListener(this); }
        this.button.setSelected(((BooleanInput) descriptor).getValue());
        if (!silent) { this.button.addItemListener(this); }
    }

    /**
     * Sets a flag specifying whether the assessment object is enabled.
     *
     * @param state assessment object state
     */
    @Override
    protected void applyState(boolean state) {
        this.button.setEnabled(state);
    }

    /**
     * Applies a change in labeled value.
     *
     * @param value the labeled value
     */
    @Override
    protected void applyValue(ComponentMarker3 value) {
        Validator.notNull(strings[7], value);
        this.binding = (LabeledValue) value;
        this.button.setLabel(this.binding.getValue());
    }

    /**
     * Stores the view mode.
     *
     * @param viewMode the view mode
     */
    @Override
    protected void applyViewMode(ViewMode viewMode) {
        Validator.notNull(strings[9], viewMode);
        this.viewMode = viewMode;
    }

    public void setComponentVisible(Boolean isVisible) {
        button.setVisible(isVisible);
    }

}
