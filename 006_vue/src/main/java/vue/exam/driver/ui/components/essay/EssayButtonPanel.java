/*
 * Builds and runs a Swing toolbar for an essay editor: cut, copy, paste, undo and redo buttons,
 * bold, italic and underline style toggles, and an equation editor button, each bound to an Action
 * fetched from the mediator. After construction, setMediator must be called before configure(),
 * because creating the buttons reads actions, the toolbar type and the equation editor flag from
 * the mediator. configure() builds the buttons, lays them out in a grid bag row and syncs the
 * undo/redo state. Undoable edit notifications are fed into the mediator's shared coalescing edit,
 * and undo/redo enablement is refreshed under a lock on that same edit. Hovering changes button
 * text color, and zoom changes rescale the button icons.
 */
package vue.exam.driver.ui.components.essay;

import com.dorlera.core.ui.component.JButtonExtended;
import com.dorlera.util.Validator;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.components.CoalescingUndoableEdit;
import vue.exam.driver.ui.components.ZoomLevel;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controllers.EssayToolbarType;

public class EssayButtonPanel
        extends JPanel implements MouseListener, UndoableEditListener {

    private static final String UI_BUTTONS;

    /**
     * Left and right margin of four pixels for every essay button; StyleButton replaces it with
     * zero insets.
     */
    private static final Insets DEFAULT_INSETS = new Insets(0, 4, 0, 4);

    static final long serialVersionUID = 542017108461653298L;

    /**
     * The error handler
     */
    private final ErrorHandler errorHandler;

    /**
     * the look and feel controller
     */
    private final LookAndFeelController lookAndFeel;

    /**
     * The resource container
     */
    private final ResourceContainer resourceContainer;
    /**
     * Buttons in display order, rebuilt by createButtons and walked by apply, configureColor and
     * layoutGui. The list is empty until configure() runs, so calling apply() before that does
     * nothing.
     */
    private List<EssayButton> buttons = new ArrayList<EssayButton>();

    /**
     * Supplies the actions, toolbar type, equation editor flag and shared undo edit; it must be
     * set through setMediator before configure, configureColor, updateState or any edit
     * notification.
     */
    private EssayMediator mediator;

    /**
     * Rollover text color read from the look and feel in configureColor; it is null until that
     * method runs.
     */
    private Color mouseOverButtonTextColor;
    private EssayButton copyButton;
    private EssayButton pasteButton;
    private EssayButton cutButton;
    private EssayButton undoButton;
    private EssayButton redoButton;
    private StyleButton boldButton;
    private StyleButton italicButton;
    private StyleButton underlineButton;
    private EssayButton equationEditorButton;

    /**
     * Positions in buttons before which layoutGui inserts a 35-pixel strut, which separates the
     * edit, style and equation groups.
     */
    private List<Integer> paddingIndices = new ArrayList<Integer>(5);

    /**
     * Only stores the collaborators after null checks; no buttons exist until setMediator and
     * configure have been called.
     */
    public EssayButtonPanel(ErrorHandler aErrorHandler,
                            LookAndFeelController aLookAndFeel,
                            ResourceContainer aResourceContainer) {
        Validator.notNull(panelStrings[0], aErrorHandler);
        Validator.notNull(panelStrings[2], aLookAndFeel);
        Validator.notNull(panelStrings[1], aResourceContainer);

        errorHandler = aErrorHandler;
        lookAndFeel = aLookAndFeel;
        resourceContainer = aResourceContainer;
    }

    /**
     * Applies the current zoom level.
     *
     * @param aCurrentZoomLevel the new zoom level
     */
    public void apply(ZoomLevel aCurrentZoomLevel) {
        // Each button rescales its icons from the stored originals.
        for (EssayButton button : buttons) {
            button.apply(aCurrentZoomLevel);
        }
    }

    /**
     * Configures the component.
     */
    public void configure() {
        // Order matters: layoutGui needs the buttons and padding indices from createButtons, and
        // updateState needs the undo and redo buttons to exist.
        createButtons();
        layoutGui();
        updateState();
    }

    /**
     * COnfiguring some colors.
     */
    public void configureColor() {
        mouseOverButtonTextColor = lookAndFeel.getColor(LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND);

        setBackground(lookAndFeel.getBackgroundColor());

        // A two-pixel bottom matte line separates a visible toolbar from the editor; with type
        // NONE, no border is set.
        if (mediator.getToolbarType() != EssayToolbarType.NONE) {
            setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, lookAndFeel.getColor(LookAndFeelController.ColorCategory.TWOCOLORBORDER)));
        }

        // Reconfiguring reloads each button's text, icons, colors and font from the resources,
        // which also turns off the painted border of the style buttons.
        for (EssayButton eachButton : buttons) {
            eachButton.configure();
        }
    }

    /**
     * Creates the buttons.
     */
    private void createButtons() {
        // A fresh list is made on each call, and every button object below is recreated too, each
        // one fetching its action from the mediator in its constructor.
        buttons = new ArrayList<EssayButton>();

        cutButton = new EssayButton(panelStrings[4]);
        copyButton = new EssayButton(panelStrings[8]);
        pasteButton = new EssayButton(panelStrings[7]);
        undoButton = new EssayButton(panelStrings[11]);
        redoButton = new EssayButton(panelStrings[6]);
        boldButton = new StyleButton(panelStrings[12]);
        italicButton = new StyleButton(panelStrings[9]);
        underlineButton = new StyleButton(panelStrings[10]);
        equationEditorButton = new EssayButton(panelStrings[5]);

        EssayToolbarType buttonLayoutType = mediator.getToolbarType();

        // ALL and EDIT_ONLY add the five edit buttons; NONE and STYLE_ONLY skip them.
        if (buttonLayoutType == EssayToolbarType.ALL ||
                buttonLayoutType == EssayToolbarType.EDIT_ONLY) {
            buttons.add(cutButton);
            buttons.add(copyButton);
            buttons.add(pasteButton);
            buttons.add(undoButton);
            buttons.add(redoButton);
        }

        if (buttonLayoutType == EssayToolbarType.ALL ||
                buttonLayoutType == EssayToolbarType.STYLE_ONLY) {
            // A padding index is recorded only when another group already comes first, so no strut
            // appears at the left edge. With ALL, the style group starts at index 5.
            if (!buttons.isEmpty()) {
                paddingIndices.add(buttons.size());
            }

            buttons.add(boldButton);
            buttons.add(italicButton);
            buttons.add(underlineButton);
        }

        // The equation button is added regardless of the toolbar type. With ALL, padding and the
        // button both fall at index 8; with STYLE_ONLY, at 3; with EDIT_ONLY, at 5.
        if (mediator.isEquationEditorEnabled()) {
            if (!buttons.isEmpty()) {
                paddingIndices.add(buttons.size());
            }

            buttons.add(equationEditorButton);
        }

        // Each listed button gets this panel as its mouse listener for the rollover color, and is
        // configured from resources before layout.
        for (EssayButton eachButton : buttons) {
            eachButton.addMouseListener(this);
            eachButton.configure();
        }
    }

    /**
     * Layouts the GUI.
     */
    private void layoutGui() {
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        // Components keep their preferred size and hug the left of their cells.
        gbc.anchor = GridBagConstraints.WEST;

        // add the padding glue and the buttons

        // no buttons when the toolbar type is NONE
        if (mediator.getToolbarType() != EssayToolbarType.NONE) {
            // Zero weight keeps buttons and struts at their preferred width, so all leftover space
            // goes to the trailing glue.
            gbc.weightx = 0.0;

            int index = 0;

            // gridx starts at RELATIVE (-1), so the first increment gives column 0. With ALL plus
            // the equation editor: cut through redo take columns 0 to 4, a strut 5, bold through
            // underline 6 to 8, a strut 9, equation 10, and the glue 11.
            for (EssayButton eachButton : buttons) {
                // padding
                if (paddingIndices.contains(index++)) {
                    gbc.gridx++;
                    add(Box.createHorizontalStrut(35), gbc);
                }

                gbc.gridx++;
                add(eachButton, gbc);
            }
        }

        // The glue is added even for type NONE, leaving it alone at column 0; its weight of 1
        // absorbs all extra width, keeping the buttons packed at the left.
        gbc.weightx = 1.0;

        gbc.gridx++;
        add(Box.createGlue(), gbc);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseClicked(MouseEvent aMouseEvent) {
        // intentionally left empty
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseEntered(MouseEvent aMouseEvent) {
        // set the rollover color
        aMouseEvent.getComponent().setForeground(mouseOverButtonTextColor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseExited(MouseEvent aMouseEvent) {
        // restore the default look
        if (aMouseEvent.getComponent() instanceof JButton) {
            ((JComponent) aMouseEvent.getComponent()).updateUI();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mousePressed(MouseEvent aMouseEvent) {
        // intentionally left empty
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseReleased(MouseEvent aMouseEvent) {
        // intentionally left empty
    }

    /**
     * Set the mediator that controls actions.
     *
     * @param aMediator the mediator that controls actions.
     */
    public void setMediator(EssayMediator aMediator) {
        Validator.notNull(panelStrings[3], aMediator);
        mediator = aMediator;
    }

    /**
     * Enables or disables the input buttons; undo and redo
     * are disabled while the input is disabled.
     *
     * @param aEnabled set true to enable the input
     */
    public void setInputEnabled(boolean aEnabled) {
        // Requires configure() to have run, since these fields are assigned in createButtons.
        // Buttons left out of the toolbar are toggled as well, though they are not shown.
        copyButton.setEnabled(aEnabled);
        cutButton.setEnabled(aEnabled);
        pasteButton.setEnabled(aEnabled);
        boldButton.setEnabled(aEnabled);
        italicButton.setEnabled(aEnabled);
        underlineButton.setEnabled(aEnabled);
        equationEditorButton.setEnabled(aEnabled);

        // Re-enabling does not simply turn undo and redo on; updateState derives them from the
        // shared edit, so redo stays off when there is nothing to redo.
        if (aEnabled) {
            updateState();
        } else {
            redoButton.setEnabled(false);
            undoButton.setEnabled(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void undoableEditHappened(UndoableEditEvent aEditEvent) {
        // The same edit object is locked in updateState, so adding an edit and reading
        // canUndo/canRedo never interleave between threads.
        CoalescingUndoableEdit undoableEdit = mediator.getUndoableEdit();

        synchronized (undoableEdit) {
            try {
                undoableEdit.addEdit(aEditEvent.getEdit());
                updateState();
            } catch (Throwable t) {
                // Any failure while merging the edit or updating the buttons goes to the error
                // handler instead of propagating back to the event source.
                errorHandler.handle(t);
            }
        }
    }

    /**
     * Manually set the painted state of the style buttons.
     *
     * @param aIsBoldButton      set true to ensure bold is painted correctly
     * @param aIsItalicButton    set true to ensure italic is painted correctly
     * @param aIsUnderlineButton set true to ensure underline is painted correctly
     */
    public void updateButtonStates(boolean aIsBoldButton,
                                   boolean aIsItalicButton,
                                   boolean aIsUnderlineButton) {
        // Each style button changes its border only when the requested state differs from the
        // current one.
        boldButton.updateState(aIsBoldButton);
        italicButton.updateState(aIsItalicButton);
        underlineButton.updateState(aIsUnderlineButton);
    }

    /**
     * Updates the button states.
     */
    public void updateState() {
        CoalescingUndoableEdit edit = mediator.getUndoableEdit();

        synchronized (edit) {
            // Only undo and redo follow the shared edit's state; the other buttons are governed by
            // setInputEnabled.
            redoButton.setEnabled(edit.canRedo());
            undoButton.setEnabled(edit.canUndo());
        }
    }

    /**
     * Button bound to a mediator action by identifier and styled from the resource container. It
     * keeps its unscaled icons so zoom changes can rescale from the originals.
     */
    private class EssayButton extends JButtonExtended {

        static final long serialVersionUID = 447070151394288413L;
        private static final String[] buttonStrings;
        /**
         * Unscaled images from the button resource, filled by prepareIcons. When one is null, the
         * matching Swing icon is cleared.
         */
        private ImageIcon defaultIcon;
        private ImageIcon disabledIcon;
        private ImageIcon rolloverIcon;

        /**
         * Identifier used to look up both the mediator action and the button resource.
         */
        private String ident;

        static {
            buttonStrings = new String[] {
                    decodeButtonString(""),
                    decodeButtonString(""),
                    decodeButtonString(""),
                    decodeButtonString(""),
            };
        }

        /**
         * Creates a button bound to the mediator action of the given identifier.
         *
         * @param aIdentifier the identifier of the button
         */
        private EssayButton(String aIdentifier) {
            super();

            Validator.notEmpty(buttonStrings[3], aIdentifier);

            ident = aIdentifier;

            // The action supplies the click behavior and enabled state; a missing action fails
            // validation here, which aborts createButtons.
            Action action = mediator.getAction(aIdentifier);
            Validator.notNull(buttonStrings[2], action);
            setAction(action);
        }

        /**
         * Applies the current zoom level.
         *
         * @param aCurrentZoomLevel the new zoom level
         */
        public void apply(ZoomLevel aCurrentZoomLevel) {
            // The zoom argument is not read. lookAndFeel.scaleIcon is given the original icon each
            // time, so repeated zoom changes do not compound. The pressed and rollover states
            // share the rollover image.
            setIcon(defaultIcon == null ? null : lookAndFeel.scaleIcon(defaultIcon));
            setDisabledIcon(disabledIcon == null ? null : lookAndFeel.scaleIcon(disabledIcon));
            setPressedIcon(rolloverIcon == null ? null : lookAndFeel.scaleIcon(rolloverIcon));
            setRolloverIcon(rolloverIcon == null ? null : lookAndFeel.scaleIcon(rolloverIcon));

            setFont(getButtonFont());
        }

        /**
         * Configures a button.
         */
        public void configure() {
            // The resource lookup is keyed by a fixed group string plus this button's identifier.
            Button buttonResource = resourceContainer.getButtonResource(
                    buttonStrings[1], ident);

            // With no opaque fill, content area or border, the button shows only text and icon
            // over the panel background; the focus ring is still drawn.
            setOpaque(false);
            setContentAreaFilled(false);
            setForeground(lookAndFeel.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
            setBackground(lookAndFeel.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
            setBorderPainted(false);
            setFocusPainted(true);

            setFont(getButtonFont());
            setHorizontalAlignment(SwingConstants.LEFT);
            setMargin(DEFAULT_INSETS);

            // set the text
            prepareText(buttonResource);

            // images
            prepareIcons(buttonResource);

            // Uses the same scaling as apply, so a freshly configured button matches the current
            // zoom.
            setIcon(defaultIcon == null ? null : lookAndFeel.scaleIcon(defaultIcon));
            setDisabledIcon(disabledIcon == null ? null : lookAndFeel.scaleIcon(disabledIcon));
            setPressedIcon(rolloverIcon == null ? null : lookAndFeel.scaleIcon(rolloverIcon));
            setRolloverIcon(rolloverIcon == null ? null : lookAndFeel.scaleIcon(rolloverIcon));

            // Lets the look and feel refresh the button's UI delegate after all the property
            // changes above.
            updateUI();
        }

        /**
         * Gets the button font.
         *
         * @return the default button font.
         */
        protected Font getButtonFont() {
            return lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL, 96);
        }

        /**
         * Prepares the icons.
         *
         * @param aButtonResource the button resource
         */
        protected void prepareIcons(Button aButtonResource) {
            Validator.notNull(buttonStrings[0], aButtonResource);

            // Icons are replaced on every configure call, so a changed resource takes effect on
            // reconfiguration.
            defaultIcon = aButtonResource.getImage();
            rolloverIcon = aButtonResource.getRolloverImage();
            disabledIcon = aButtonResource.getDisabledImage();
        }

        /**
         * Prepares the text.
         *
         * @param aButtonResource the button resource
         */
        protected void prepareText(Button aButtonResource) {
            setText(aButtonResource.getText());

            // Mnemonic and tooltip are set only when present, so a missing value leaves any
            // earlier one in place.
            if (aButtonResource.getMnemonic() != null) {
                setMnemonic(aButtonResource.getMnemonic());
            }

            String toolTips = aButtonResource.getToolTips();

            if (toolTips != null) {
                setToolTipText(toolTips);
            }
        }

        /**
         * Decodes a XOR-encoded string of this button class.
         */
        private static String decodeButtonString(String encoded) {
            // Each character is XORed with a key picked by its position modulo 5 from a five-key
            // cycle, and the result is interned. For example, position 7 uses the third key and
            // position 5 wraps back to the first.
            char[] chars = encoded.toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 81;
                        break;
                    case 1:
                        key = 88;
                        break;
                    case 2:
                        key = 96;
                        break;
                    case 3:
                        key = 65;
                        break;
                    default:
                        key = 106;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            return new String(chars).intern();
        }
    }

    /**
     * Icon-only toggle for bold, italic or underline. Its border, switched by updateButtonStates,
     * marks whether the style is active.
     */
    private class StyleButton extends EssayButton {

        static final long serialVersionUID = 1030959792845120207L;

        private StyleButton(String aIdentifier) {
            super(aIdentifier);
        }

        /**
         * Configures a button.
         */
        @Override
        public void configure() {
            super.configure();

            // Zero margin overrides DEFAULT_INSETS so the border sits close to the icon.
            setMargin(new Insets(0, 0, 0, 0));

            // The line width scales with zoom and is truncated: a factor of 1.0 gives 2 pixels,
            // 1.5 gives 3, and 1.25 gives 2.
            int twoLinePix = (int) (2.0 * lookAndFeel.getZoomLevel().getFactor());

            // A one-pixel empty gap surrounds the colored line. super.configure left border
            // painting off, so the line stays hidden until updateState(true).
            setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1),
                    BorderFactory.createLineBorder(lookAndFeel.getColor(LookAndFeelController.ColorCategory.BORDER),
                            twoLinePix)));
        }

        /**
         * Prepares the text.
         *
         * @param aButtonResource the button resource
         */
        @Override
        protected void prepareText(Button aButtonResource) {
            // No visible text is shown; the resource text becomes the tooltip instead of any
            // resource tooltip.
            setText(null);
            setToolTipText(aButtonResource.getText());
        }

        /**
         * Updates the button state to report the current
         * style.
         *
         * @param aPainted set true to show the border as painted
         */
        protected void updateState(boolean aPainted) {
            // only update the state when it has changed
            if (aPainted != isBorderPainted()) {
                // Skipping the call when nothing changed avoids needless property change events
                // and repaints on frequent style updates.
                setBorderPainted(aPainted);
            }
        }
    }

    /**
     * Validation messages and button identifiers, decoded once when the class loads and before any
     * constructor runs.
     */
    private static final String[] panelStrings;

    // the strings are stored XOR-encoded and decoded once here
    static {
        UI_BUTTONS = decodePanelString("");
        panelStrings = new String[] {
                decodePanelString(""),
                decodePanelString(""),
                decodePanelString(""),
                decodePanelString(""),
                decodePanelString(""),
                decodePanelString(""),
                decodePanelString(""),
                decodePanelString(""),
                decodePanelString(""),
                decodePanelString(""),
                decodePanelString(""),
                decodePanelString(""),
                decodePanelString(""),
        };
    }

    /**
     * Decodes a XOR-encoded string of this panel class.
     */
    private static String decodePanelString(String encoded) {
        // Same scheme as decodeButtonString but with its own five-key cycle, so strings from one
        // decoder cannot be read with the other.
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
