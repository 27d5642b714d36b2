package vue.exam.driver.ui.dialog;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import vue.exam.driver.ui.components.PageBlock;

/**
 * A page block shown on a tab of a dialog; it notes when the candidate has seen it.
 */
public class Tab extends JPanel {

    static final long serialVersionUID = 1L;

    private final PageBlock block;
    private boolean viewed;

    public Tab(final PageBlock block) {
        super(new BorderLayout());
        this.block = block;
        add(block.getComponent(), BorderLayout.CENTER);
    }

    public String getTitle() {
        return block.getTitle();
    }

    /**
     * Notes when this tab is shown: at once when it is not on a tabbed pane, else when selected.
     *
     * @param pane the tabbed pane of the tab, or {@code null}
     */
    public void createViewedObserver(final JTabbedPane pane) {
        if (pane == null) {
            viewed = true;
            return;
        }
        pane.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent event) {
                if (pane.getSelectedComponent() == Tab.this) {
                    viewed = true;
                }
            }
        });
        viewed = pane.getSelectedComponent() == this;
    }

    public boolean isViewed() {
        return viewed;
    }

    /**
     * Takes the page block off the tab.
     */
    public void release() {
        removeAll();
    }
}
