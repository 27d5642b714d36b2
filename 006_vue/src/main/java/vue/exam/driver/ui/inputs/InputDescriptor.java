package vue.exam.driver.ui.inputs;

import java.io.Serializable;

/**
 * A response value entered through an input component.
 */
public interface InputDescriptor extends Serializable {

  /**
   * Returns the input as text, as it is recorded in the delivery log.
   *
   * @return the input as text
   */
  String getInputAsString();
}
