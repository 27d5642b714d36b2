/*
 * Builds a modal review table from the sequencer's journal entries, one read-only row per entry
 * with an ordinal, a status and three boolean flags. A click on the first column of a row maps
 * that row back to its journal entry, moves the sequencer there and notifies the registered option
 * listeners. The close button reports through a NotifySelectionListener instead. Layout direction
 * comes from the leftToRight flag, and the dialog is packed to its content at the end of
 * construction.
 */
package vue.exam.driver.ui.dialog;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.StateMachine;
import vue.exam.core.ui.OptionListener;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemJournalSource;
import vue.exam.driver.control.sequencing.ItemLayout;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UIController;
import vue.exam.driver.ui.dialog.renderer.RendererState;
import vue.exam.driver.ui.dialog.table.JTableNavigator;
import vue.exam.driver.ui.dialog.table.NavigatorEntry;

/**
 * The review navigator: a table of the items of the delivery (ordinal, status, review flag, comment
 * flag, comment) from which the candidate jumps to an item. Clicking an item's ordinal, or the close
 * button, tells the option listeners.
 */
public final class NavigatorDialog extends RestorableDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Copy-on-write lets a listener add or remove listeners while notifyOptionSelected is
     * iterating, without a ConcurrentModificationException.
     */
    private final Collection<OptionListener> optionListeners = new CopyOnWriteArrayList<OptionListener>();

    private final JButton closeButton = new JButton(DialogButton.CLOSE.name());

    public NavigatorDialog(final JFrame parent, final Sequencer sequencer, final UIController windowController,
            final LookAndFeelController lookAndFeel, final ResourceContainer resources, final StateMachine stateMachine,
            final boolean leftToRight) {
        super(parent, true);
        final ItemJournalSource journal = sequencer.getEntryView();
        // The entries array is captured once, and rows are added in the same order, so the click
        // handler can recover an entry with entries[row].
        final ItemJournalEntry[] entries = journal.getItems();
        final NavigatorEntry[] columns = NavigatorEntry.values();
        // Overriding isCellEditable keeps every cell read-only, so a click never starts an edit
        // and only the mouse listener reacts to it.
        final DefaultTableModel model = new DefaultTableModel(columns, 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(final int row, final int column) {
                return false;
            }
        };
        for (int i = 0; i < entries.length; i++) {
            final ItemJournalEntry entry = entries[i];
            final ItemLayout layout = entry.getLayout();
            final String comment = entry.getComment();
            // The ordinal falls back to the 1-based position when an entry has no layout: the
            // third entry without a layout shows 3. The last flag is true only for a non-null,
            // non-empty comment.
            model.addRow(new Object[] {Integer.valueOf(layout != null ? layout.getOrdinal() : i + 1),
                    entry.getCompleteStatus(), Boolean.valueOf(entry.isFlagged()), Boolean.valueOf(entry.isMarked()),
                    Boolean.valueOf(comment != null && comment.length() > 0)});
        }
        final JTableNavigator table = new JTableNavigator(model, new RendererState(), lookAndFeel, resources, false);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent event) {
                final int row = table.rowAtPoint(event.getPoint());
                // rowAtPoint gives -1 for a click below the last row, so the check skips empty
                // space. Only column 0, the ordinal, starts a jump.
                if (row >= 0 && table.columnAtPoint(event.getPoint()) == 0) {
                    // indexOf turns the entry back into the journal's index instead of passing the
                    // table row straight to jumpTo.
                    sequencer.jumpTo(journal.indexOf(entries[row]));
                    notifyOptionSelected();
                }
            }
        });
        closeButton.addActionListener(new NotifySelectionListener(this, null));
        final JPanel buttons = new JPanel();
        buttons.add(closeButton);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Orientation is applied after the table and button panel are added, because
        // applyComponentOrientation only reaches the children present when it is called.
        applyComponentOrientation(leftToRight ? ComponentOrientation.LEFT_TO_RIGHT : ComponentOrientation.RIGHT_TO_LEFT);
        pack();
    }

    public void addOptionListener(final OptionListener listener) {
        optionListeners.add(listener);
    }

    public void removeOptionListener(final OptionListener listener) {
        optionListeners.remove(listener);
    }

    void notifyOptionSelected() {
        for (final OptionListener listener : optionListeners) {
            // After a jump, every listener receives the close button as the selected option.
            listener.optionSelected(closeButton);
        }
    }
}
