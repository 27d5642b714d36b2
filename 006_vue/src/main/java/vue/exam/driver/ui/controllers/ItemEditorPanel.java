package vue.exam.driver.ui.controllers;

import java.util.Map;

import vue.exam.driver.ui.components.SelectionTableComponent;
import vue.exam.driver.ui.components.SelectionTableRow;
import vue.exam.driver.ui.controller.UIController;
import vue.exam.driver.ui.dialog.DialogHost;
import vue.exam.driver.ui.inputs.InputBase;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.RowInput;
import vue.exam.driver.ui.inputs.TransferablePairInput;

/**
 * The editor of a data-table item: when one of its filter controls changes, the rows of the data
 * table that match all filters are loaded off the event thread and handed to the selection table.
 */
final class ItemEditorPanel implements InputBase {

    /** Makes the message dialog of a message key. */
    interface Notifier {
        DialogHost create(String key);
    }

    /** The choice of a drop-down filter that filters nothing. */
    final TransferablePairInput emptyPair = new TransferablePairInput("", "");

    final DataTable table;
    final InputControl[] controls;
    final RowInput selection;
    final Notifier notifier;
    final UIController busyIndicator;
    final SelectionTableComponent rowsListener;

    private final Map<String, DataTable> lookupTables;
    private final boolean editable;

    ItemEditorPanel(final DataTable table, final Map<String, DataTable> lookupTables, final InputControl[] controls,
            final RowInput selection, final boolean editable, final Notifier notifier,
            final UIController busyIndicator, final SelectionTableComponent rowsListener) {
        this.table = table;
        this.lookupTables = lookupTables;
        this.controls = controls.clone();
        this.selection = selection;
        this.editable = editable;
        this.notifier = notifier;
        this.busyIndicator = busyIndicator;
        this.rowsListener = rowsListener;
    }

    /** Returns the table whose rows a drop-down filter of the given name offers. */
    DataTable getLookupTable(final String name) {
        return lookupTables.get(name);
    }

    boolean isEditable() {
        return editable;
    }

    /** Returns the visible columns of the rows of the given keys. */
    RowInput buildRowInput(final String[] keys, final DataTable source) {
        final Integer[] columns = source.getVisibleColumnIndexes();
        final Integer[] weights = new Integer[columns.length];
        for (int i = 0; i < columns.length; i++) {
            weights[i] = source.getColumn(columns[i].intValue()).getWeight();
        }
        final SelectionTableRow[] rows = new SelectionTableRow[keys.length];
        for (int i = 0; i < keys.length; i++) {
            final LabeledChoices row = source.findRowByKey(keys[i]);
            final String[] values = new String[columns.length];
            for (int j = 0; j < columns.length; j++) {
                values[j] = row.getChoice(columns[j].intValue());
            }
            rows[i] = new SelectionTableRow(keys[i], values);
        }
        return new RowInput(source.getVisibleColumnHeaders(), weights, rows);
    }

    /** A filter changed: loads the matching rows. */
    @Override
    public void handleEvent(final InputEvent e) {
        busyIndicator.setBusy(true);
        new Thread(new RowLoader(this)).start();
    }
}
