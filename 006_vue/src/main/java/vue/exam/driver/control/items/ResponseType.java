package vue.exam.driver.control.items;

/**
 * The kind of value a response item takes. The label is the value of the response type attribute
 * in compiled content.
 */
public enum ResponseType {
  LOGICAL_IDENTIFIER("LogicalIdentifier"),
  STRING("String"),
  INTEGER("Integer"),
  DECIMAL("Decimal");

  private final String label;

  ResponseType(String label) {
    this.label = label;
  }

  /**
   * @param text a label or constant name, in any case
   * @return the matching response type
   * @throws IllegalArgumentException if none matches
   */
  public static ResponseType fromString(String text) {
    for (ResponseType type : values()) {
      if (type.label.equalsIgnoreCase(text) || type.name().equalsIgnoreCase(text))
        return type;
    }
    throw new IllegalArgumentException("No response type " + text);
  }

  @Override
  public String toString() {
    return label;
  }
}
