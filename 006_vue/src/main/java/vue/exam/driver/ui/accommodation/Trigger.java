package vue.exam.driver.ui.accommodation;

/**
 * The event that sets off an accommodation action: the component being shown or being clicked.
 */
public enum Trigger {
  DISPLAY("display"),
  CLICK("click");

  private final String label;

  Trigger(String label) {
    this.label = label;
  }

  /**
   * @throws IllegalArgumentException if no trigger has that label (in any case)
   */
  public static Trigger fromString(String text) {
    for (Trigger trigger : values()) {
      if (trigger.label.equalsIgnoreCase(text))
        return trigger;
    }
    throw new IllegalArgumentException("No trigger " + text);
  }

  @Override
  public String toString() {
    return label;
  }
}
