package vue.exam.driver.ui.swing.component.graph;

import java.awt.Color;

/** 
 * Bar represents a single bar in the graph component.
 * 
 */
@SuppressWarnings("all")
public class Bar implements Comparable {
  private double value;
  private Color color = Color.red;

  /**
   * Creates a new bar with the specified value and a default color.
   * 
   * @param value
   *          The value of this bar.
   */
  public Bar(double value) {
    this(value, Color.red);
  }

  /**
   * Creates a new bar with the specified value and color.
   * 
   * @param value
   *          The value of this bar.
   * @throws IllegalArgumentException
   *           If color is null.
   */
  public Bar(double value, Color color) {
    if (color == null) {
      throw new IllegalArgumentException(strings[0]);
    }
    this.value = value;
    this.color = color;
  }

  /**
   * Compares two bar objects based on their values.
   * 
   * @param o
   *          The object to compare against.
   * @return a negative integer, zero, or a positive integer as this object is
   *         less than, equal to, or greater than the specified object.
   */
  @Override
  public int compareTo(Object o) {
    if (!(o instanceof Bar)) {
      throw new ClassCastException(strings[3]
          + Bar.class + strings[4]
          + o.getClass());
    }
    return Double.compare(this.getValue(), ((Bar) o).getValue());
  }

  /**
   * Returns the color of this bar.
   * 
   * @return the color of this bar.
   */
  public Color getColor() {
    return color;
  }

  /**
   * Sets the color for this bar.
   * 
   * @param color
   *          The color for this bar.
   * @throws IllegalArgumentException
   *           If color is null.
   */
  public void setColor(Color color) {
    if (color == null) {
      throw new IllegalArgumentException(strings[0]);
    }

    this.color = color;
  }

  /**
   * Returns the value of this bar.
   * 
   * @return the value of this bar.
   */
  public double getValue() {
    return value;
  }

  /**
   * Returns a string representation of this bar.
   */
  @Override
  public String toString() {
    StringBuffer result = new StringBuffer(getClass().getName());
    result.append(strings[1]).append(getValue()).append(strings[2]).append(
        getColor().toString());
    result.append("");

    return result.toString();
  }

  private static final String[] strings;

  static {
    String[] decoded = new String[5];
    String[] target = decoded;
    int index = 0;
    String encoded = "";
    int step = -1;
    outer:
    do {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int position = 0;
      int ready = length <= 1 ? 0 : 1;
      do {
        if (ready == 0) {
          do {
            int ch = chars[position];
            int keyIndex = position % 5;
            ch ^= 
                   keyIndex == 0 ? 13 : 
                   keyIndex == 1 ? 59 : 
                   keyIndex == 2 ? 3 : 
                   keyIndex == 3 ? 72 : 98;
            chars[position] = (char) ch;
            position++;
          } while (length == 0);
          ready = 1;
        }
        if (length <= position) {
          String value = new String(chars).intern();
          switch (step) {
          case 0:
            target[index] = value;
            target = decoded;
            index = 2;
            encoded = "";
            step = 1;
            continue outer;

          case 1:
            target[index] = value;
            target = decoded;
            index = 3;
            encoded = "";
            step = 2;
            continue outer;

          case 2:
            target[index] = value;
            target = decoded;
            index = 4;
            encoded = "";
            step = 3;
            continue outer;

          case 3:
            target[index] = value;
            strings = decoded;
            break outer;

          default:
            target[index] = value;
            target = decoded;
            index = 1;
            encoded = "";
            step = 0;
            continue outer;
          }
        } else {
          ready = 0;
        }
      } while (true);
    } while (true);
  }
}
