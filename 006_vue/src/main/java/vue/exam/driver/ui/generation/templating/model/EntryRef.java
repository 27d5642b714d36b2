/*
 * Window listener for a templated dialog. When the dialog opens, it finds the tabbed pane holding
 * the tabs, has each tab create its viewed observer for that pane, and attaches the tab-change
 * listener. When the dialog closes, it detaches that listener and removes itself from the window.
 */
package vue.exam.driver.ui.generation.templating.model;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import vue.exam.driver.ui.dialog.Tab;

/**
 * Watches the tabs of a templated dialog while it is open.
 */
final class EntryRef extends WindowAdapter {

    private final Tab[] tabs;
    private final ChangeListener tabListener;
    private JTabbedPane pane;

    EntryRef(final Tab[] tabs, final ChangeListener tabListener) {
        this.tabs = tabs;
        this.tabListener = tabListener;
    }

    @Override
    public void windowOpened(final WindowEvent event) {
        // The pane is looked up from the first tab only. With no tabs, or with no tabbed-pane
        // ancestor, it stays null and the tab-change listener is not attached.
        if (tabs.length > 0) {
            pane = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, tabs[0]);
        }
        for (final Tab tab : tabs) {
            tab.createViewedObserver(pane);
        }
        if (pane != null && tabListener != null) {
            pane.addChangeListener(tabListener);
        }
    }

    @Override
    public void windowClosed(final WindowEvent event) {
        if (pane != null && tabListener != null) {
            pane.removeChangeListener(tabListener);
        }
        // After this removal, a later reopening of the same window no longer reaches this
        // listener.
        event.getWindow().removeWindowListener(this);
    }
}
