package vue.exam.driver.ui.controller;

import java.io.Serializable;

/**
 * A class representing a magnification factor together with a textual
 * display name.
 */
public class ZoomFactor implements Serializable {
  /** The serial version UID. */
  private static final long serialVersionUID = 1L;

  private static final String[] messages = {
      decode(""),
      decode(""), decode("") };

  private final String displayName;
  private final double factor;

  /**
   * Creates a {@code ZoomFactor} instance.
   *
   * @param displayName
   *          The display name of this magnification.
   * @param factor
   *          The factor.
   */
  public ZoomFactor(String displayName, double factor) {
    // Check strings for null.
    if (displayName == null) {
      throw new IllegalArgumentException(messages[0]);
    }

    // Check numbers for negative values.
    if (factor < 0.0) {
      throw new IllegalArgumentException(messages[1]);
    }

    this.displayName = displayName;
    this.factor = factor;
  }

  /** Checks the display name (ignoring case) and factor for equality. */
  @Override
  public boolean equals(Object object) {
    if (!(object instanceof ZoomFactor)) {
      return false;
    }

    ZoomFactor other = (ZoomFactor) object;

    return other.getDisplayName().equalsIgnoreCase(displayName)
            && Double.doubleToLongBits(other.getFactor()) == Double.doubleToLongBits(factor);
  }

  /**
   * Retrieves the display name of this magnification.
   *
   * @return The display name.
   */
  public String getDisplayName() {
    return displayName;
  }

  /**
   * Gets the magnification factor.
   *
   * @return the factor
   */
  public double getFactor() {
    return factor;
  }

  /**
   * Computes a hash code from the display name (ignoring case, as {@link #equals} does) and the factor.
   *
   * @return The hash code.
   */
  @Override
  public int hashCode() {
    int result = 13;
    result = 37 * result + displayName.toLowerCase().hashCode();
    result = 37 * result + (int) Double.doubleToLongBits(factor);
    return result;
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {
    return "" + displayName + messages[2] + factor + "";
  }

  /** Decodes an obfuscated string literal. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 118;
          break;
        case 1:
          key = 7;
          break;
        case 2:
          key = 25;
          break;
        case 3:
          key = 12;
          break;
        default:
          key = 25;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
