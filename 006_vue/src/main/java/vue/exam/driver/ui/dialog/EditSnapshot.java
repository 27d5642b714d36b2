/*
 * Holds an edit session's pending input batch, undo manager, filtered document and caret position,
 * built by CompoundInputRecorder.saveState and read back through the getters. The fields are fixed
 * at construction, but the constructor stores references rather than copies, so later changes to
 * those objects show through the snapshot.
 */
package vue.exam.driver.ui.dialog;

import vue.exam.driver.ui.components.CoalescingUndoableEdit;
import vue.exam.driver.ui.components.FilteredDocument;
import vue.exam.driver.ui.inputs.CompoundInput;
import vue.exam.driver.ui.inputs.IncrementalStringInput;

final class EditSnapshot {

    private final int caretPosition;

    private final FilteredDocument filteredDocument;

    private final CompoundInput<IncrementalStringInput> input;

    private final CoalescingUndoableEdit undoManager;

    EditSnapshot(final CompoundInput<IncrementalStringInput> input, final
        CoalescingUndoableEdit undoManager,
        final FilteredDocument filteredDocument,
        final int caretPosition
    ) {
        this.input = input;
        this.undoManager = undoManager;
        this.filteredDocument = filteredDocument;
        this.caretPosition = caretPosition;
    }

    public int getCaretPosition() {
        return caretPosition;
    }

    public FilteredDocument getFilteredDocument() {
        return filteredDocument;
    }

    public CompoundInput<IncrementalStringInput> getInput() {
        return input;
    }

    public CoalescingUndoableEdit getUndoManager() {
        return undoManager;
    }
}
