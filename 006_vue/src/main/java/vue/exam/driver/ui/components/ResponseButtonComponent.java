/*
 * Shows a single push button as an input whose value is always true. Each click that reaches
 * actionPerformed fires an InputEvent carrying BooleanInput(true), and any failure is handed to
 * the ErrorHandler. applyDescriptor replays a click; when the click does not come from the user,
 * it detaches the listener first so no event is fired. The font is a bold form of the
 * look-and-feel small font scaled by the zoom factor. It is set in onConfigure from the
 * controller's zoom level and again on each zoom change.
 */
package vue.exam.driver.ui.components;

import com.dorlera.core.ui.component.JButtonExtended;
import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.util.Validator;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.inputs.BooleanInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * An {@link InputComponent} implementation that shows a button on a view
 * page.
 */
public final class ResponseButtonComponent extends BaseInputComponent 
implements ActionListener {

    /**
     * Created with the component and returned as-is by createComponent, so every handler works on
     * this one button.
     */
    private final JButtonExtended button = new JButtonExtended();
    private final LookAndFeelController lookAndFeel;
    private final ErrorHandler errorReporter;
    private static final String[] STRINGS;

    static {
        String[] encoded = { "", "", "", "" };
        for (int index = 0; index < encoded.length; index++) {
            encoded[index] = decode(encoded[index]);
        }
        STRINGS = encoded;
    }

    /**
     * Reverses the XOR obfuscation applied to the string constants
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int key;
            switch (position % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Constructs a new button component
     */
    public ResponseButtonComponent(
        final LookAndFeelController lookAndFeel,
        final ErrorHandler errorReporter
    ) {
        super(false);
        
        Validator.notNull(STRINGS[2],lookAndFeel);
        Validator.notNull(STRINGS[3],errorReporter);
        
        this.lookAndFeel = lookAndFeel;
        this.errorReporter = errorReporter;
        // The component registers itself once here; applyDescriptor removes and re-adds this same
        // listener around programmatic clicks.
        this.button.addActionListener(this);
    }

    /**
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Catching Throwable sends any failure while firing the event to the error reporter
            // instead of letting it escape the Swing action callback.
            fireEvent(new InputEvent(this,new BooleanInput(true)));
        } catch(Throwable t) {
            errorReporter.handle(t);
        }
    }

    @Override
    public Class<BooleanInput> getInputClass() {
        return BooleanInput.class;
    }

    @Override
    public boolean isFixedHeight() {
        return true;
    }

    @Override
    public boolean isFixedWidth() {
        return true;
    }

    @Override
    protected void onApply(ColorSchemeHolder colorScheme) {
        super.onApply(colorScheme);
        // updateUI reloads the button's look-and-feel delegate so the new colour scheme takes
        // effect.
        this.button.updateUI();
    }
    
    @Override
    protected void onApply(AntiAliasEvent event) {
        super.onApply(event);
        this.button.setAntiAliasingEnabled(event.isEnabled());
    }

    @Override
    protected void onApply(ZoomLevel zoomLevel) {
        super.onApply(zoomLevel);
 
        // Apply the new base small font 
        Font base = lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL, 96);
        // Only the name and size come from the base font; the style is forced to bold before
        // scaling by the new zoom factor.
        Font scaled = UserInterfaceUtilities.scaleFont(
            new Font(base.getName(),Font.BOLD,base.getSize()),zoomLevel.getFactor());
        this.button.setFont(scaled);
    }

    @Override
    protected void onConfigure(ContentNode node) {
        Validator.notNull(STRINGS[0],node);
        Validator.isEqual(STRINGS[1],NodeType.BUTTON,node.getContentType());

        Font base = lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL, 96);
        // Uses the same derivation as onApply(ZoomLevel), but the factor comes from the
        // controller's current zoom level, so the button starts at the page's existing zoom.
        Font scaled = UserInterfaceUtilities.scaleFont(
            new Font(base.getName(),Font.BOLD,base.getSize()),
            lookAndFeel.getZoomLevel().getFactor());
        
        this.button.setFont(scaled);
    }

    @Override
    protected JComponent createComponent() {
        return button;
    }

    @Override
    protected InputDescriptor createDescriptor() {
        // The button has one possible value, so the descriptor is always true.
        return new BooleanInput(true);
    }

    @Override
    protected void applyDescriptor(InputDescriptor value, boolean userInput) {

        // For programmatic replays the listener is detached during doClick, so no InputEvent is
        // fired. For user input the listener stays attached and the click fires one.
        if(!userInput) {
            button.removeActionListener(this);
        }
        
        button.doClick();
        
        if(!userInput) {
            // Re-adding restores the single registration made in the constructor.
            button.addActionListener(this);
        }
        
    }

    @Override
    protected void applyState(boolean state) {
        // A disabled button stops user clicks from reaching actionPerformed.
        button.setEnabled(state);
    }

    @Override
    protected void applyValue(ComponentMarker3 marker) {
        // Nothing!
    }

    @Override
    protected void applyViewMode(final ViewMode viewMode) {
        // nothing to do
    }
}
