/*
 * Records edits made in a scratch pad text component and persists them through the owner's
 * transactional system as UpdateScratchPad commands. It registers as input and validation listener
 * on the target, and handleEvent routes each input to acceptInput. Multi-character inputs are
 * written at once, after any queued single-character inputs, while single characters collect in
 * pendingInput until batchSize is reached. flushPending writes whatever remains, and saveState and
 * restoreState move the pending batch into and out of an EditSnapshot.
 */
package vue.exam.driver.ui.dialog;

import vue.exam.driver.control.sequencing.TextBuffer;
import vue.exam.driver.persistence.UpdateScratchPad;
import vue.exam.driver.ui.components.ValidationListener;
import vue.exam.driver.ui.controllers.validator.ValidationMode;
import vue.exam.driver.ui.inputs.CompoundInput;
import vue.exam.driver.ui.inputs.IncrementalStringInput;
import vue.exam.driver.ui.inputs.InputBase;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

final class CompoundInputRecorder implements ValidationListener, InputBase {

    private final ScratchPadTextArea target;
    private final int batchSize;
    private final TextBuffer sequencer;

    /**
     * The pending batch is replaced by a new empty CompoundInput after each persist; lock guards
     * those swaps in acceptInput and flushPending.
     */
    private CompoundInput<IncrementalStringInput> pendingInput;
    private final Object lock;
    final ScratchPadTextArea owner;
    private static final String[] messages;

	static {
		final String[] result = new String[3];
		final String[] encoded = {"", "", ""};
		// the strings are decoded in this slot order
		final int[] slots = {0, 2, 1};
		for (final int slot : slots) {
			final char[] characters = encoded[slot].toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 5) {
				case 0:
					key = 99;
					break;
				case 1:
					key = 75;
					break;
				case 2:
					key = 89;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 26;
				}

				characters[index] = (char) (characters[index] ^ key);
				++index;
			} while (index < characters.length);
			result[slot] = new String(characters).intern();
		}
		messages = result;
	}

    CompoundInputRecorder(final ScratchPadTextArea owner, final ScratchPadTextArea target,
        final int batchSize, final TextBuffer sequencer
    ) {
        this.owner = owner;
        pendingInput = new CompoundInput<>();
        lock = new Object();
        this.target = target;
        this.batchSize = batchSize;
        this.sequencer = sequencer;
        target.addInputListener(this);
        target.addValidationListener(this);
        // load the sequencer's current text into the component
        final String s = sequencer.getText();
        target.performSetInput(new IncrementalStringInput(0, s.length(), s, IncrementalStringInput.InputChangeType.INSERTION),
            false);
    }

    /**
     * Accepts the input only if the component's current change is valid. Multi-character inputs are persisted
     * immediately, single characters are collected until the batch is full.
     */
    protected boolean acceptInput(final InputEvent event) {
        // abortFlag is read once per call; when it is nonzero, the paths that persist return false
        // even though the write still happens.
        final int flag = RestorableDialog.abortFlag;
        final boolean result;
        final boolean valid;
        IncrementalStringInput input = (IncrementalStringInput) event.getInput();
        IncrementalStringInput preValidationInput =
            (IncrementalStringInput) this.target.performGetInput();
        // Validity is judged on the change of the target's current input, not on the event's
        // input; invalid inputs are neither queued nor persisted and yield false.
        valid = owner.inputValidator.validate(
            ValidationMode.INTERMEDIATE, preValidationInput.getChange());
        if (input.getLength() > 1) {
            if (valid) {
                // first, save current pending data
                synchronized (lock) {
                    // Queued single characters are persisted before the larger input, so updates
                    // reach the transactional system in the order they were entered.
                    if (pendingInput.size() > 0) {
                        persist(pendingInput);
                        pendingInput = new CompoundInput<>();
                    }
                }
                persist(input);
                result = flag == 0;
            } else {
                result = false;
            }
        } else {
            synchronized (lock) {
                if (valid) {
                    pendingInput.add(input);
                    // has the batch reached its capacity ?
                    if (pendingInput.size() >= batchSize) {
                        persist(pendingInput);
                        pendingInput = new CompoundInput<>();
                        result = flag == 0;
                    } else {
                        result = true;
                    }
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Detaches the validation listener, packages the pending batch with the owner's undo manager,
     * filtered document and caret position, and starts a new empty batch without persisting the
     * old one.
     */
    public EditSnapshot saveState() {
        target.removeValidationListener(this);
        EditSnapshot result = new EditSnapshot(pendingInput, owner.undoManager, owner.filteredDocument,
            target.getCaretPosition());
        pendingInput = new CompoundInput<>();
        return result;
    }

    @Override
    public void handleEvent(InputEvent event) {
        if (event == null) {
            throw new IllegalArgumentException(messages[0]);
        }
        // The boolean returned by acceptInput is dropped here.
        acceptInput(event);
    }

    private void persist(InputDescriptor descriptor) {
        owner.transactionalSystem.execute(
            new UpdateScratchPad(descriptor, owner.itemName));
    }

    /**
     * Takes the snapshot's batch as the new pending batch; nothing is persisted here.
     */
    public void restoreState(EditSnapshot snapshot) {
        this.pendingInput = snapshot.getInput();
    }

    public void flushPending() {
        synchronized (lock) {
            if (pendingInput.size() > 0) {
                persist(pendingInput);
                pendingInput = new CompoundInput<>();
            }
        }
    }

    /**
     * Hands the descriptor to the sequencer instead of persisting it; null is rejected with
     * IllegalArgumentException.
     */
    public void sendDescriptor(InputDescriptor descriptor) {
        if (descriptor == null) {
            throw new IllegalArgumentException(messages[2]);
        }
        sequencer.applyInput(descriptor);
    }

    @Override
    public void showValidationMessage() {
        ScratchPadTextArea.LOG.warn(messages[1]);
    }
}
