package vue.exam.driver.ui.controller;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.ComponentRegistry;

/**
 * Responsible for abstracting such concepts as the current cursor mode and
 * the look and feel.
 */
public interface UIController extends ScriptController {
  /** Types of the objects an implementation is built from. */
  static final Class<?>[] contextTypes = {
    ResourceContainer.class,
    ComponentRegistry.class,
    LookAndFeelController.class
  };

  /**
   * Scans the input string and replaces each occurrence of the value at an
   * even index with the value that follows it.
   *
   * @param text The input string.
   * @param replacements The substitution values. Each substitution consists of
   *        a pair of a value to replace and a replacement value.
   * @return An updated input string.
   */
  String replaceTokens(String text,
          Object... replacements);

  /**
   * Gets the controller responsible for the current Look and Feel (LAF) of the
   * GUI.
   *
   * @return The LAF delegate.
   */
  @Deprecated
  LookAndFeelController getLookAndFeelController();

  /**
   * Enters wait mode.
   */
  void beginBusy();

  /**
   * Returns {@code true} if the {@code waiting} flag was set.
   *
   * @return {@code true} if the {@code waiting} flag was set. Otherwise,
   * returns {@code false}.
   */
  boolean isWaiting();

  /**
   * Queries whether the controller is active.
   *
   * @return The waiting state while waiting, otherwise the enabled state.
   */
  boolean isActive();

  /**
   * Obtains the main frame from the bean factory.
   */
  void createFrame();

  /**
   * Refreshes the screen on the event dispatch thread.
   */
  void refresh();

  /**
   * Sets the waiting property of this user Interface.
   *
   * @param b {@code true} means we're waiting. {@code false} means we're not.
   */
  void setWaiting(boolean b);

  /**
   * Sets the enabled flag and the matching cursor.
   *
   * @param enabled The new enabled state.
   */
  void setEnabled(boolean enabled);

  /**
   * Leaves wait mode.
   */
  void endBusy();

  /**
   * Enters wait mode when <code>busy</code> is set, else leaves it.
   */
  default void setBusy(boolean busy) {
    if (busy) {
      beginBusy();
    } else {
      endBusy();
    }
  }
}
