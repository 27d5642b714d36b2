package vue.exam.driver.ui.inputs;

/**
 * A yes/no input, such as the state of a toggle button.
 */
public final class BooleanInput implements InputDescriptor {

  private static final long serialVersionUID = 1L;

  private final boolean value;

  public BooleanInput(boolean value) {
    this.value = value;
  }

  public boolean getValue() {
    return value;
  }

  @Override
  public String getInputAsString() {
    return String.valueOf(value);
  }

  @Override
  public String toString() {
    return getInputAsString();
  }
}
