package vue.exam.driver.ui.generation.templating.model;

import com.dorlera.webbrowser.WebBrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Empties the web browser of a dialog when the dialog is left through one of its buttons.
 */
final class PoolAccessTag implements ActionListener {

    private final WebBrowser browser;

    PoolAccessTag(final WebBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        browser.setText("");
    }
}
