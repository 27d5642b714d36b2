/*
 * Timer listener that advances a countdown on each tick and, while it is still counting and a
 * substitution symbol is set, renders the countdown text into the text area.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.JTextComponent;

class CountdownTickListener implements ActionListener {

    final CountdownText msg;
    final String timerSubstitutionSymbol;
    final JTextComponent textArea;
    final StatusDialog owner;

    CountdownTickListener(final StatusDialog this_, final CountdownText msg,
        final String timerSubstitutionSymbol, final JTextComponent textArea
    ) {
        super();
        this.owner = this_;
        this.msg = msg;
        this.timerSubstitutionSymbol = timerSubstitutionSymbol;
        this.textArea = textArea;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        final boolean stillCounting;
        stillCounting = msg.tick();
        // The timer is stopped and the owner hidden when tick reports the end, or when abortFlag
        // is nonzero after a render; with a null symbol, counting continues without rendering.
        if (stillCounting) {
            if (timerSubstitutionSymbol != null) {
                textArea.setText(msg.render());
                if (RestorableDialog.abortFlag == 0) {
                    return;
                }
            } else {
                return;
            }
        }
        owner.countdownTimer.stop();
        owner.setVisible(false);
    }
}
