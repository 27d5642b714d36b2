/*
 * Feeds each edit of a scratch-pad text area into the pad's undo manager, then sets the undo and
 * redo buttons' enabled state from what the manager can now do.
 */
package vue.exam.driver.ui.dialog;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * Records the edits of the scratch pad for undo and redo.
 */
final class UndoableEditHandler implements UndoableEditListener {

    private final ScratchPadTextArea textArea;

    UndoableEditHandler(final ScratchPadTextArea textArea) {
        this.textArea = textArea;
    }

    @Override
    public void undoableEditHappened(final UndoableEditEvent event) {
        textArea.getUndoManager().addEdit(event.getEdit());
        // The edit is recorded even when undoButton is null; only the button refresh is skipped.
        // redoButton must be set whenever undoButton is.
        if (textArea.undoButton != null) {
            textArea.undoButton.setEnabled(textArea.getUndoManager().canUndo());
            textArea.redoButton.setEnabled(textArea.getUndoManager().canRedo());
        }
    }
}
