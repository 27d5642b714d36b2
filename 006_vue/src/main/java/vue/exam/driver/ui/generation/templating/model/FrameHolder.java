package vue.exam.driver.ui.generation.templating.model;

import vue.exam.driver.ui.frame.component.FrameComponent;

/**
 * Object which holds a frame component.
 */
public interface FrameHolder {
  void setFrame(FrameComponent frame);

  FrameComponent getFrame();

  boolean isFrameVisible();
}
