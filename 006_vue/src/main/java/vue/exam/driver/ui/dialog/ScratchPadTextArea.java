/*
 * Provides a note-taking text area whose document edits are passed to a CompoundInputRecorder,
 * undone and redone through a CoalescingUndoableEdit, and saved to or restored from a memento. The
 * constructor installs a FilteredDocument, attaches a document listener and an undoable-edit
 * listener to it, reads the undo and capture limits from property resources, and builds the
 * recorder over the current section's text buffer. addNotify needs an OptionDialogPanel and a
 * RestorableDialog among the ancestors, and registers this area with both. restoreFromMemento and
 * the undo/redo actions enable both buttons, so setUndoButtons has to set them first. Undo/redo
 * calls and button enabling are done while holding undoRedoLock.
 */
package vue.exam.driver.ui.dialog;

import com.dorlera.core.ui.component.JTextAreaExtended;
import com.dorlera.util.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.persistence.ResponsePersistence;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.ui.OptionListener;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.control.sequencing.TextBuffer;
import vue.exam.driver.ui.components.CoalescingUndoableEdit;
import vue.exam.driver.ui.components.FilteredDocument;
import vue.exam.driver.ui.components.InputEventDispatcher;
import vue.exam.driver.ui.components.ValidatableInputHandler;
import vue.exam.driver.ui.components.ValidationListener;
import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.controllers.validator.NullValidator;
import vue.exam.driver.ui.inputs.IncrementalStringInput;
import vue.exam.driver.ui.inputs.IncrementalStringInput.InputChangeType;
import vue.exam.driver.ui.inputs.InputBase;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * Scratchpad area allows users to enter text and take notes during a mock
 * item.
 */
public class ScratchPadTextArea extends JTextAreaExtended implements MementoOriginator, OptionListener, ValidatableInputHandler
{
    /**
     * Bundle size handed to the CompoundInputRecorder built at the end of the constructor.
     */
    private static final Integer DEFAULT_BUNDLE_SIZE = 50;

    /** Logger for this class. */
    static final Category LOG;
    /**
     * Used both as the actions' names and as their action-map keys for the Ctrl+Z and Ctrl+Y
     * bindings made in setUndoButtons.
     */
    private static final String REDO_ACTION_NAME;
    private static final String UNDO_ACTION_NAME;

    /** Resource keys and messages decoded at class load */
    private static final String[] strings;

    /**
     * Decodes the stored strings.
     */
    static
    {
        UNDO_ACTION_NAME = decode("");
        REDO_ACTION_NAME = decode("");
        // Entries are read by fixed index: 0, 3, 4, 6 and 8 label the notNull checks, 2 is the
        // property group, and 1, 5 and 7 are property names within it.
        strings = new String[]
            {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
            };

        LOG = Logger.getLogger(ScratchPadTextArea.class);
    }

    /**
     * Guards the undo manager calls and the enabled state of undoButton and redoButton, which the
     * two actions, setUndoButtons and restoreFromMemento all touch.
     */
    final Object undoRedoLock = new Object(); // Used to synchronize undo/redo buttons

    /** Generated ID */
    static final long serialVersionUID = 1589402777902746620L;

    /** Records and replays user input */
    final CompoundInputRecorder controller;

    /** Listens for document text changes */
    private final DocumentListener documentListener;

    /** The selection the user makes on the option pane when exiting */
    DialogButton selection = DialogButton.CLOSE;

    /** Notifies other interested parties of user input events */
    private final InputEventDispatcher notifier = new InputEventDispatcher();

    /** Handles events related to undo/redo editing */
    private final UndoableEditListener undoableEditListener = new UndoableEditHandler(this);

    /** Document for all text entered in the pad via the UI */
    FilteredDocument filteredDocument = new FilteredDocument();

    /** Item's name */
    final String itemName;

    /** Input validator */
    final InputValidator inputValidator;

    /** For displaying error messages. */
    final ErrorHandler errorHandler;  // Needs access from inner classes

    /** All of the resources for the exam */
    private final ResourceContainer resourceContainer;

    /** Driver system for performing transactions */
     final ResponsePersistence transactionalSystem;

     /**
      * Null until setUndoButtons runs; after that the undo/redo actions and restoreFromMemento set
      * its enabled state.
      */
     OptionDialogButton redoButton;

     OptionDialogButton undoButton;

     /** Undo/redo manager for the document */
    CoalescingUndoableEdit undoManager;

    /**
     * 
     * @param sequencer
     *        Sequencer for getting current item name for save/restore; never null
     * @param transactionalSystem
     *        Driver system for performing transactions; never null
     * @param resourceContainer
     *        Mock exam resource container; never null
     * @param errorHandler
     *        Handles exceptions; never null
     */
    public ScratchPadTextArea(final Sequencer sequencer,
                              final ResponsePersistence transactionalSystem,
                              final ResourceContainer resourceContainer,
                              final ErrorHandler errorHandler)
    {
        // Each argument is checked for null before any field is set, and each check is labelled
        // with its own entry from strings.
        Validator.notNull(strings[4],sequencer);
        Validator.notNull(strings[8],transactionalSystem);
        Validator.notNull(strings[6],resourceContainer);
        Validator.notNull(strings[3],errorHandler);

        this.resourceContainer = resourceContainer;  // final
        this.errorHandler = errorHandler;  // final
        // The document is installed on the component before the listeners are added, so the
        // listeners attach to the same FilteredDocument that the area displays.
        setDocument(filteredDocument);
        this.transactionalSystem = transactionalSystem; // final
        // The item identifier is read once and kept in a final field, so it does not follow the
        // sequencer to a later item.
        this.itemName = sequencer.getCurrentItem().getIdentifier(); // final
        TextBuffer textBuffer = sequencer.findSection();
        // The NullValidator is the default; setInputValidator can replace the document's
        // validator, but restoreFromMemento puts this one back.
        this.inputValidator = new NullValidator();  // final
        this.documentListener = new DocumentInputListener(this); 
        this.filteredDocument.addDocumentListener(documentListener);
        filteredDocument.setInputValidator(inputValidator);
        // Both limits go through Integer.valueOf, so a missing or non-numeric property makes
        // construction fail with a NumberFormatException.
        int undoLimit = Integer.valueOf(this.resourceContainer.getPropertyResource(
                strings[2],
                strings[7]));
        final int captureLimit = Integer.valueOf(this.resourceContainer.getPropertyResource(
                strings[2],
                strings[5]));
        this.undoManager = new CoalescingUndoableEdit(undoLimit, captureLimit);
        this.filteredDocument.addUndoableEditListener(undoableEditListener);
        // The recorder is created last, after the document and the undo manager exist, and
        // receives this component as both its first and second argument.
        controller = new CompoundInputRecorder(this, this, DEFAULT_BUNDLE_SIZE , textBuffer);
    }

    /**
     * Decodes a string stored in the class.
     * 
     * @param encoded
     *        Encoded string
     * @return Decoded, interned string
     */
    private static String decode(final String encoded)
    {
        // Each character is XORed with one of five masks chosen by its index modulo 5; for
        // example, index 7 gives 7 % 5 = 2, so mask 9 applies. Because XOR undoes itself, running
        // the routine twice returns the input.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            final int mask;
            switch (index % 5)
            {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 37;
                    break;
                default:
                    mask = 40;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        // Interning makes equal results share a single String instance.
        return new String(chars).intern();
    }

    /**
     * Adds an input listener to be notified of user input to this component.
     * @param listener
     *        Listener to add; never null
     */
    public final void addInputListener(final InputBase listener)
    {
        // Listeners added here receive every event that onInputEvent fires.
        this.notifier.addListener(listener);
    }

    /*
     * @see java.awt.Component#addNotify()
     */
    @Override
    public void addNotify()
    {
        // The superclass runs first, so the component is already attached when its ancestry is
        // searched below.
        super.addNotify();
        // Both lookups are used without a null check, so this component must sit inside an
        // OptionDialogPanel within a RestorableDialog when it is added.
        OptionDialogPanel optionPane = OptionDialogPanel.findPanelInAncestry(this);
        DialogSelectionListener optionPaneButtonListener = new DialogSelectionListener(this, optionPane, null);
        RestorableDialog dialog = DialogLookup.findRestorableDialog(this);
        dialog.addRestorable(this);
        dialog.addWindowListener(optionPaneButtonListener);
        optionPane.addOptionSelectedListener(this);
        // Line wrapping is read again on each attach; parseBoolean returns true only for "true" in
        // any case, and false for null or any other text.
        this.setLineWrap(Boolean.parseBoolean(resourceContainer.getPropertyResource(
                strings[2],
                strings[1])));
        // Focus is requested later on the event dispatch thread, after the current attach has
        // finished.
        SwingUtilities.invokeLater(new ScratchPadFocusTask(this));
    }

    /**
     * Adds a validation listener to the document that contains all of the text.
     * 
     * @param listener
     *        Listener to add; never null
     */
    @Override
    public void addValidationListener(final ValidationListener listener)
    {
        this.filteredDocument.addValidationListener(listener);
    }

    /**
     * Gets the undo/redo manager.
     * 
     * @return undo/redo manager
     */
    final CoalescingUndoableEdit getUndoManager()
    {
        return this.undoManager;
    }

    @Override
    public void handleInputEvent(final InputEvent event)
    {
        // Incoming events are re-fired to this component's own listeners through onInputEvent.
        onInputEvent(event);
    }

    /**
     * Forwards an input event to the registered input listeners.
     * 
     * @param event
     *        Input event
     */
    
    protected final void onInputEvent(final InputEvent event)
    {
        this.notifier.fireEvent(event);

    }
    
    /*
     * @see OptionListener#optionSelected(JButton)
     */
    @Override
    public void optionSelected(JButton button)
    {
        // Only COPY, CUT and PASTE change anything here; any other selected button leaves the text
        // as it is.
        final DialogButton selectedDialogButton = DialogButton.buttonForId(button.getActionCommand());

        if (DialogButton.COPY == selectedDialogButton)
            copy(); //Copy
        if (DialogButton.CUT == selectedDialogButton)
            cut();  //Cut
        if (DialogButton.PASTE == selectedDialogButton)
            paste();//Paste
    }

    /**
     * Constructs a input event based on the textual content of the document.
     * 
     * @return InputDescriptor; never null
     */
    protected InputDescriptor performGetInput()
    {
        try
        {
            // The whole text is reported as one insertion at offset 0; for a document holding
            // "abc" the descriptor has offset 0, length 3 and change "abc".
            final String currentDocument = filteredDocument.getText(0, filteredDocument.getLength());
            return new IncrementalStringInput(0,
                                              currentDocument.length(),
                                              currentDocument,
                                              InputChangeType.INSERTION);
        }
        catch (BadLocationException exception)
        {
            // The checked exception is rethrown unchecked, with the original attached as its
            // cause.
            IllegalStateException ise = new IllegalStateException(exception.getMessage());
            throw (IllegalStateException) ise.initCause(exception);
        }
    }

    /**
     * Updates the document with an incremental input change.
     * 
     * @param inputDescriptor 
     *        Input descriptor; never null
     * @param synchronizingInput
     *        False to suspend the document and undo listeners while the
     *        change is applied
     */
    protected void performSetInput(final InputDescriptor inputDescriptor,
                                   final boolean synchronizingInput)
    {
        final int abortFlag = RestorableDialog.abortFlag;
        Validator.notNull(strings[0],inputDescriptor);
        // When not synchronizing, both listeners are removed so that the applied change fires
        // neither the document listener nor an undoable edit; they are added back after the
        // change.
        if (!synchronizingInput)
        {
            this.filteredDocument.removeUndoableEditListener(undoableEditListener);
            this.filteredDocument.removeDocumentListener(this.documentListener);
        }
        // The descriptor must be an IncrementalStringInput, or this cast throws
        // ClassCastException.
        final IncrementalStringInput incrementalStringInput = (IncrementalStringInput) inputDescriptor;
        applyChange:
        {
            try
            {
                if (InputChangeType.INSERTION.equals(incrementalStringInput.getChangeType()))
                {
                    // An insertion places getChange() at getOffset(); for example, offset 2 with
                    // change "xy" turns "abcd" into "abxycd".
                    this.filteredDocument.insertString(incrementalStringInput.getOffset(),
                                                       incrementalStringInput.getChange(),
                                                       null);
                    if (abortFlag == 0)
                    {
                        break applyChange;
                    }
                }
                if (InputChangeType.DELETION.equals(incrementalStringInput.getChangeType()))
                {
                    // A deletion removes getLength() characters starting at getOffset(); offset 1
                    // with length 2 turns "abcd" into "ad".
                    this.filteredDocument.remove(incrementalStringInput.getOffset(),
                                                 incrementalStringInput.getLength());
                    if (abortFlag != 0)
                    {
                        this.filteredDocument.remove(incrementalStringInput.getOffset(),
                                                     incrementalStringInput.getLength());
                        this.filteredDocument.insertString(incrementalStringInput.getOffset(),
                                                           incrementalStringInput.getChange(),
                                                           null);
                    }
                }
                else
                {
                    // This path replaces a range: it removes getLength() characters at getOffset()
                    // and then inserts getChange() at the same offset.
                    this.filteredDocument.remove(incrementalStringInput.getOffset(),
                                                 incrementalStringInput.getLength());
                    this.filteredDocument.insertString(incrementalStringInput.getOffset(),
                                                       incrementalStringInput.getChange(),
                                                       null);
                }
            }
            catch (BadLocationException exception)
            {
                IllegalStateException ise = new IllegalStateException(exception.getMessage());
                throw (IllegalStateException) ise.initCause(exception);
            }
        }
        if (!synchronizingInput)
        {
            // The listeners are added back in the reverse of the order they were removed in.
            this.filteredDocument.addDocumentListener(this.documentListener);
            this.filteredDocument.addUndoableEditListener(undoableEditListener);
        }
    }

    /**
     * Removes a validation listener from the document.
     * @param listener
     *        Validation listener to remove; never null
     */
    @Override
    public void removeValidationListener(final ValidationListener listener)
    {
        this.filteredDocument.removeValidationListener(listener);
    }

    /*
     * @see MementoOriginator#restoreFromMemento(Object)
     */
    @Override
    public void restoreFromMemento(final Object memento)
    {
        // The memento must be an EditSnapshot, or this cast fails.
        final EditSnapshot state = (EditSnapshot) memento;
        // Only the document listener is removed from the outgoing document; saveToMemento has
        // already detached both listeners from the document it saved.
        this.filteredDocument.removeDocumentListener(this.documentListener);
        this.filteredDocument = state.getFilteredDocument();
        // The area switches to the snapshot's document, and the snapshot's undo manager replaces
        // the current one, so the undo history matches the restored text.
        this.setDocument(filteredDocument); 
        this.undoManager = state.getUndoManager();
        this.filteredDocument.addDocumentListener(this.documentListener);
        this.filteredDocument.addUndoableEditListener(undoableEditListener);
        // The recorder's state is restored only after both listeners are on the new document.
        this.controller.restoreState(state);
        synchronized(undoRedoLock)
        {
            // Button states are recalculated from the restored manager, which is why both buttons
            // must already be set.
            this.undoButton.setEnabled(this.undoManager.canUndo());
            this.redoButton.setEnabled(this.undoManager.canRedo());
        }

        // The restored document receives this component's NullValidator, whatever validator
        // setInputValidator had put on the earlier document.
        this.filteredDocument.setInputValidator(this.inputValidator);
        // setCaretPosition throws IllegalArgumentException if the saved position is beyond the
        // restored document's length.
        setCaretPosition(state.getCaretPosition());
    }

    /*
     * @see MementoOriginator#saveToMemento()
     */
    @Override
    public Object saveToMemento()
    {
        // Saving removes both listeners from the current document and does not add them back;
        // restoreFromMemento attaches them to the document it installs.
        this.filteredDocument.removeDocumentListener(this.documentListener);
        this.filteredDocument.removeUndoableEditListener(this.undoableEditListener);
        return this.controller.saveState();
    }


    @Override
    public void setInputValidator(final InputValidator inputValidator)
    {
        // This changes only the current document's validator; a later restoreFromMemento installs
        // the NullValidator again.
        this.filteredDocument.setInputValidator(inputValidator);
    }

    /**
     * Sets undo/redo buttons and binds actions to undo and redo.
     * @param undoButton
     *        Undo button in options dialog
     * @param redoButton
     *        Redo button in options dialog
     */
    public void setUndoButtons(final OptionDialogButton undoButton, final OptionDialogButton redoButton)
    {
        synchronized(undoRedoLock)
        {
            // Both buttons are assigned under the lock, so the actions and restoreFromMemento see
            // the pair as a whole.
            this.undoButton = undoButton;
            this.redoButton = redoButton;
        }

        // Undo action
        AbstractAction undoAction = new AbstractAction(UNDO_ACTION_NAME)
        {

            /** Generated ID */
            private static final long serialVersionUID = 2102557800211142138L;

            /*
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            @Override
            public void actionPerformed(final ActionEvent actionEvent)
            {
                synchronized (undoRedoLock)
                {
                    // The manager is fetched on every call, so the action uses whichever manager
                    // the latest restoreFromMemento installed.
                    final CoalescingUndoableEdit undoManager = getUndoManager();
                    if (undoManager.canUndo())
                    {
                        // The undo happens only when canUndo allows it, and both buttons are then
                        // refreshed from the manager's new state while the lock is still held.
                        undoManager.undo();
                        ScratchPadTextArea.this.undoButton.setEnabled(undoManager.canUndo());
                        ScratchPadTextArea.this.redoButton.setEnabled(undoManager.canRedo());
                    }
                }
                // Focus goes back to the text area, including when the action came from a button
                // click.
                requestFocusInWindow();
            }

            /*
             * @see java.lang.Object#clone()
             */
            @Override
            public Object clone() throws CloneNotSupportedException
            {
                return super.clone();
            }
        };
        getActionMap().put(UNDO_ACTION_NAME, undoAction);
        // Ctrl+Z in the component's focused input map looks up the undo action through its name.
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, java.awt.event.InputEvent.CTRL_MASK), UNDO_ACTION_NAME);

        // Redo action
        AbstractAction redoAction = new AbstractAction(REDO_ACTION_NAME)
        {
            /** Generated ID */
            private static final long serialVersionUID = 2297035076427322334L;

            /*
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            @Override
            public void actionPerformed(final ActionEvent actionEvent)
            {
                synchronized (undoRedoLock)
                {
                    // As with undo, the manager is fetched fresh each time and redo happens only
                    // when canRedo allows it.
                    final CoalescingUndoableEdit undoManager = getUndoManager();
                    if (undoManager.canRedo())
                    {
                        undoManager.redo();
                        ScratchPadTextArea.this.undoButton.setEnabled(undoManager.canUndo());
                        ScratchPadTextArea.this.redoButton.setEnabled(undoManager.canRedo());
                    }
                }
                // Focus goes back to the text area after a redo triggered by the button.
                requestFocusInWindow();
            }

            /*
             * @see java.lang.Object#clone()
             */
            @Override
            public Object clone() throws CloneNotSupportedException
            {
                return super.clone();
            }
        };
        getActionMap().put(REDO_ACTION_NAME, redoAction);
        // Ctrl+Y looks up the redo action through its name.
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, java.awt.event.InputEvent.CTRL_MASK), REDO_ACTION_NAME);

        // Bind Ctrl+Shift+O to a no-op action
        AbstractAction noopAction = new AbstractAction()
        {
            /** Generated ID */
            private static final long serialVersionUID = -578964140846308086L;

            @Override
            public void actionPerformed(final ActionEvent actionEvent)
            {
                // no op
            }

            /*
             * @see java.lang.Object#clone()
             */
            @Override
            public Object clone() throws CloneNotSupportedException
            {
                return super.clone();
            }
        };
        // This entry hides any Ctrl+Shift+O binding the text area would otherwise inherit; the
        // action object itself is the map key and is not placed in the action map.
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_O,
                                                 java.awt.event.InputEvent.CTRL_MASK
                                                         | java.awt.event.InputEvent.SHIFT_MASK),
                          noopAction);

        synchronized(undoRedoLock)
        {
            final CoalescingUndoableEdit undoManager = getUndoManager();
            // Each button reaches the same action object as its keystroke through an
            // ActionDelegate, and starts enabled according to the current manager.
            this.undoButton.addActionListener(new ActionDelegate(undoAction));
            this.undoButton.setEnabled(undoManager.canUndo());
            this.redoButton.addActionListener(new ActionDelegate(redoAction));
            this.redoButton.setEnabled(undoManager.canRedo());
        }
    }
}
