package vue.exam.driver.ui.controller;

import com.dorlera.util.Validator;

import java.io.Serializable;

import vue.exam.core.resource.model.ColorScheme;

/**
 * This class represents a named color scheme.
 */
public class ColorSchemeImpl implements ColorScheme, Serializable {
  /** The serial version UID. */
  private static final long serialVersionUID = 1L;

  private final String name;

  private final boolean isDefault;

  private static final String nullNameMessage = decode("");

  /**
   * Creates an instance of {@code ColorSchemeImpl}.
   * 
   * @param name
   *          The name of the color scheme.
   */
  public ColorSchemeImpl(String name) {
    this(name, false);
  }

  /**
   * Creates an instance of {@code ColorSchemeImpl}.
   * 
   * @param name
   *          The name of the color scheme.
   * @param isDefault
   *          Whether this color scheme is the default color scheme.
   */
  protected ColorSchemeImpl(String name, boolean isDefault) {
    Validator.notNull(nullNameMessage, name);
    this.name = name;
    this.isDefault = isDefault;
  }

  /** {@inheritDoc} */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    final ColorSchemeImpl other = (ColorSchemeImpl) obj;
    return name != null ? name.equals(other.name) : other.name == null;
  }

  /** {@inheritDoc} */
  @Override
  public String getName() {
    return name;
  }

  /** {@inheritDoc} */
  @Override
  public int hashCode() {
    return name.hashCode();
  }

  /** {@inheritDoc} */
  @Override
  public boolean isDefault() {
    return isDefault;
  }

  /** Returns a textual representation of this color scheme instance. */
  @Override
  public String toString() {
    return name;
  }

  /** Decodes an obfuscated string literal. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 101;
          break;
        case 1:
          key = 15;
          break;
        case 2:
          key = 97;
          break;
        case 3:
          key = 31;
          break;
        default:
          key = 11;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
