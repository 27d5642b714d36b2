package vue.exam.driver.ui.controllers;

/**
 * The kind of text a fill-in-the-blank field accepts (the fibtype attribute).
 */
public enum InputType {
  STRING("String"),
  INTEGER("Integer"),
  DECIMAL("Decimal");

  private final String label;

  InputType(String label) {
    this.label = label;
  }

  /**
   * @throws IllegalArgumentException if no input type has that label (in any case)
   */
  public static InputType fromString(String text) {
    for (InputType type : values()) {
      if (type.label.equalsIgnoreCase(text))
        return type;
    }
    throw new IllegalArgumentException("No input type " + text);
  }

  @Override
  public String toString() {
    return label;
  }
}
