package vue.exam.driver.ui.controllers;

/**
 * The buttons an essay's toolbar shows: none, editing, styling or both.
 */
public enum EssayToolbarType {
  NONE("none"),
  EDIT_ONLY("edit_only"),
  STYLE_ONLY("style_only"),
  ALL("all");

  private final String label;

  EssayToolbarType(String label) {
    this.label = label;
  }

  /**
   * @throws IllegalArgumentException if no toolbar type has that label (in any case)
   */
  public static EssayToolbarType fromString(String text) {
    for (EssayToolbarType type : values()) {
      if (type.label.equalsIgnoreCase(text))
        return type;
    }
    throw new IllegalArgumentException("No essay toolbar type " + text);
  }

  @Override
  public String toString() {
    return label;
  }
}
