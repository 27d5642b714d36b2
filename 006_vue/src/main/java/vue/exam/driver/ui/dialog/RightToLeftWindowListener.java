package vue.exam.driver.ui.dialog;

import java.awt.ComponentOrientation;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

/**
 * Lays an opened dialog out in the orientation of the default locale, right to left where it reads so.
 */
final class RightToLeftWindowListener extends WindowAdapter {

    private final DialogOpener opener;

    RightToLeftWindowListener(final DialogOpener opener) {
        this.opener = opener;
    }

    @Override
    public void windowOpened(final WindowEvent event) {
        opener.dialog.applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
        opener.dialog.removeWindowListener(this);
    }
}
