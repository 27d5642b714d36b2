/*
 * Holds plain text that serves both as the logged input and as toString; a null text yields null
 * from both.
 */
package vue.exam.driver.ui.inputs;

/**
 * A text input.
 */
public final class StringInput implements InputDescriptor {

  private static final long serialVersionUID = 1L;

  private final String text;

  public StringInput(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  @Override
  public String getInputAsString() {
    return text;
  }

  @Override
  public String toString() {
    return text;
  }
}
