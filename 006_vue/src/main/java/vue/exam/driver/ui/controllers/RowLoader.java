/*
 * Builds a row filter from the editor panel's controls, asks the panel's table for matching row
 * keys and turns them into a RowInput for the rows listener. Each combo box whose selection is not
 * the empty pair, and each non-empty string input, adds one entry to three parallel lists of
 * names, values and flags. The keys of the currently selected rows go along as references, and an
 * empty result shows a notification.
 */
package vue.exam.driver.ui.controllers;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import vue.exam.driver.ui.components.SelectionTableRow;
import vue.exam.driver.ui.inputs.ComboBoxInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.RowInput;
import vue.exam.driver.ui.inputs.StringInput;

/**
 * <p>Filters the table rows by the current control inputs and publishes the result.
 */
class RowLoader implements Runnable{
    
    RowLoader(final ItemEditorPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        final boolean usageSmell = NoUse.delve;
        final List<String> names = new ArrayList<String>();
        final List<String> values = new ArrayList<String>();
        final List<Boolean> ordering = new ArrayList<Boolean>();

        for(final InputControl item : owner.controls) {
            final InputDescriptor inputSource = item.getInput();
            if (inputSource instanceof ComboBoxInput) {
                final ComboBoxInput typedInput = (ComboBoxInput) inputSource;
                if (typedInput.getSelected().equals(owner.emptyPair) == false) {

                    // The selected pair's value is looked up as an alias in the lookup table
                    // chosen by the control's text; the column name comes from the panel table's
                    // mapping for that same text.
                    values.add(owner.getLookupTable(item.getText())
                            .findRowKeyByAlias(typedInput.getSelected().getValue()));
                    ordering.add(Boolean.TRUE);

                    final String columnName = owner.table.getColumnName(item.getText());
                    names.add(owner.table.getColumn(columnName).getName());

                }

                // While NoUse.delve is false, a combo-box control goes on to the next control here
                // and never reaches the string check below.
                if (usageSmell == false) {
                    continue;
                }
            }

            if (inputSource instanceof StringInput) {
                final String emptyText = ((StringInput) inputSource).getText();
                // Empty text adds no entry; otherwise the control's own text serves as the name.
                if ("".equals(emptyText) == false) {
                    values.add(((StringInput)inputSource).getText());
                    ordering.add(Boolean.FALSE);
                    names.add(item.getText());
                }
            }

            if (usageSmell) {
                break;
            }
        }
        
        final List<String> references = new ArrayList<String>();
        // With no selection, the reference list stays empty.
        if (owner.selection != null) {
            for(final SelectionTableRow row : owner.selection.getRows()) {
                references.add(row.getKey());
                if(usageSmell) {
                    break;
                }
            }
        }

        final String[] keys = owner.table.filterRowKeys(
                names.toArray(new String[names.size()]),
                values.toArray(new String[values.size()]),
                ordering.toArray(new Boolean[ordering.size()]), references);

        final RowInput searchResult = owner.buildRowInput(keys, owner.table);
        if (searchResult.getRows().length == 0) {
            owner.notifier.create(MESSAGE_KEY).show();
        }

        // Only the listener call is queued; setBusy(false) runs right after queuing, so the
        // indicator can clear before the listener has the rows.
        SwingUtilities.invokeLater(new RowsReadyTask(this, searchResult));
        owner.busyIndicator.setBusy(false);
    }
    
    /** Key of message translation map */
    private static final String MESSAGE_KEY;
    
    static  {
        final int[] key = {101, 105, 11, 15, 127};
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ key[index % 5]);
            index++;
        } while (index < chars.length);
        MESSAGE_KEY = new String(chars).intern();
    }
    
    final ItemEditorPanel owner;
 }
