package vue.exam.driver.ui.dialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.border.LineBorder;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.generation.templating.model.CharacterSelectorStrategy;

/**
 * The character button panel contains and manages the character buttons.
 */
class CharacterButtonPanel extends JPanel implements Scrollable {
    /**
     * The symbol button width.
     */
    private static final int SYMBOL_BUTTON_WIDTH = 32;

    /**
     * The symbol button height.
     */
    private static final int SYMBOL_BUTTON_HEIGHT = 32;

    /**
     * The gap between buttons in a row.
     */
    private static final int GAP = 0;

    /**
     * The logger
     */
    private static final Category LOG = Logger.getLogger(CharacterButtonPanel.class);

    /**
     * The number of pixels that the view port view will scroll on each increment or decrement event.
     */
    private static final int VERTICAL_SCROLL_INCREMENT = 25;

    /**
     * The text entry font size at which the buttons keep their base size.
     */
    private static final double DEFAULT_TEXT_ENTRY_FONT_SIZE = 12;

    /**
     * The prototype button size.
     */
    private Dimension prototypeButtonSize = new Dimension(1, 1);

    /**
     * The number of buttons in the panel.
     */
    private int buttonCount = 1;

    /**
     * The list of symbol buttons.
     */
    private List<JButton> symbolButtons;

    /**
     * The Symbol Button Focus Listener.
     */
    private final SymbolButtonFocusListener symbolButtonFocusListener;

    /**
     * The characters that the character buttons will display.
     */
    private List<Character> characters;

    /**
     * Current button
     */
    JButton currentButton;

    /**
     * The look and feel controller that will be used to configure UI elements of this look and feel.
     */
    private LookAndFeelController lAndFController;

    /**
     * The strategy that holds the selected symbol of the character selector dialog.
     */
    CharacterSelectorStrategy characterSelectorDlgStrtg;

    /**
     * The dialog within which this component is placed.
     */
    CharacterSelectorDialog parentDialog;

    static final long serialVersionUID = -4026399755655831553L;

    /**
     * Constructs a CharacterButtonPanel from the given characters and look and feel controller.
     * <p/>
     *
     * @param characters             the characters the button will display.
     * @param lAndFController        the look and feel controller the button will use to configuration graphics states.
     * @param characterSelectorDlgStrtg CharacterSelectorStrategy
     * @param parentDialog           CharacterSelectorDialog
     */
    CharacterButtonPanel(List<Character> characters, LookAndFeelController lAndFController,
            CharacterSelectorStrategy characterSelectorDlgStrtg,
            CharacterSelectorDialog parentDialog) {


        this.characters = characters;
        this.lAndFController = lAndFController;
        this.characterSelectorDlgStrtg = characterSelectorDlgStrtg;
        this.parentDialog = parentDialog;
        this.symbolButtonFocusListener = new SymbolButtonFocusListener(this, parentDialog);
        setLayout(new FlowLayout(FlowLayout.LEADING, GAP, GAP));

        addSymbolButtonsToPanel();
        setButtonCount(characters.size());
        this.revalidate();
        setBackground(lAndFController.getContentBackground());
        
    }

    /**
     * Returns the current symbol button.
     *
     * @return The current symbol button
     */
    JButton getCurrentButton() {
       

       return  currentButton;
      
    }


    /**
     * Getter for property 'preferredScrollableViewportSize'.
     * <p/>
     *
     * @return Value for property 'preferredScrollableViewportSize'.
     */
    public Dimension getPreferredScrollableViewportSize() {
        return new Dimension(1, getPreferredSize().height);
    }

    /**
     * Lays out this container. Re sets the preferred size of this container according to the size of its children using
     * the scroll pane.
     */
    public void doLayout() {
        super.doLayout();

        int currentWidth = getSize().width;
        if (currentWidth <= 0) {
            return;
        }

        int rowCount = getRowCount(currentWidth);
        final int preferredHeight = rowCount * prototypeButtonSize.height;

        setPreferredSize(new Dimension(getSize().width, preferredHeight));
    }

    /**
     * Returns the row count for the current width.
     *
     * @param currentWidth the current width
     * @return the row count for the current width
     */
    private int getRowCount(int currentWidth) {
        int columnCount = (int) Math.floor(currentWidth / (double) prototypeButtonSize.width);
        return (int) Math.ceil(buttonCount / (double) columnCount);
    }

    /**
     * Getter for property 'scrollableUnitIncrement'.
     * <p/>
     *
     * @param visibleRect  Param
     * @param orientation  Param
     * @param direction    Param
     * @return Value for property 'scrollableUnitIncrement'.
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return VERTICAL_SCROLL_INCREMENT;
    }

    /**
     * Getter for property 'scrollableBlockIncrement'.
     * <p/>
     *
     * @param visibleRect  Param
     * @param orientation  Param
     * @param direction    Param
     * @return Value for property 'scrollableBlockIncrement'.
     */
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return getParent().getSize().height - VERTICAL_SCROLL_INCREMENT;
    }

    /**
     * Getter for property 'scrollableTracksViewportWidth'.
     * <p/>
     *
     * @return Always true, the width of this panel follows the width of the viewport.
     */
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    /**
     * Getter for property 'scrollableTracksViewportHeight'.
     * <p/>
     *
     * @return Always false, allows this panel to scroll vertically.
     */
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    /**
     * Sets the count of buttons in this panel.
     * <p/>
     *
     * @param buttonCount Param
     */
    private void setButtonCount(int buttonCount) {
        this.buttonCount = buttonCount;
    }

    /**
     * Setter for property 'prototypeButtonSize'.
     * <p/>
     *
     * @param prototypeButtonSize Value to set for property 'prototypeButtonSize'.
     */
    public void setPrototypeButtonSize(Dimension prototypeButtonSize) {
        this.prototypeButtonSize = prototypeButtonSize;
    }

    /**
     * Changes the look and size of the Symbol buttons and the preferred size of this panel.
     *
     * @param lAndFController The current look and feel controller.
     */
    public void lookAndFeelChanged(LookAndFeelController lAndFController) {
        final boolean bDebug = RestorableDialog.abortFlag != 0;
        setPreferredSizeOfPrototypeButton();
        int currentWidth = getSize().width;
        int rowCount = getRowCount(currentWidth);
        int preferredHeight = rowCount * prototypeButtonSize.height;
        setPreferredSize(new Dimension(getSize().width, preferredHeight));

        for (JButton button : symbolButtons) {
            if (bDebug) {
                return;
            }
            if (button != null) {
                setComponentToNonFocusLook(button);
                Font buttonFont = lAndFController.getDerivedFont(LookAndFeelController.FontCategory.TEXT_ENTRY, 96);
                button.setFont(buttonFont);

                createSymbolButtonBorder(button);
                setPreferredSizeOfButton(button);
            }
            if (bDebug) {
                break;
            }
        }


        if (currentButton != null) {
            setButtonToFocusLook(currentButton);
        }




    }

    /**
     * Sets the foregrounds and background to the non focus look for the specified component.
     *
     * @param component The component to change the look.
     */
    final void setComponentToNonFocusLook(JComponent component) {
        component.setOpaque(true);
        component.setBackground(lAndFController.getContentBackground());
        component.setForeground(lAndFController.getContentForeground());
    }

    /**
     * Creates Symbol Button border.
     *
     * @param component the component to create the border for.
     */
    private void createSymbolButtonBorder(JComponent component) {
        component.setBorder(new LineBorder(parentDialog.getDefaultContentTextColor(), 1));
    }

    /**
     * Adds a button for each of the given symbols to the given panel.
     */
    private void addSymbolButtonsToPanel() {
        final boolean bDebug = RestorableDialog.abortFlag != 0;
        symbolButtons = new ArrayList<JButton>(characters.size());

        boolean bFirst = false;
        for (final Character character : characters) {
            Font zoomedFont = parentDialog.getZoomedFont();
            if (!zoomedFont.canDisplay(character)) {
                String message = String.format(CharacterButtonPanel.decodedStrings[1],
                        character, String.format(CharacterButtonPanel.decodedStrings[0], Integer.valueOf(character)),
                        zoomedFont.getName());
                LOG.error(message);
                /* we can't do anything with this character, so
                * don't allow the program to place such a character on a button.
                */
                if (!bDebug) {
                    continue;
                }
            }
            JButton button = createSymbolButton(character, zoomedFont);

            add(button);
            String text = characterSelectorDlgStrtg.getSelectedSymbol();

            //Need to set one of these buttons to the focus look
            if (!bFirst) {
                //Without a selected symbol, the first button takes the focus look
                if (text == null) {
                    currentButton = button;
                    characterSelectorDlgStrtg.setSelectedSymbol(currentButton.getText());
                    setButtonToFocusLook(button);
                }
                if (button.getText().equals(text)) {
                    currentButton = button;
                    //Set the button to focus look to let the user know
                    //where the caret will go if they change focus.
                    setButtonToFocusLook(button);
                }
                bFirst = true;
            } else if (button.getText().equals(text)) {
                currentButton = button;
                //Set the button to focus look to let the user know
                //where the caret will go if they change focus.
                setButtonToFocusLook(button);
            }
            setPrototypeButtonSize(new Dimension(button.getPreferredSize().width, button.getPreferredSize().height));
            symbolButtons.add(button);
            if (bDebug) {
                break;
            }
        }
    }

    /**
     * Sets the button to the focus look.
     *
     * @param button The button to set
     */
    final void setButtonToFocusLook(AbstractButton button) {
        button.setOpaque(true);
        button.setForeground(lAndFController.getFocusForeground());
        button.setBackground(lAndFController.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
    }

    /**
     * Creates the symbol button.
     *
     * @param character the button character to display
     * @param font      the font to use on the character buttons.
     * @return the button created.
     */
    private JButton createSymbolButton(char character, Font font) {
        String buttonText = String.valueOf(character);
        JButton button = parentDialog.createButton(buttonText);

        button.setFont(font);
        setPreferredSizeOfButton(button);
        this.setComponentToNonFocusLook(button);
        this.createSymbolButtonBorder(button);
        button.setBorderPainted(true);


        parentDialog.addSymbolButtonKeyListener(button);

        button.addFocusListener(symbolButtonFocusListener);
        button.addMouseListener(new SymbolButtonMouseListener(this));

        return button;
    }

    /**
     * Returns true if the given object is a symbol button on this panel
     *
     * @param o The object to examine.
     * @return The result of the determination of whether the specified object is a symbol button.
     */
    boolean isSymbolButton(Component o) {



      return symbolButtons.contains(o);
      
    }

    /**
     * Set the preferred size of the given button according to the font change factor.
     *
     * @param button the button to operate upon
     */
    private void setPreferredSizeOfButton(JButton button) {
        final double buttonChangeFactor = getButtonChangeFactor();
        button.setPreferredSize(new Dimension((int) Math.round(buttonChangeFactor * SYMBOL_BUTTON_WIDTH),
                (int) Math.round(buttonChangeFactor * SYMBOL_BUTTON_HEIGHT)));

    }

    /**
     * sets the preferred size of the prototype button.
     */
    private void setPreferredSizeOfPrototypeButton() {
        final double buttonChangeFactor = getButtonChangeFactor();
        setPrototypeButtonSize(new Dimension(
                (int) Math.round(buttonChangeFactor * SYMBOL_BUTTON_WIDTH),
                (int) Math.round(buttonChangeFactor * SYMBOL_BUTTON_HEIGHT)));
    }

    /**
     * Returns this button's change factor.
     *
     * @return this button's change factor.
     */
    private double getButtonChangeFactor() {
        final Font textEntryFont = lAndFController.getFont(LookAndFeelController.FontCategory.TEXT_ENTRY);
        return lAndFController.getZoomLevel().getFactor()
                * (textEntryFont.getSize() / DEFAULT_TEXT_ENTRY_FONT_SIZE);
    }

    /**
     * Strings used by this class, decoded once when the class is loaded.
     */
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[2];
        strings[0] = decode("");
        strings[1] = decode("");
        decodedStrings = strings;
    }

    /**
     * Reverses the XOR encoding of a string constant.
     *
     * @param encoded the encoded string
     * @return the decoded, interned string
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
