package vue.exam.driver.ui.components.essay;

import com.dorlera.exam.mathequation.MathEditor;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import vue.exam.driver.ui.components.CoalescingUndoableEdit;
import vue.exam.driver.ui.components.ColorSchemeHolder;
import vue.exam.driver.ui.components.EssayTextAreaComponent;
import vue.exam.driver.ui.components.ValidatableDocumentInput;
import vue.exam.driver.ui.components.ZoomLevel;
import vue.exam.driver.ui.components.essay.IncrementalHTMLInput.ChangeType;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controllers.EssayToolbarType;
import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * Joins the parts of an essay response: its text pane and document, the toolbar, the counters and
 * the equation editor. It gives the toolbar's buttons their actions, keeps the undo history, and
 * tells the component of each change of the document as an {@link IncrementalHTMLInput}.
 */
public class EssayMediator implements DocumentListener {

    /** Names of the actions of {@link #getAction(String)}. */
    public static final String CUT = "cut";
    public static final String COPY = "copy";
    public static final String PASTE = "paste";
    public static final String UNDO = "undo";
    public static final String REDO = "redo";
    public static final String BOLD = "bold";
    public static final String ITALIC = "italic";
    public static final String UNDERLINE = "underline";
    public static final String EQUATION_EDITOR = "equationEditor";

    private final LookAndFeelController lookAndFeelController;
    private final EssayButtonPanel toolbar;
    private final EssayCountersPanel statusBar;
    private final EssayDocument document = new EssayDocument();
    private final CoalescingUndoableEdit undoableEdit;
    private final Map<String, Action> actions = new HashMap<String, Action>();

    private EssayTextAreaComponent component;
    private JTextPane textPane;
    private MathEditor mathEditor;
    private EssayToolbarType toolbarType = EssayToolbarType.NONE;
    private boolean showCharacterCount;
    private boolean showWordCount;
    private boolean showEquationEditor;
    private boolean mathEditorUsed;
    private boolean applying;

    /**
     * @param mergeInterval the milliseconds within which typed characters are undone together
     * @param undoLimit how many edits can be undone
     */
    public EssayMediator(final LookAndFeelController lookAndFeelController, final EssayButtonPanel toolbar,
            final EssayCountersPanel statusBar, final int mergeInterval, final int undoLimit) {
        this.lookAndFeelController = lookAndFeelController;
        this.toolbar = toolbar;
        this.statusBar = statusBar;
        this.undoableEdit = new CoalescingUndoableEdit(mergeInterval, undoLimit);
        for (final String name : new String[] {CUT, COPY, PASTE, UNDO, REDO, BOLD, ITALIC, UNDERLINE, EQUATION_EDITOR}) {
            actions.put(name, new EditAction(name));
        }
        document.setMediator(this);
        toolbar.setMediator(this);
        statusBar.setMediator(this);
        document.addDocumentListener(this);
        document.addUndoableEditListener(toolbar);
    }

    public void setComponent(final EssayTextAreaComponent component) {
        this.component = component;
    }

    public void setTextPane(final JTextPane textPane) {
        this.textPane = textPane;
        textPane.setDocument(document);
        textPane.addCaretListener(document);
    }

    public void setMathEditor(final MathEditor mathEditor) {
        this.mathEditor = mathEditor;
    }

    public ValidatableDocumentInput getDocumentInput() {
        return document;
    }

    public LookAndFeelController getLookAndFeelController() {
        return lookAndFeelController;
    }

    public EssayButtonPanel getToolbar() {
        return toolbar;
    }

    public EssayCountersPanel getStatusBar() {
        return statusBar;
    }

    public CoalescingUndoableEdit getUndoableEdit() {
        return undoableEdit;
    }

    /**
     * @param name one of the names above
     * @return the action of that name, or {@code null}
     */
    public Action getAction(final String name) {
        return actions.get(name);
    }

    public EssayToolbarType getToolbarType() {
        return toolbarType;
    }

    /**
     * Sets the buttons of the toolbar, and builds the toolbar and the counters: the counters and
     * the equation editor are to be chosen before.
     */
    public void setToolbarType(final EssayToolbarType toolbarType) {
        this.toolbarType = toolbarType;
        toolbar.configure();
        toolbar.configureColor();
        statusBar.configure();
        statusBar.configureColor();
    }

    public boolean isCharacterCountEnabled() {
        return showCharacterCount;
    }

    public void setShowCharacterCount(final boolean show) {
        showCharacterCount = show;
    }

    public boolean isWordCountEnabled() {
        return showWordCount;
    }

    public void setShowWordCount(final boolean show) {
        showWordCount = show;
    }

    public boolean isEquationEditorEnabled() {
        return showEquationEditor;
    }

    public void setShowEquationEditor(final boolean show) {
        showEquationEditor = show;
    }

    /**
     * @return whether the equation editor was opened from this essay
     */
    public boolean isMathEditorUsed() {
        return mathEditorUsed;
    }

    /**
     * Shows the style of the text at the caret on the style buttons.
     */
    public void updateStyleState(final boolean bold, final boolean italic, final boolean underline) {
        toolbar.updateButtonStates(bold, italic, underline);
    }

    public void applyColorScheme(final ColorSchemeHolder colorScheme) {
        toolbar.configureColor();
        statusBar.configureColor();
    }

    public void applyZoomLevel(final ZoomLevel zoomLevel) {
        toolbar.apply(zoomLevel);
        statusBar.apply(zoomLevel);
    }

    /**
     * Sizes the equations of the essay to the font of its text.
     */
    public void setFont(final Font font) {
        document.setScaledFontSize(font.getSize());
    }

    /**
     * Lets the candidate edit the essay, or not.
     */
    public void applyState(final boolean enabled) {
        textPane.setEditable(enabled);
        toolbar.setInputEnabled(enabled);
    }

    /**
     * @return the whole essay, as HTML inserted at its start
     */
    public InputDescriptor createDescriptor() {
        try {
            final int length = document.getLength();
            return new IncrementalHTMLInput(ChangeType.INSERT, 0, length, document.exportAsHTML(0, length));
        } catch (final BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Replaces the essay by the HTML of the descriptor, an {@link IncrementalHTMLInput}; the
     * change is neither told to the component nor undoable.
     *
     * @param force not used: the essay is always replaced
     */
    public void applyDescriptor(final InputDescriptor descriptor, final boolean force) {
        applying = true;
        document.removeUndoableEditListener(toolbar);
        try {
            document.replaceHTML(0, document.getLength(), ((IncrementalHTMLInput) descriptor).getHtml());
        } catch (final Exception e) {
            throw new IllegalArgumentException(e);
        } finally {
            document.addUndoableEditListener(toolbar);
            applying = false;
        }
    }

    @Override
    public void insertUpdate(final DocumentEvent event) {
        changed(ChangeType.INSERT, event);
    }

    @Override
    public void removeUpdate(final DocumentEvent event) {
        changed(ChangeType.REMOVE, event);
    }

    @Override
    public void changedUpdate(final DocumentEvent event) {
        changed(ChangeType.REPLACE, event);
    }

    private void changed(final ChangeType type, final DocumentEvent event) {
        try {
            statusBar.updateLabels(document.getText(0, document.getLength()));
            if (applying || component == null) {
                return;
            }
            final String html = type == ChangeType.REMOVE ? "" : document.exportAsHTML(event.getOffset(), event.getLength());
            component.handleHtmlInput(new IncrementalHTMLInput(type, event.getOffset(), event.getLength(), html));
        } catch (final BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void perform(final String name) {
        if (CUT.equals(name)) {
            textPane.cut();
        } else if (COPY.equals(name)) {
            textPane.copy();
        } else if (PASTE.equals(name)) {
            textPane.paste();
        } else if (UNDO.equals(name) || REDO.equals(name)) {
            synchronized (undoableEdit) {
                if (UNDO.equals(name) && undoableEdit.canUndo()) {
                    undoableEdit.undo();
                } else if (REDO.equals(name) && undoableEdit.canRedo()) {
                    undoableEdit.redo();
                }
            }
            toolbar.updateState();
        } else if (BOLD.equals(name)) {
            document.bold();
        } else if (ITALIC.equals(name)) {
            document.italic();
        } else if (UNDERLINE.equals(name)) {
            document.underline();
        } else if (EQUATION_EDITOR.equals(name)) {
            mathEditorUsed = true;
            document.cancelMathMLInsertion();
            mathEditor.requestFocusInWindow();
            return;
        }
        textPane.requestFocusInWindow();
    }

    /** An action of the toolbar. */
    private final class EditAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        EditAction(final String name) {
            super(name);
        }

        @Override
        public void actionPerformed(final ActionEvent event) {
            perform((String) getValue(NAME));
        }
    }
}
