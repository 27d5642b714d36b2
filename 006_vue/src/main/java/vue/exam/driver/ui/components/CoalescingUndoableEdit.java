/*
 * Groups undoable edits before they reach an inner UndoManager. Edits arriving within the merge
 * interval of the previous one collect in a pending CompoundEdit. That edit is closed and pushed
 * to the manager when the gap is exceeded or when an edit that is not a one-character
 * DocumentEvent arrives. It is also pushed before undo, redo, replaceEdit, setLimit and die. The
 * undo and redo queries count the pending edit, and the methods that change state synchronize on
 * this instance.
 */
package vue.exam.driver.ui.components;

import java.util.Date;

import javax.swing.event.DocumentEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * A wrapper for {@link UndoManager} that coalesces edits arriving within a
 * merge interval into compound edits.
 */
public final class CoalescingUndoableEdit implements UndoableEdit {
	private final UndoManager undoManager;

	/**
	 * Largest gap in milliseconds between edits that still merge; the check is strict, so a gap
	 * equal to it still merges.
	 */
	private final long mergeIntervalMillis;
	/**
	 * Null until the first edit, so that edit always tries to commit, which does nothing because
	 * no edit is pending yet.
	 */
	private Date lastEditTime;
	/**
	 * Open compound collecting merged edits, or null when every edit has been committed to
	 * undoManager.
	 */
	private CompoundEdit currentEdit;

	/**
	 * Creates a new merging undo manager.
	 */
	public CoalescingUndoableEdit(int mergeIntervalMillis, int history) {
		this.mergeIntervalMillis = mergeIntervalMillis;
		this.undoManager = new UndoManager();
		undoManager.setLimit(history);
	}

	public @Override synchronized boolean addEdit(UndoableEdit edit) {
		Date now = new Date();
		// Example: interval 500, last edit at 1000 ms; an edit at 1400 or 1500 joins the pending
		// group, while one at 1501 commits the group first.
		if (lastEditTime == null || now.getTime() > lastEditTime.getTime() + mergeIntervalMillis)
			commitCurrentEdit();

		if (currentEdit == null)
			currentEdit = new CompoundEdit();
		// The compound's addEdit result is returned even when the edit is committed right after.
		boolean r = currentEdit.addEdit(edit);

		// Only single-character document edits are merged; anything else is
		// committed at once.
		if (!(edit instanceof DocumentEvent) || ((DocumentEvent) edit).getLength() > 1)
			commitCurrentEdit();
		// Updated on every edit, so the gap is measured from the latest edit, not from the start
		// of the group.
		lastEditTime = now;
		return r;
	}

	public @Override synchronized boolean canRedo() {
		// Committing through UndoManager.addEdit drops redoable edits, so redo is reported
		// unavailable while an edit is pending.
		return currentEdit == null && undoManager.canRedo();
	}

	public @Override synchronized boolean canUndo() {
		// A pending edit counts as undoable because undo() commits it first and then undoes it.
		return currentEdit != null || undoManager.canUndo();
	}

	/**
	 * Ends the compound so it takes no more edits, hands it to the manager and clears it; does
	 * nothing when no edit is pending.
	 */
	private void commitCurrentEdit() {
		if (currentEdit != null) {
			currentEdit.end();
			undoManager.addEdit(currentEdit);
			currentEdit = null;
		}
	}

	public @Override synchronized void die() {
		commitCurrentEdit();
		undoManager.die();
	}

	public synchronized int getLimit() {
		return undoManager.getLimit();
	}

	public @Override String getPresentationName() {
		return undoManager.getPresentationName();
	}

	public @Override String getRedoPresentationName() {
		return undoManager.getRedoPresentationName();
	}

	public @Override String getUndoPresentationName() {
		return undoManager.getUndoPresentationName();
	}

	public @Override boolean isSignificant() {
		// With a pending edit, both it and the manager must be significant.
		return currentEdit == null ? undoManager.isSignificant() : currentEdit.isSignificant() && undoManager.isSignificant();
	}

	public @Override synchronized void redo() throws CannotRedoException {
		commitCurrentEdit();
		undoManager.redo();
	}

	public @Override synchronized boolean replaceEdit(UndoableEdit edit) {
		commitCurrentEdit();
		return undoManager.replaceEdit(edit);
	}

	public synchronized void setLimit(int limit) {
		commitCurrentEdit();
		undoManager.setLimit(limit);
	}

	public @Override synchronized void undo() throws CannotUndoException {
		commitCurrentEdit();
		// The guard avoids CannotUndoException when the history is still empty after committing.
		if (undoManager.canUndo())
			undoManager.undo();
	}
}
