/*
 * Wraps a MathEditor in a scroll pane; the editor is reset on construction and shown through a
 * 325-by-75 ScrollablePanel. Once the panel joins a displayable hierarchy, addNotify registers a
 * MathEditorWindowListener on the enclosing restorable dialog, handing it this panel and the
 * OptionDialogPanel found among its ancestors.
 */
package vue.exam.driver.ui.dialog.equationeditor;

import com.dorlera.exam.mathequation.MathEditor;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.swixml.XScrollPane;

import vue.exam.driver.ui.controller.TextFocusTracker;
import vue.exam.driver.ui.dialog.DialogLookup;
import vue.exam.driver.ui.dialog.OptionDialogPanel;

public class MathEditorPanel extends XScrollPane
{
  static final Category LOG = Logger.getLogger(MathEditorPanel.class);
  final MathEditor mathEditor;
  final TextFocusTracker textInsertionController;
  static final long serialVersionUID = 5783272938052366694L;

  public MathEditorPanel(
    final MathEditor mathEditor, final TextFocusTracker textInsertionController)
  {
    super();

    this.mathEditor = mathEditor;
    this.textInsertionController = textInsertionController;

    mathEditor.reset();

    PanelConfiguration configuration = new PanelConfiguration(325, 75, 50, 20);
    setViewportView(new ScrollablePanel(mathEditor, configuration));
  }

  public void addNotify()
  {
    // The superclass call comes first, so the component is attached to its ancestors before they
    // are searched.
    super.addNotify();

    final OptionDialogPanel dialogPanel = OptionDialogPanel.findPanelInAncestry(this);
    MathEditorWindowListener windowListener = new MathEditorWindowListener(this, dialogPanel);
    DialogLookup.findRestorableDialog(this).addWindowListener(windowListener);
  }
}
