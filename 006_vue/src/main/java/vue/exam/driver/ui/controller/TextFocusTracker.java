package vue.exam.driver.ui.controller;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

import vue.exam.driver.ui.components.essay.EssayButtonPanel;
import vue.exam.driver.ui.dialog.CharacterSelectorDialog;
import vue.exam.driver.ui.dialog.MessageDialog;
import vue.exam.driver.ui.dialog.equationeditor.MathEditorPanel;
import vue.exam.driver.ui.frame.DefaultFrame;
import vue.exam.driver.ui.frame.component.FrameComponentTag;

/**
 * Keeps track of the last text component to have focus in response to the user
 * pressing on the symbol pick button. Then we could determine where to send
 * the symbol or equation that the user selects.
 */
public class TextFocusTracker extends WindowAdapter implements FocusListener {
  private WeakReference<JTextComponent> lastFocused;

  private List<WeakReference<JTextComponent>> trackedComponents
  = new ArrayList<WeakReference<JTextComponent>>();

  /**
   * Instructs this class to track the text component.
   *
   * @param textComponent A text component to track.
   */
  public void track(JTextComponent textComponent) {
    textComponent.addFocusListener(this);
    trackedComponents.add(new WeakReference<JTextComponent>(textComponent));
  }

  /**
   * Returns the text component that last had the focus.
   *
   * @return the component, or {@code null} when none is tracked
   */
  public JTextComponent getLastFocused() {
    return lastFocused == null ? null : lastFocused.get();
  }

  /** {@inheritDoc} */
  @Override
  public void focusGained(FocusEvent e) {
    JTextComponent c = (JTextComponent) e.getSource();
    lastFocused = new WeakReference<JTextComponent>(c);
  }

  /**
   * Reset the last focus component to null if the new focus
   * is not in the essay button panel and the next component to
   * gain focus is not the pick character button, which is
   * the common case. Also looks for the character selector
   * dialog and the math editor panel.
   *
   *   {@inheritDoc}
   */
  @Override
  public void focusLost(FocusEvent e) {
    Component next = e.getOppositeComponent();

    if (next == null) {
      lastFocused = null;
      return;
    }

    // Keep the reference if focus moves to the symbol picker button, the
    // essay button panel, the character selector or the math editor.
    if (!isSymbolPickerName(next.getName())) {
      if (!isInEssayPanel(next) && !isInCharacterSelector(next)
              && !isInMathEditor(next)) {
        lastFocused = null;
      }
    }
  }

  /**
   * Returns true if the component is or is in the math editor panel.
   *
   * @param next Component to check for panel membership.
   * @return {@code true} if the component is in the panel. Otherwise
   * returns {@code false}.
   */
  private static boolean isInMathEditor(Component next) {
    Component current = next;
    while (true) {
      if (current instanceof MathEditorPanel) {
        return true;
      }
      if (current == null) {
        break;
      }
      current = current.getParent();
    }
    return false;
  }

  /**
   * Checks in the components ancestors whether there is an essay panel.
   * Stops when it finds one or the parent is null
   *
   * @param next The component
   * @return {@code true} if the component belongs to the essay
   * panel. Otherwise, return {@code false}.
   */
  private static boolean isInEssayPanel(Component next) {
    Component parent = next;
    while (parent != null) {
      if (parent instanceof EssayButtonPanel) {
        return true;
      }

      parent = parent.getParent();
    } // while

    return false;
  }

  /**
   * Checks whether the given text component is the given component or one
   * of its ancestors.
   *
   * @param o The component to start from.
   * @param focused The text component to look for.
   * @return {@code true} if the text component was found. Otherwise, return
   * {@code false}.
   */
  private static boolean isAncestor(Object o, JTextComponent focused) {
    Component comp = (Component) o;
    while (comp != null) {
      boolean found = comp.equals(focused);
      if (found) {
        return true;
      }

      comp = comp.getParent();
    }

    return false;
  }

  /**
   * Returns true if the component is or is in the character selector dialog.
   *
   * @param next Component to check for panel membership.
   * @return {@code true} if the component is in the panel. Otherwise returns
   * {@code false}.
   */
  private static boolean isInCharacterSelector(Component next) {
    Component current = next;

    do {
      if (current instanceof CharacterSelectorDialog) {
        return true;
      }
      if (current == null) {
        break;
      }
      current = current.getParent();
    } while (true);

    return false;
  }

  /**
   * Checks whether a component name is the tag name of the symbol picker
   * button.
   *
   * @param nextName Name of next component.
   * @return {@code true} if the name is the symbol picker button's tag name.
   * Otherwise, return {@code false}.
   */
  private static boolean isSymbolPickerName(String nextName) {
    return nextName != null && nextName.equals(FrameComponentTag.SYMBOL_PICKER_BUTTON.getTagName());
  }

  /**
   * Returns the last tracked text component that had focus, or
   * {@code null} if there is none.
   *
   * @return The last component that had focus.
   */
  public JTextComponent getFocusedComponent() {
    if (lastFocused == null) {
      return null;
    }
    return lastFocused.get();
  }

  /** {@inheritDoc} */
  @Override
  public void windowGainedFocus(WindowEvent e) {
    // NO OP
  }

  /**
   * Attempts to determine whether the symbol picker lost focus
   * because the user switched to some other window.
   */
  @Override
  public void windowLostFocus(WindowEvent e) {
    Object source = e.getSource();
    boolean b = false;

    // Stop processing if it's not about the character selector
    if (!(source instanceof CharacterSelectorDialog)) {
      return;
    }

    // If we got here, then the character selector lost focus
    // In that case, go through the tracked components and see
    // whether we can clear the last focused component reference
    Window opp = e.getOppositeWindow();
    if (opp instanceof MessageDialog || opp instanceof DefaultFrame) {
      // Keep the reference to the last component with focus
      b = false;
    }
    else {
      // Clear the reference unless a tracked component is the
      // dialog or one of its ancestors.
      b = true;
      for (WeakReference<JTextComponent> r : trackedComponents) {
        JTextComponent text = r.get();
        if (isAncestor(source, text)) {
          b = false;
          break;
        }
      } // for
    } // else

    if (b) {
      lastFocused = null;
    }
  }
}
