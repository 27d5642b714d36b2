/*
 * Carries one InputDescriptor from the component that raised it, the event source, to InputBase
 * listeners.
 */
package vue.exam.driver.ui.inputs;

import java.util.EventObject;

/**
 * An input entered through an input component.
 */
public class InputEvent extends EventObject {

  private static final long serialVersionUID = 1L;

  private final InputDescriptor input;

  public InputEvent(Object source, InputDescriptor input) {
    super(source);
    this.input = input;
  }

  public InputDescriptor getInput() {
    return input;
  }
}
