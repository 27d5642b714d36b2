package vue.exam.driver.ui.controllers;

import javax.swing.SwingConstants;

/**
 * Horizontal alignment of the text in a response field.
 */
public enum TextAlignment {
  LEFT("left", SwingConstants.LEFT),
  CENTER("center", SwingConstants.CENTER),
  RIGHT("right", SwingConstants.RIGHT),
  LEADING("leading", SwingConstants.LEADING),
  TRAILING("trailing", SwingConstants.TRAILING);

  private final String label;
  private final int alignmentValue;

  TextAlignment(String label, int alignmentValue) {
    this.label = label;
    this.alignmentValue = alignmentValue;
  }

  /**
   * @throws IllegalArgumentException if no alignment has that label (in any case)
   */
  public static TextAlignment fromString(String text) {
    for (TextAlignment alignment : values()) {
      if (alignment.label.equalsIgnoreCase(text))
        return alignment;
    }
    throw new IllegalArgumentException("No text alignment " + text);
  }

  /**
   * @return the SwingConstants value of this alignment
   */
  public int getAlignmentValue() {
    return alignmentValue;
  }

  @Override
  public String toString() {
    return label;
  }
}
