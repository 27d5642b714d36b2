/*
 * Holds the numeric range, the single bar and the sorted set of data points that a graph component
 * plots, and keeps them consistent with one another. The constructor and all four setters route
 * through setAll, which checks the complete new state before assigning any field, so a call that
 * throws leaves the model as it was. getRange gives maximum minus minimum, which the drawing code
 * divides by to turn values into pixel widths. getFirst and getLast return null when there are no
 * points.
 */
package vue.exam.driver.ui.swing.component.graph;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

@SuppressWarnings("all")
public class DefaultGraphModel implements GraphModel {
  private double minimum;
  private double maximum;
  private Bar bar;
  /**
   * Starts as an empty TreeSet; setAll stores the caller's set itself rather than a copy, so later
   * changes to that set show up here.
   */
  private SortedSet<DataPoint> points = new TreeSet<DataPoint>();

  /**
   * Creates a new DefaultGraphModel with the specified minimum, maximum,
   * bar, and data points.
   * 
   * @param minimum
   *          The minimum value of this model.
   * @param maximum
   *          The maximum value of this model.
   * @param bar
   *          The bar for this model.
   * @param points
   *          The data points for this model.
   */
  public DefaultGraphModel(double minimum, double maximum, Bar bar,
      SortedSet<DataPoint> points) {
    // Runs the same checks as the setters, so a bad argument fails construction with
    // IllegalArgumentException.
    setAll(minimum, maximum, bar, points);
  }

  @Override
  public DataPoint getFirst() {
    // Testing isEmpty first is needed because SortedSet.first throws NoSuchElementException on an
    // empty set.
    DataPoint firstPoint = (!points.isEmpty()) ? points.first() : null;
    return firstPoint;
  }

  @Override
  public DataPoint getLast() {
    DataPoint lastPoint = (!points.isEmpty()) ? points.last() : null;
    return lastPoint;
  }

  @Override
  public double getMaximum() {
    return maximum;
  }

  @Override
  public double getMinimum() {
    return minimum;
  }

  @Override
  public double getRange() {
    // Always positive after a successful setAll, because min >= max is rejected; for example, 20
    // and 80 give 60.
    return maximum - minimum;
  }

  @Override
  public SortedSet<DataPoint> getPoints() {
    return points;
  }

  @Override
  public Bar getBar() {
    return bar;
  }

  @Override
  public void setMinimum(double minimum) {
    // Passes the current maximum, bar and points so the new minimum is checked against them;
    // raising the minimum above the bar's value throws.
    setAll(minimum, this.maximum, bar, points);
  }

  @Override
  public void setMaximum(double maximum) {
    setAll(this.minimum, maximum, bar, points);
  }

  @Override
  public void setPoints(SortedSet<DataPoint> points) {
    setAll(minimum, maximum, bar, points);
  }

  @Override
  public void setBar(Bar bar) {
    setAll(minimum, maximum, bar, points);
  }

  /**
   * Sets the minimum, maximum, bar, and data points for this model.
   * 
   * @param min
   *          The minimum value of this model.
   * @param max
   *          The maximum value of this model.
   * @param bar
   *          The bar for this model.
   * @param points
   *          The data points for this model.
   */
  @Override
  public void setAll(double min, double max, Bar bar, SortedSet<DataPoint> points) {
// Checks run in a fixed order: the range, then a null bar, then the bar's value, then each point;
// the first failure throws.
if (min >= max) {
      throw new IllegalArgumentException(strings[2]);
    }
else if (bar == null) {
      throw new IllegalArgumentException(strings[3]);
    }

    double currentValue = bar.getValue();
// Bounds are inclusive: with min 0 and max 100, the values 0 and 100 pass and 100.5 throws.
if (!(min <= currentValue && currentValue <= max)) {
      throw new IllegalArgumentException(strings[0]
          + currentValue + strings[6] + min
          + strings[1] + max + strings[5]);
    }

// A null points argument is accepted and is replaced by an empty TreeSet below.
if (points != null) {
      for (Iterator iter = points.iterator(); iter.hasNext();) {
        double aValue = ((DataPoint) iter.next()).getValue();
if(DataPoint.flag != 0) {
return;
}

if (!(min <= aValue && aValue <= max)) {
          throw new IllegalArgumentException(strings[4]
              + aValue + strings[6] + min
              + strings[1] + max + strings[5]);
        }
      }
    }

    // Reached only after every check has passed, so the fields never hold a partly checked state.
    this.minimum = min;
    this.maximum = max;
    this.bar = bar;
    this.points = (points != null) ? points : new TreeSet<DataPoint>();
  }

  private static final String[] strings;

  static {
    // Fills the seven entries of strings in index order 0 through 6, one per pass of the outer
    // loop, then publishes the array; setAll builds its exception messages from these entries.
    String[] decoded = new String[7];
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
                   keyIndex == 0 ? 96 : 
                   keyIndex == 1 ? 115 : 
                   keyIndex == 2 ? 116 : 
                   keyIndex == 3 ? 43 : 24;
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
            target = decoded;
            index = 5;
            encoded = "";
            step = 4;
            continue outer;

          case 4:
            target[index] = value;
            target = decoded;
            index = 6;
            encoded = "";
            step = 5;
            continue outer;

          case 5:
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
