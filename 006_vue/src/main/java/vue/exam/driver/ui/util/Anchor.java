package vue.exam.driver.ui.util;

/**
 * Where content sits in the space given to it, named as in GridBagConstraints; the horizontal part
 * also aligns text ("left", "center" or "right").
 */
public enum Anchor {
  CENTER("center"),
  NORTH("center"),
  SOUTH("center"),
  EAST("right"),
  WEST("left"),
  NORTHEAST("right"),
  NORTHWEST("left"),
  SOUTHEAST("right"),
  SOUTHWEST("left"),
  PAGE_START("center"),
  PAGE_END("center"),
  LINE_START("left"),
  LINE_END("right"),
  FIRST_LINE_START("left"),
  FIRST_LINE_END("right"),
  LAST_LINE_START("left"),
  LAST_LINE_END("right");

  private final String horizontalAlignment;

  Anchor(String horizontalAlignment) {
    this.horizontalAlignment = horizontalAlignment;
  }

  /**
   * @param text an anchor name, in any case
   * @return the anchor
   * @throws IllegalArgumentException if no anchor has that name
   */
  public static Anchor fromString(String text) {
    for (Anchor anchor : values()) {
      if (anchor.name().equalsIgnoreCase(text))
        return anchor;
    }
    throw new IllegalArgumentException("No anchor " + text);
  }

  /**
   * @return "left", "center" or "right"
   */
  public String getHorizontalAlignment() {
    return horizontalAlignment;
  }
}
