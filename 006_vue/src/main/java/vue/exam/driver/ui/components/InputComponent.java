/*
 * Declares the contract for content components that take candidate input: listener registration,
 * reading and writing the InputDescriptor with or without a flag, enabling, interactivity,
 * completion, clearing, and reacting to view-mode changes.
 */
package vue.exam.driver.ui.components;

import vue.exam.core.content.ViewMode;
import vue.exam.driver.ui.inputs.InputBase;
import vue.exam.driver.ui.inputs.InputDescriptor;

public interface InputComponent extends ContentComponent  {

  void addListener(InputBase inputListener);

  InputDescriptor getDescriptor();

  Class getInputClass();

  void removeListener(InputBase inputListener);

  void setEnabled(boolean enabled);

  void setInteractive(boolean interactive);

  void clear2();

  void setDescriptor(InputDescriptor inputDescriptor);

  /**
   * Sets input descriptor.
   */
  void setDescriptorWithFlag(InputDescriptor descriptor, boolean flag);

  void setCompleted(boolean completed);

  void onEvent(ComponentMarker3 value);

  void onViewModeChanged(ViewMode viewMode);

}
