/*
 * Runnable that puts the remaining-time text on a button, resets its font to the adjusted normal
 * font and makes it visible. When little time is left it uses the highlight foreground; otherwise
 * it uses the normal foreground.
 */
package vue.exam.driver.ui.frame.component;

import javax.swing.JButton;

import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Shows the time remaining on the button, highlighted in the last minutes.
 */
final class LabelUpdateTask implements Runnable {

    /**
     * Five minutes in milliseconds, the threshold for highlighting.
     */
    private static final long WARNING_MILLIS = 300000;

    private final JButton button;
    private final Long timeRemaining;
    private final String text;
    private final LookAndFeelController lookAndFeel;

    LabelUpdateTask(final JButton button, final Long timeRemaining, final String text,
            final LookAndFeelController lookAndFeel) {
        this.button = button;
        this.timeRemaining = timeRemaining;
        this.text = text;
        this.lookAndFeel = lookAndFeel;
    }

    @Override
    public void run() {
        button.setText(text);
        button.setFont(lookAndFeel.adjustFont(lookAndFeel.getFont(LookAndFeelController.FontCategory.NORMAL)));
        // The comparison is inclusive. With 300000 ms left the text is highlighted and with 300001
        // it is not; 240000 gives the highlight colour and 360000 the normal one. timeRemaining is
        // unboxed here, so it must not be null.
        button.setForeground(timeRemaining.longValue() <= WARNING_MILLIS
            ? lookAndFeel.getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_FOREGROUND)
            : lookAndFeel.getForegroundColor());
        button.setVisible(true);
    }
}
