/*
 * Holds an ordered list of java.awt.Point values as an input answer and renders it as text,
 * putting a separator from the decoded text table between points. The constructors and the add
 * methods reject null points and append to one ArrayList, and getInputAsString reuses toString.
 */
package vue.exam.driver.ui.inputs;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public final class PointSetInput implements InputDescriptor {

  private static final long serialVersionUID = 1L;

  private List<Point> points;

  /** Message and separator texts, stored in encoded form. */
  private static final String[] TEXTS = { decode(""), decode(""), decode("") };

  public PointSetInput() {
    points = new ArrayList<>();
  }

  public PointSetInput(Point point) {
    points = new ArrayList<>();
    addPoint(point);
  }

  /**
   * Every entry is checked before any is copied, so a list holding a null throws without anything
   * being added. A null list fails at the loop.
   */
  public PointSetInput(List<Point> points) {
    this.points = new ArrayList<>();
    for (Point point : points) {
      if (point == null) {
        throw new IllegalArgumentException(TEXTS[0]);
      }
    }
    this.points.addAll(points);
  }

  public PointSetInput(Point[] points) {
    this.points = new ArrayList<>();
    addPoints(points);
  }

  public void addPoint(Point point) {
    if (point == null) {
      throw new IllegalArgumentException(TEXTS[2]);
    }
    points.add(point);
  }

  /**
   * Each point is checked and added in turn, so a null at index 2 throws after the first two
   * points were already added.
   */
  public void addPoints(Point[] points) {
    for (Point point : points) {
      if (point == null) {
        throw new IllegalArgumentException(TEXTS[0]);
      }
      this.points.add(point);
    }
  }

  public int getSize() {
    return points.size();
  }

  /**
   * Returns the internal list itself, so changes made through it change this input and its size.
   */
  public List<Point> getValue() {
    return points;
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    if (null != points) {
      for (int i = 0; i < points.size(); i++) {
        // A separator goes before every point except the first, so three points get two
        // separators.
        if (i > 0) {
          buffer.append(TEXTS[1]);
        }
        buffer.append("" + points.get(i).x + "" + points.get(i).y + "");
      }
    }
    return buffer.toString();
  }

  @Override
  public String getInputAsString() {
    return this.toString();
  }

  /**
   * Decodes a text by XOR-ing each character with a rotating mask.
   */
  private static String decode(final String encoded) {
    // The mask comes from the index mod 5: index 7 uses 7 % 5 = 2, mask 27. XOR-ing again with the
    // same masks gives back the input.
    final char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int mask;
      switch (i % 5) {
        case 0:
          mask = 83;
          break;
        case 1:
          mask = 23;
          break;
        case 2:
          mask = 27;
          break;
        case 3:
          mask = 115;
          break;
        default:
          mask = 112;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
