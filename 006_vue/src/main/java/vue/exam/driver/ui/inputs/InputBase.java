package vue.exam.driver.ui.inputs;

import java.util.EventListener;

/**
 * Listens to the input events of an input component.
 */
public interface InputBase extends EventListener {

  /**
   * Handles an input event.
   *
   * @param e the input event
   */
  void handleEvent(InputEvent e);
}
