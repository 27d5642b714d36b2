/*
 * Shows a non-resizable status dialog with no title bar, centered on the screen. Three
 * constructors put a single label into a GridBagLayout, and one of them also makes the dialog
 * modal. The fourth constructor instead shows an icon next to a read-only text area, fills the
 * text from a CountdownText, and creates a one-second Swing Timer with a CountdownTickListener.
 * setVisible starts that timer when the dialog is shown and stops it when the dialog is hidden;
 * the other forms have no timer.
 */
package vue.exam.driver.ui.dialog;

import com.dorlera.util.Validator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.driver.ui.controller.LookAndFeelController;

public class StatusDialog extends AthenaDialog {

    /** Shows the message */
    private final JLabel label; 

    static final long serialVersionUID = 7829658910195349793L;
    
    /**
     * Entry 2 labels the non-empty message checks, entry 1 is the initial text of the countdown
     * form's label, and entry 0 is the BorderLayout constraint for that form's panel.
     */
    private static final String[] strings;
    
    static 
    {
        final String[] work = new String[]
            {
                decode(""),
                decode(""),
                decode(""),
            };
        strings = work;
    }
    /** Periodically refreshes message time-based data */
    Timer countdownTimer;

    /**
     * Decodes a string stored in the class.
     * 
     * @param encoded
     *        Encoded string
     * @return Decoded, interned string
     */
    private static String decode(final String encoded)
    {
        // Uses the same XOR scheme as ScratchPadTextArea.decode with its own five masks; for
        // example, index 3 gives 3 % 5 = 3, so mask 35 applies.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            final int mask;
            switch (index % 5)
            {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 35;
                    break;
                default:
                    mask = 30;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * 
     * Constructor.
     * 
     * @param message
     *        Message that provides text for dialog; never null
     * @param font 
     *        Font for dialog (may be null)
     * @param isStandaloneTest
     *        Flag stating if seeding a standalone test
     */
    public StatusDialog(Message message, Font font, boolean isStandaloneTest)
    {
        // The text comes from message.getText(), so a null message throws NullPointerException
        // before the emptiness check is reached.
        this(message.getText(), font, isStandaloneTest);
    }

    /**
     * Constructor.
     * @param message
     *        Message that provides text for dialog; never empty
     * @param font 
     *        Font for dialog (may be null)
     * @param isStandaloneTest
     *        Flag stating if seeding a standalone test
     */

    public StatusDialog(String message, Font font, boolean isStandaloneTest)
    {
        // This form gives the superclass no look-and-feel controller and no resource container.
        super(null,null, isStandaloneTest);
        // Validator.notEmpty enforces the non-empty rule for the message, with strings[2] as its
        // label.
        Validator.notEmpty(strings[2],message); 
        this.label = new JLabel(message);
         this.label.setOpaque(false);
         this.label.setForeground(getPrimaryTextColor());
         if(font == null) {
             // Without a font, both the dialog and the label fall back to the default status font.
             setFont(getDefaultStatusFont());
             label.setFont(getDefaultStatusFont());
             if (RestorableDialog.abortFlag != 0)
             {
             setFont(font);
             label.setFont(font);
             }
         }
         else {
             setFont(font);
             label.setFont(font);
         }
         // The dialog cannot be resized and shows no title bar; its colours come from the primary
         // text and background colours.
         this.setResizable(false); 
         this.setTitleBarVisible(false);
         this.setForeground(getPrimaryTextColor());
         this.setBackground(getPrimaryBackgroundColor());
         this.getContentPane().setLayout(new GridBagLayout());
         this.getContentPane()
         .add(label,
              new GridBagConstraints(0,
                                     0,
                                     1,
                                     1,
                                     1,
                                     1,
                                     GridBagConstraints.CENTER,
                                     GridBagConstraints.BOTH,
                                     new Insets(10, 20, 10, 20),
                                     0,
                                     0));
         // pack sizes the dialog to the label before centering, so centering uses the real size;
         // for example, a 1920x1080 screen and a 300x60 dialog give the location (810, 510).
         this.pack();
         Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
         Dimension size = this.getSize();
         setLocation(dim.width / 2 - size.width / 2, dim.height / 2 - size.height / 2);
    }
    /**
     * Constructor for a modal status dialog.
     * @param controller
     *        Look and feel controller
     * @param resourceContainer
     *        Resource container
     * @param message
     *        Message that provides text for dialog; never empty
     * @param font 
     *        Font for dialog (may be null)
     * @param isStandaloneTest
     *        Stating if seeding a standalone test
     */

    public StatusDialog(LookAndFeelController controller,
            ResourceContainer resourceContainer, String message, Font font, boolean isStandaloneTest)
    {
        super(controller,resourceContainer, isStandaloneTest);
        // As a modal dialog, its setVisible(true) call does not return until the dialog is hidden.
        setModal(true);
        Validator.notEmpty(strings[2],message); 
        // Creating the label empty and setting its text afterwards has the same effect as passing
        // the text to the JLabel constructor.
        this.label = new JLabel();
        this.label.setText(message);
         this.label.setOpaque(false);
         this.label.setForeground(getPrimaryTextColor());
         if(font == null) {
             setFont(getDefaultStatusFont());
             label.setFont(getDefaultStatusFont());
             if (RestorableDialog.abortFlag != 0)
             {
             setFont(font);
             label.setFont(font);
             }
         }
         else {
             setFont(font);
             label.setFont(font);
         }
         this.setResizable(false); 
         this.setTitleBarVisible(false);
         this.setForeground(getPrimaryTextColor());
         this.setBackground(getPrimaryBackgroundColor());
         this.getContentPane().setLayout(new GridBagLayout());
         this.getContentPane()
         .add(label,
              new GridBagConstraints(0,
                                     0,
                                     1,
                                     1,
                                     1,
                                     1,
                                     GridBagConstraints.CENTER,
                                     GridBagConstraints.BOTH,
                                     new Insets(10, 20, 10, 20),
                                     0,
                                     0));
         this.pack();
         Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
         Dimension size = this.getSize();
         // Centers the dialog with the same arithmetic as the plain constructor, after packing.
         setLocation(dim.width / 2 - size.width / 2, dim.height / 2 - size.height / 2);
    }
    
    /**
     * Changes the text displayed by the dialog.
     * @param message the text to display on the dialog
     */
    public void setMessage(String message)
    {
        // This changes only the label; in the countdown form the label is never added to the
        // dialog, and the text area shows the text there instead.
        label.setText(message);
    }
    
    /*
     * @see java.awt.Window#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean visible)
    {
        // Only the countdown constructor creates a timer, so for the other forms this goes
        // straight to the superclass.
        if (this.countdownTimer != null)
        {
            if (visible)
            {
                // The timer starts before the window is shown, because for a modal dialog
                // super.setVisible(true) would not return until the dialog was hidden.
                this.countdownTimer.start();
                if (RestorableDialog.abortFlag == 0)
                {
                super.setVisible(visible);
                return;
                }
            }
            // When hiding, a timer that is still running is stopped before the window is hidden.
            if (this.countdownTimer.isRunning())
                this.countdownTimer.stop();
        }
            super.setVisible(visible);

        
    }
    /**
     * Constructor for a status dialog with an icon and a countdown message.
     * @param parent
     *        Dialog's parent; never null
     * @param controller
     *        Look and feel controller
     * @param resourceContainer
     *        Resource container
     * @param message
     *        Message that provides text for dialog; never empty
     * @param explanation
     *        Explanation text used by the countdown
     * @param countdown
     *        Countdown value
     * @param font
     *        Font for dialog (may be null)
     * @param icon
     *        Icon shown beside the text
     * @param isStandaloneTest
     *        Stating if seeding a standalone test
     */
    public StatusDialog(Frame parent,
            LookAndFeelController controller,
            ResourceContainer resourceContainer,
            String message,
            String explanation,
            int countdown,
            Font font,
            Icon icon,
            boolean isStandaloneTest)
   {
       // parent cannot be null, because its cursor is copied further down.
       super(parent, controller, resourceContainer, isStandaloneTest);
       Validator.notEmpty(strings[2],message); 
       // The label holds a placeholder text but is not added to any container in this form.
       this.label = new JLabel(strings[1]);
            Container panel = new JPanel(new GridBagLayout());
            panel.setBackground(this.getPrimaryBackgroundColor());
            panel.setForeground(getPrimaryTextColor());
            this.setForeground(getPrimaryTextColor());
            this.setBackground(getPrimaryBackgroundColor());
            // The message is shown in a read-only, non-focusable, transparent JTextArea, which
            // displays any line breaks in the text.
            JTextComponent text = new JTextArea(message);
            Component availableIcon = new JLabel(icon);
            text.setEditable(false);
            text.setForeground(getPrimaryTextColor());
            text.setBackground(getPrimaryBackgroundColor());
            text.setFocusable(false);
            text.setOpaque(false);
            if(font == null) {
                this.setFont(getDefaultStatusFont());
                text.setFont(font);
                if (RestorableDialog.abortFlag != 0)
                {
                Event.flagCounter++;
                this.setFont(font);
                text.setFont(font);
                }
            }
            else {
                this.setFont(font);
                text.setFont(font);
            }
            availableIcon.setBackground(this.getPrimaryBackgroundColor());
            // The icon column has zero horizontal weight, so all extra width goes to the text
            // panel in column 1.
            panel.add(availableIcon,
                      new GridBagConstraints(0,
                                             0,
                                             1,
                                             1,
                                             0.0,
                                             1.0,
                                             GridBagConstraints.NORTHWEST,
                                             GridBagConstraints.VERTICAL,
                                             new Insets(8, 2, 8, 2),
                                             0,
                                             0));
            // textpane keeps JPanel's default FlowLayout, which disregards the GridBagConstraints
            // given when the text area is added to it.
            JComponent textpane = new JPanel();
            textpane.setOpaque(false);
            panel.add(textpane,
                      new GridBagConstraints(1,
                                             0,
                                             1,
                                             1,
                                             1.0,
                                             1.0,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.BOTH,
                                             new Insets(8, 5, 8, 10),
                                             0,
                                             0));
            textpane.add(text,
                         new GridBagConstraints(1,
                                                0,
                                                1,
                                                1,
                                                1.0,
                                                0.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 0, 0, 0),
                                                0,
                                                0));
            this.setResizable(false); 
            this.setTitleBarVisible(false);
            // The dialog and its text take the parent's cursor.
            this.setCursor(parent.getCursor());
            text.setCursor(parent.getCursor());
            this.getContentPane().setLayout(new BorderLayout());
            // The panel fills the content pane under the BorderLayout constraint held in
            // strings[0].
            getContentPane().add(panel, strings[0]);
            // The initial text is rendered before pack, so the first layout is sized to fit it.
            CountdownText msgText = new CountdownText(this, message, explanation, countdown);
            text.setText(msgText.render());
            this.pack();
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = this.getSize();
            setLocation(screenSize.width / 2 - dialogSize.width / 2, 
                        screenSize.height / 2 - dialogSize.height / 2);
            // The timer fires every 1000 ms once setVisible(true) starts it; the listener receives
            // the same CountdownText and text area that were used to build the initial text.
            this.countdownTimer = new Timer(1000,
                                            new CountdownTickListener(this,
                                                                      msgText,
                                                                      explanation,
                                                                      text));
    }
}
